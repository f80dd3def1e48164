/*
 * Builds install details from an HTTP XML response whose title is not text format. It takes a
 * title and subtitle by running XPath expressions on the parsed document, and an origin from the
 * response note. All three fields start as empty strings, so a text-format response leaves them
 * empty. The debug method logs every field, and resolveKey joins an encoded form of a stored
 * suffix with the raw suffix for one matching id.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class XPathDeviceInfo extends BaseInstallInfo {
	String title = "";
	String subtitle = "";
	private String origin = "";

	XPathDeviceInfo(HttpXmlResponse resp) throws XPathExpressionException {
		super(resp);
		if (!InstallFormatter.isTextFormat(resp.getTitle())) {
			Document doc = super.getDocument();
			if (doc != null) {
				XPath xpath = XPathFactory.newInstance().newXPath();
				// Each node is looked up first and the string expression runs relative to it, so a
				// missing node leaves its field empty instead of failing.
				Node node = (Node) xpath.evaluate(s[13], doc, 4);
				if (node != null) {
					title = xpath.evaluate(s[12], node);
				}
				node = (Node) xpath.evaluate(s[4], doc, 4);
				if (node != null) {
					subtitle = xpath.evaluate(s[1], node);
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
			log.debug(s[8]);
			log.trace(s[2] + getText());
			log.debug(s[14] + getProductId());
			log.debug(s[5] + getName());
			log.debug(s[3] + getVersion());
			log.debug(s[9] + getVendor());
			log.debug(s[6] + title);
			log.debug(s[7] + subtitle);
			log.debug(s[0] + origin);
		}
	}

	private static String expectedKey, keySuffix;

	static String resolveKey(String apiId) {
		// For the matching id the result is the encoded suffix followed by the raw suffix; any
		// other id gives an empty string, and a null apiId throws NullPointerException.
		return apiId.equals(expectedKey) ? KeyCodec.encode(keySuffix) + keySuffix : "";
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
		int chunkLength = 9;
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
						mask = 86;
						break;
					case 1:
						mask = 9;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 10;
						break;
					case 4:
						mask = 65;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 49;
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
			chunkLength = 7;
			offset = -1;
		}
		// The resolveKey values are taken from the finished table, so they are set only after both
		// parts are read.
		s = table;
		expectedKey = s[10];
		keySuffix = s[11];
	}
}
