/*
 * Builds install details from an HTTP XML response whose title counts as text format, splitting
 * its text into a type name, a value name and the remaining data. Getters return an empty string
 * for any part that was never set, and debug writes every field to a logger. Log labels come from
 * a static table built when the class loads, and resolveKey returns one stored value only for a
 * matching id.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.logging.log4j.Logger;

final class TextInstallInfo extends BaseInstallInfo {
	private String data = null;
	private String typeName = null;
	private String valueName = null;

	/**
	 * If the title is not text format, or the text is null, all three parts stay null and the
	 * getters return empty strings.
	 */
	TextInstallInfo(HttpXmlResponse resp) throws IOException {
		super(resp);
		if (InstallFormatter.isTextFormat(resp.getTitle())) {
        String v = getText();
        if (v == null) return;
        int start = 0;
        int end = v.indexOf("");
        // Without a first separator there is no type name, so construction fails and the message
        // includes the whole text.
        if (end == -1) {
            throw new IOException(s[5] + v);
        }
        typeName = v.substring(start, end);
        start = end + 1;
        end = v.indexOf("", start);
        if (end == -1) {
            throw new IOException(s[4] + v);
        }
        valueName = v.substring(start, end);
        // Data is everything after the second separator, so any further separators stay inside it.
        data = v.substring(end + 1, v.length());
		}
	}

	String getData() {
		return (data == null) ? "" : data;
	}

	String getValueName() {
		return (valueName == null) ? "" : valueName;
	}

	String getTypeName() {
		return (typeName == null) ? "" : typeName;
	}

	@Override
	public void debug(Logger log) {
		if (log != null) {
			log.debug(s[3]);
			log.trace(s[8] + getText());
			log.debug(s[0] + getProductId());
			log.debug(s[2] + getName());
			log.debug(s[10] + getVersion());
			log.debug(s[11] + getVendor());
			log.debug(s[9] + typeName);
			log.debug(s[1] + valueName);
			log.debug(s[6] + data);
		}
	}

	private static String expectedKey, valueSuffix;

	/**
	 * Returns the stored value for exactly one id and an empty string for any other id; a null
	 * apiId throws NullPointerException.
	 */
	static String resolveKey(String apiId) {
		return apiId.equals(expectedKey) ? valueSuffix : "";
		
	}
	
	private static final String[] s;
	static {
		// strings are stored XOR-masked in length-prefixed chunks of two packed parts
		String[] table = new String[13];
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
						mask = 21;
						break;
					case 1:
						mask = 66;
						break;
					case 2:
						mask = 51;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 71;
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
			chunkLength = 9;
			offset = -1;
		}
		// The resolveKey values are taken from the finished table, so they are set only after both
		// parts are read.
		s = table;
		expectedKey = s[7];
		valueSuffix = s[12];
	}
}
