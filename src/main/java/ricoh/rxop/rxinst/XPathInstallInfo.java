/*
 * Builds install details from an HTTP XML response whose title is not text format. It takes a
 * title and subtitle by running XPath expressions on the parsed document, and an origin from the
 * response note. All three fields start as empty strings, so a text-format response leaves them
 * empty. The debug method logs every field, and resolveKey joins a stored prefix with a value
 * derived from it by CryptoContext for one matching id.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class XPathInstallInfo extends BaseInstallInfo {
	private String title = "";
	private String subtitle = "";
	private String origin = "";

	XPathInstallInfo(HttpXmlResponse resp) throws XPathExpressionException {
		super(resp);
		if (!InstallFormatter.isTextFormat(resp.getTitle())) {
			Document doc = super.getDocument();
			if (doc != null) {
				XPath xpath = XPathFactory.newInstance().newXPath();
				// Each node is looked up first and the string expression runs relative to it, so a
				// missing node leaves its field empty instead of failing.
				Node node = (Node) xpath.evaluate(s[11], doc, 4);
				if (node != null) {
					title = xpath.evaluate(s[3], node);
				}
				node = (Node) xpath.evaluate(s[6], doc, 4);
				if (node != null) {
					subtitle = xpath.evaluate(s[0], node);
				}
			}
			// The origin is set even when the document is null, as long as the title is not text
			// format.
			origin = resp.getNote();
		}
	}

	String getTitle() {
		return title;
	}

	String getSubtitle() {
		return subtitle;
	}

	String getOrigin() {
		return origin;
	}

	@Override
	public void debug(Logger log) {
		if (log != null) {
			log.debug(s[4]);
			log.trace(s[9] + getText());
			log.debug(s[13] + getProductId());
			log.debug(s[1] + getName());
			log.debug(s[10] + getVersion());
			log.debug(s[5] + getVendor());
			log.debug(s[7] + title);
			log.debug(s[12] + subtitle);
			log.debug(s[8] + origin);
		}
	}

	private static String expectedKey, keyPrefix;

	static String resolveKey(String apiId) {
		// For the matching id the result is the prefix followed by its derived value; any other id
		// gives an empty string, and a null apiId throws NullPointerException.
		return apiId.equals(expectedKey) ? keyPrefix + CryptoContext.derive(keyPrefix) : "";
	}

	private static final String[] s;
	static {
		// strings are stored XOR-masked in length-prefixed chunks of two packed parts
		String[] table = new String[15];
		// Each pass unmasks one chunk and interns it into the next table slot, then moves the
		// offset past that chunk.
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int offset = -1;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask pattern repeats every seven chars, so char i and char i+7 are unmasked
				// with the same value.
				switch (index % 7) {
					case 0:
						mask = 13;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 28;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 27;
						break;
				}
				chars[index] ^= mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			// The char just after a chunk gives the next chunk's length; the loop moves to the
			// second part only when the first is used up.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The lastPart flag ends the loop after the second part, so exactly two parts are
			// read.
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			offset = -1;
		}
		// The resolveKey values are taken from the finished table, so they are set only after both
		// parts are read.
		s = table;
		expectedKey = s[14];
		keyPrefix = s[2];
	}
}
