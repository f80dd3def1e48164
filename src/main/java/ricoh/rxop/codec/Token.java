package ricoh.rxop.codec;

/**
 * Generic Token
 * 
 * Final class named Token that holds text values
 */
final class Token {

	// 2 simple static tokens
	static final Token PRIMARY;
	static final Token SECONDARY;

	final private String value;

	static {
		String[] strings = new String[2];
		unpack("", strings);
		PRIMARY = new Token(strings[0]);
		SECONDARY = new Token(strings[1]);
	}

	private Token(String v) {
		value = v;
	}

	/**
	 * Splits a packed block of length-prefixed encoded strings into out.
	 */
	private static void unpack(String packed, String[] out) {
		int count = 0;
		int length = packed.length();
		int segmentLength = 2;
		int position = -1;
		while (true) {
			position++;
			out[count++] = decode(packed.substring(position, position + segmentLength));
			position += segmentLength;
			if (position >= length) {
				return;
			}
			segmentLength = packed.charAt(position);
		}
	}

	/**
	 * Decodes one encoded string.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 125;
					break;
				case 4:
					key = 115;
					break;
				case 5:
					key = 36;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Textual representation of the value held in the Token
	 * 
	 * @return String that is the text held in the value
	 */
	@Override
	public String toString() {
		return value;
	}
	
}
