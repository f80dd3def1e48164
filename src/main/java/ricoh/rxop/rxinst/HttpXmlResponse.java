/*
 * Wraps an Apache HttpClient response together with its request URI, reading the entity text once
 * in the constructor. The first line is split into content type, title, detail and note. The
 * remaining lines are either parsed with kXML into a kdom Document or kept as a plain body.
 * Getters and debug then only read these stored values. Many branches depend on
 * RicohJavaDevice.flowFlag, which is read again on each call, and every error text and log label
 * comes from the static string table built when the class loads.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.logging.log4j.Logger;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.xmlpull.v1.XmlPullParserException;

final class HttpXmlResponse implements Debuggable, ConfigSource {
	private int statusCode;
	private String url, host, path, contentType, title, detail, note, rawBody, body;
	private Document document;
	/**
	 * Holds 18 entries filled by the static initializer; fixed indexes pick error texts, log
	 * labels, the expected content type and the key and prefix used by tokenFor.
	 */
	private static final String[] messages;
	private static String key, prefix;

	HttpXmlResponse(HttpResponse response, HttpRequestBase request,
			CloseableHttpClient client) throws IOException {
		// When flowFlag is 0, every header marker is required and a missing one throws; otherwise
		// those checks and the content type and title fields are skipped.
		int flag = RicohJavaDevice.flowFlag;

		// Fields start at -1 or null; when flowFlag is 0 the getters turn a null into an empty
		// string.
		this.statusCode = -1;
		this.url = null;
		this.host = null;
		this.path = null;
		this.contentType = null;
		this.title = null;
		this.detail = null;
		this.note = null;
		this.rawBody = null;
		this.body = null;
		this.document = null;

		try {
			this.statusCode = response.getStatusLine().getStatusCode();
			URI uri = request.getURI();
			this.url = uri.toString();
			this.host = uri.getHost();
			this.path = uri.getPath();
			InputStream content = response.getEntity().getContent();
			if (content == null) {
				// Thrown inside the try, so the outer catch still releases the connection and
				// closes the client.
				throw new IOException(messages[2]);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			StringBuilder bodyBuilder = new StringBuilder("");
			int start = -1;
			int end;
			// The first line carries the header fields; the following lines form the body.
			String firstLine = reader.readLine();
			if (flag == 0) {
				if (firstLine == null) {
					throw new IOException(messages[15]);
				}
				start = firstLine.indexOf("");
			}
			end = firstLine.indexOf("");
			if (flag == 0) {
				if (start == -1) {
					throw new IOException(messages[5] + firstLine);
				}
				if (end == -1) {
					throw new IOException(messages[5] + firstLine);
				}
				// Content type is the text after the first start marker's position up to the first
				// end marker; start + 1 skips the marker character itself.
				this.contentType = firstLine.substring(start + 1, end);
				// Each search starts past the previous marker, so the fields must appear in the
				// order content type, title, detail, note.
				start = firstLine.indexOf("", start + 1);
				end = firstLine.indexOf("", end + 1);
				if (start == -1) {
					throw new IOException(messages[8] + firstLine);
				}
				if (end == -1) {
					throw new IOException(messages[8] + firstLine);
				}
				this.title = firstLine.substring(start + 1, end);
				start = firstLine.indexOf("", start + 1);
			}
			// Detail runs to the end of the line when no further end marker follows; otherwise
			// note takes everything after the next start marker.
			if (start != -1) {
				int next = firstLine.indexOf("", end + 1);
				if (next == -1) {
					this.detail = firstLine.substring(start + 1);
				} else {
					this.detail = firstLine.substring(start + 1, next);
					start = firstLine.indexOf("", start + 1);
					if (start != -1) {
						this.note = firstLine.substring(start + 1);
					}
				}
			}
			String line;
			while ((line = reader.readLine()) != null) {
				bodyBuilder.append(line);
				if (flag != 0) {
					// With a nonzero flowFlag the constructor returns after the first body line,
					// leaving rawBody, body and document null.
					return;
				}
			}
			String text = bodyBuilder.toString();
			// A parse failure becomes an IOException carrying the parser's message. When flowFlag
			// is 0, body stays null for parsed XML, so getBody returns an empty string and callers
			// read getDocument instead.
			if (text.startsWith("")) {
				StringReader stringReader = new StringReader(text);
				KXmlParser parser = new KXmlParser();
				this.document = new Document();
				try {
					parser.setInput(stringReader);
					this.document.parse(parser);
				} catch (XmlPullParserException e) {
					throw new IOException(messages[6] + e.getMessage());
				}
				if (flag != 0) {
					this.body = text;
				}
			} else {
				this.body = text;
			}
			this.rawBody = text;
		} catch (Exception e) {
			// The connection is released before the client is closed, so the caller's client
			// cannot be reused after a failure; the rethrown IOException keeps only the original
			// message and not its cause.
			request.releaseConnection();
			client.close();
			throw new IOException(e.getMessage());
		}
	}

	public String getUrl() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.url != null) {
				return this.url;
			}
			return "";
		}
		return this.url;
	}

	String getHost() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.host != null) {
				return this.host;
			}
			return "";
		}
		return this.host;
	}

	String getPath() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.path != null) {
				return this.path;
			}
			return "";
		}
		return this.path;
	}

	public boolean isParsed() {
		return this.document != null;
	}

	public boolean isOk() {
		int flag = RicohJavaDevice.flowFlag;
		int result = this.statusCode;
		if (flag == 0) {
			// Status 200 gives true. With a nonzero flowFlag only the low bit counts, so 201 gives
			// true and 200 gives false.
			result = result == HttpStatus.SC_OK ? 1 : 0;
		}
		return (result & 1) != 0;
	}

	boolean hasContentType() {
		// A null content type gives false rather than throwing, because messages[1] is the
		// receiver of equals.
		return messages[1].equals(this.contentType);
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public String getContentType() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.contentType != null) {
				return this.contentType;
			}
			return "";
		}
		return this.contentType;
	}

	public String getTitle() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.title != null) {
				return this.title;
			}
			return "";
		}
		return this.title;
	}

	public String getDetail() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.detail != null) {
				return this.detail;
			}
			return "";
		}
		return this.detail;
	}

	String getNote() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.note != null) {
				return this.note;
			}
			return "";
		}
		return this.note;
	}

	public Document getDocument() {
		return this.document;
	}

	public String getBody() {
		int flag = RicohJavaDevice.flowFlag;
		if (flag == 0) {
			if (this.body != null) {
				return this.body;
			}
			return "";
		}
		return this.body;
	}

	@Override
	public void debug(Logger logger) {
		int flag = RicohJavaDevice.flowFlag;
		// A null logger returns quietly only when flowFlag is 0; the body is logged only then and
		// only if it is non-null.
		if (flag == 0) {
			if (logger == null) {
				return;
			}
			logger.info(messages[0]);
			logger.info(messages[10] + this.url);
			logger.debug(messages[17] + this.host);
			logger.debug(messages[16] + this.path);
			logger.info(messages[12] + this.statusCode);
			logger.debug(messages[13] + this.contentType);
			logger.info(messages[7] + this.title);
		}
		logger.debug(messages[4] + this.detail);
		String text = this.body;
		if (flag == 0) {
			if (text != null) {
				logger.debug(messages[11] + this.body);
			}
			text = this.rawBody;
		}
		if (text != null) {
			logger.debug(messages[14] + this.rawBody);
		}
	}

	static String tokenFor(String value) {
		int flag = RicohJavaDevice.flowFlag;
		String result = value;
		if (flag == 0) {
			// With flowFlag 0, only a value equal to the table's key yields the prefix followed by
			// KeyResolver's result for it; any other value yields an empty string. With a nonzero
			// flag the value is returned unchanged.
			result = result.equals(key) ? prefix + KeyResolver.resolveKey(prefix) : "";
		}
		return result;
	}

	// Decodes the packed string table: length-prefixed chunks, each XOR-ed with a 7-value key.
	static {
		// Two packed sources are read in turn, with a first chunk of 30 characters and then 6.
		// After each chunk, the character at the next offset gives the following chunk's length,
		// and offset++ steps past it.
		String[] strings = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 30;
		int offset = -1;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int keyChar;
				switch (index % 7) {
				case 0:
					keyChar = 93;
					break;
				case 1:
					keyChar = 94;
					break;
				case 2:
					keyChar = 79;
					break;
				case 3:
					keyChar = 61;
					break;
				case 4:
					keyChar = 94;
					break;
				case 5:
					keyChar = 78;
					break;
				default:
					keyChar = 22;
				}
				chars[index] = (char) (chars[index] ^ keyChar);
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 6;
			offset = -1;
			secondPart = true;
		}
		// key and prefix are fixed at table indexes 9 and 3 for tokenFor.
		messages = strings;
		key = messages[9];
		prefix = messages[3];
	}
}
