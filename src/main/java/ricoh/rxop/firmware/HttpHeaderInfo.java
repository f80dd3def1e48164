package ricoh.rxop.firmware;

import org.apache.http.Header;
import org.apache.logging.log4j.Logger;

final class HttpHeaderInfo extends HttpResponseSnapshot implements Debuggable {

	private String headerValue="";
	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u001b';
		int offset = -1;
		outer: while (true) {
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (limit <= position) {
							String value = new String(buffer).intern();
							switch (currentPass) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0002';
									offset = -1;
									break;
							}
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					char[] target = buffer;
					int at = position;
					while (true) {
						char ch = target[at];
						int key;
						switch (position % 7) {
							case 0:
								key = 87;
								break;
							case 1:
								key = 4;
								break;
							case 2:
								key = 59;
								break;
							case 3:
								key = 43;
								break;
							case 4:
								key = 33;
								break;
							case 5:
								key = 82;
								break;
							default:
								key = 114;
								break;
						}
						target[at] = (char) (ch ^ key);
						position++;
						if (limit != 0) {
							checkDone = 1;
							break;
						}
						target = buffer;
						at = limit;
					}
				}
			}
		}
	}

	HttpHeaderInfo(HttpResponseRecord response) {
		super(response);

		Header[] headers=getHeaders();
		for (int i=0; i < headers.length; ++i) {
			boolean isMatch=strings[1].equals(headers[i].getName());
			if (isMatch) {
				// values of repeated headers are joined with a separator
				if (headerValue.length()>0) headerValue+=strings[6];
				headerValue+=headers[i].getValue();
			}
		}
	}

	String getHeaderValue() {
		return headerValue;
	}

	@Override
	public void debug(Logger log) {
		if (log==null) return;
		log.debug(strings[0]);
		log.trace(strings[4]+getUri());
		log.debug(strings[3]+getHost());
		log.debug(strings[7]+getPath());
		log.debug(strings[5]+getStatusCode());
		log.debug(strings[2]+headerValue);
	}
}
