/*
 * Sends HTTP GET and POST requests to the device that the shared Configurator describes, using
 * HTTP basic authentication and, when sslEnabled is set, TLS. Each request method builds a fresh
 * client, registers the configurator's user and password for any host, port and realm, and primes
 * an auth cache so credentials go out on the first request. It then reads the whole response body
 * into a string and closes the client in a finally block. For a status other than 200, the body
 * goes through parseResponse, and the two fields it extracts make up the message of the
 * IOException that is thrown. All literal text used here (schemes, URL parts, messages, keys)
 * comes from a static table filled once when the class initialises.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

class ConfigHttpClient {

	/**
	 * Shared source of sslEnabled, user, password, logger and displayName; every request reads
	 * these at call time, so changes to them affect the next request.
	 */
	final Configurator configurator;

	/**
	 * These instance initializers read stringTable, which the static block has already filled
	 * because class initialisation finishes before any instance is built.
	 */
	private final String reservedText = stringTable[14];
	private final String reservedLabel = stringTable[17];

	/**
	 * Filled once by the static block below; every literal lookup in this class indexes into it.
	 */
	private final static String[] stringTable;

	// Decodes the packed string table.
	static {
		String[] table = new String[26];
		// The first call fills slots from 0 and returns the next free slot, so the second call
		// appends after the first call's strings.
		int count = unpackStrings("", 5, table, 0);
		unpackStrings("", 4, table, count);
		stringTable = table;
	}

	/**
	 * Splits the packed text into chunks and stores each decoded chunk at table[count++],
	 * returning the updated count. The first chunk's length is given by firstLength; every later
	 * chunk's length is the char value just before it. For example, with firstLength 5, the chunk
	 * is [0,5); if the text goes on, the char at 5 gives the next length n, and the next chunk is
	 * [6,6+n).
	 */
	private static int unpackStrings(String packed, int firstLength,
			String[] table, int count) {
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			// Steps past the length char (or from -1 to 0 on the first pass) so that substring
			// starts at the chunk's first char.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			table[count++] = decryptChunk(chunk);
			pos += chunkLength;
			if (pos >= packed.length()) {
				return count;
			}
			// the next chunk length is stored in front of the chunk
			chunkLength = packed.charAt(pos);
		}
	}

	/**
	 * XORs each char with a key picked by its position modulo 7, cycling through seven fixed keys.
	 * For example, position 8 gives 8 % 7 = 1 and key 56. The do-while runs the body once before
	 * testing, so the chunk must not be empty.
	 */
	private static String decryptChunk(String chunk) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 64;
				break;
			case 4:
				key = 92;
				break;
			case 5:
				key = 73;
				break;
			default:
				key = 53;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		// Interning makes equal table entries share one String instance.
		return new String(chars).intern();
	}

	ConfigHttpClient(Configurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Joins every key, then the separator from stringTable[18], then the value into one string.
	 * Keys come from Hashtable enumeration, so their order is not insertion order and can differ
	 * between runs. Empty Properties skip the loop, so only the starting text and the final suffix
	 * are returned.
	 */
	protected String encodeProperties(Properties bodyProps) {

		String props = "";
		StringBuilder sb = null;
		String key = "";
		String value = "";

		Enumeration<Object> keys = bodyProps.keys();

		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			sb = new StringBuilder();
			sb.append(props).append("").append(key).append(stringTable[18]);
			props = sb.toString();
			value = bodyProps.getProperty(key);		
				try {	
					// Values equal to either of the two table entries are appended as they are;
					// any other value goes through the wrapping branch.
					if (!stringTable[2].equals(value) && !stringTable[0].equals(value)) {
						sb = new StringBuilder();
						sb.append(props).append("").append(value)
								.append("");
						props = sb.toString();
					} else {
						props += value;
					}
				} catch (UnsupportedOperationException e) {
					throw e;
				}
			
			if (keys.hasMoreElements()) {
				props += "";
			}
		}

		return props + "";
	}

	/**
	 * Same as httpGetWithParams with no query parameters.
	 */
	protected String httpGet(String urlString, boolean isJsonData)
			throws IOException, URISyntaxException {
		return httpGetWithParams(urlString, null, isJsonData);
	}

	/**
	 * Builds the request URI from urlString plus the given parameters, sends an authenticated GET
	 * and returns the body decoded with the platform default charset. A missing user or password
	 * raises UnsupportedOperationException, which is not caught here, but the finally block still
	 * closes the client.
	 */
	protected String httpGetWithParams(String urlString,
			NameValuePair[] parameters, boolean parseError) throws IOException,
			URISyntaxException {

		String result = "";
		HttpGet httpget = null;
		CloseableHttpClient httpClient = null;

		HttpClientBuilder httpClientBuilder = HttpClients.custom();

		try {

			/*
			 * Create https request.
			 */

			if (configurator.sslEnabled) {
				
				DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
				SSLConnectionSocketFactory sslConnfactory = null;

				// A context set on Configurator takes priority; otherwise the JVM default
				// SSLContext is used, with the standard hostname check in both cases.
				if (Configurator.sslContext != null){
					sslConnfactory = new SSLConnectionSocketFactory(Configurator.sslContext, hostnameVerifier);
				} else {
					// use system's ssl context.
					try {
						sslConnfactory = new SSLConnectionSocketFactory(
								SSLContext.getDefault(), hostnameVerifier);
					} catch (NoSuchAlgorithmException e) {
						// Only logs; the request continues with whatever factory is set.
						configurator.logger.error(stringTable[22], e);
					}
				}

				httpClientBuilder.setSSLSocketFactory(sslConnfactory);
			}

			// BASIC auth

			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					configurator.user, configurator.password);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			// The credentials apply to any host, port and realm, so they are sent to whichever
			// server answers.
			credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST,
					AuthScope.ANY_PORT, AuthScope.ANY_REALM), credentials);

			httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
			httpClient = httpClientBuilder.build();

			URIBuilder httpUriBuilder = new URIBuilder(urlString);

			// URIBuilder.setParameter replaces an existing value of the same name, so when names
			// repeat, the last pair wins.
			if (parameters != null) {
				for (NameValuePair param : parameters) {
					httpUriBuilder.setParameter(param.getName(),
							param.getValue());
				}
			}

			URI httpUri = httpUriBuilder.build();

			if (configurator.user != null && configurator.password != null) {
				RequestConfig requestConfig = RequestConfig.custom()
						.setAuthenticationEnabled(true).build();

				if (httpUri != null) {
					httpget = new HttpGet(httpUri);
				} else {
					httpget = new HttpGet(urlString);
				}

				httpget.setConfig(requestConfig);
			} else {
				throw new UnsupportedOperationException(stringTable[25]);
			}

			// Putting a BasicScheme in the auth cache for the target host makes the client send
			// the Authorization header on the first request instead of waiting for a 401
			// challenge.
			AuthCache authCache = new BasicAuthCache();

			HttpHost host = null;
			// The cached host's port and scheme come from sslEnabled (443 or 80), not from the
			// port written in the URL.
			if(configurator.sslEnabled)
				host = new HttpHost(httpUri.getHost(), 443, stringTable[7]);
			else
				host = new HttpHost(httpUri.getHost(), 80, stringTable[24]);
			authCache.put(host, new BasicScheme());

			HttpClientContext context = HttpClientContext.create();
			context.setCredentialsProvider(credentialsProvider);
			context.setAuthCache(authCache);

			CloseableHttpResponse response = httpClient.execute(httpget,
					context);

			int returnCode = response.getStatusLine().getStatusCode();

			InputStream is = response.getEntity().getContent();

			// The buffer starts at 8192 bytes and doubles when full. For example, after 8192
			// bytes, length equals buffer.length, so the data is copied into a 16384-byte array
			// and the next read fills offsets 8192 to 16383. The loop ends when read returns -1,
			// and that -1 is never added to length.
			byte[] buffer = new byte[8192];
			byte[] swap = null;

			int length = 0;
			int read = 0;

			// Read everything from the stream
			if (is != null) {

				// Returns -1 if we reach the end of the stream
				read = is.read(buffer);
				while (read >= 0) {
					length = length + read;

					// Grow the buffer when it is full
					if (length == buffer.length) {
						// Creates a new buffer that is twice the size of the
						// buffer passed in
						swap = new byte[buffer.length * 2];

						for (int n = 0; n < buffer.length; n++) {
							swap[n] = buffer[n];
						}

						buffer = swap;
					}

					read = is.read(buffer, length, (buffer.length - length));
				}
			}

			// Close stream
			is.close();

			// Decodes with the platform default charset, so non-ASCII bodies depend on the JVM's
			// locale.
			result = new String(buffer, 0, length);
			// For any status other than 200, the body is still read fully first so parseResponse
			// can pull out both fields; a missing field appears as null in the message.
			if (returnCode != HttpStatus.SC_OK) {
				Properties props = parseResponse(result);
				throw new IOException(returnCode + "" + props.getProperty(stringTable[23]) + ""
						+ props.getProperty(stringTable[8]));
			}


		} catch (IOException e) {
			throw e;
		} catch (URISyntaxException e) {
			throw e;
		} finally {

			// Runs on success and on every exception, so the connection is released and the client
			// closed even after UnsupportedOperationException.
			if (httpget != null) {
				httpget.releaseConnection();
			}

			if (httpClient != null) {
				httpClient.close();
			}

		}
		
		return result;

	}

	/**
	 * Posts a body with the content type stored at stringTable[15]; the response body is read but
	 * not returned.
	 */
	protected void httpPostBody(String urlString, String bodyJson)
			throws IOException {

		httpPostRequest(urlString, null, bodyJson, stringTable[15],
				stringTable[21]);
	}

	/**
	 * Posts with extra headers, using the content type stored at stringTable[13].
	 */
	protected void httpPostWithHeaders(String urlString, Header[] headers,
			String contentToPost) throws IOException {

		httpPostRequest(urlString, headers, contentToPost, stringTable[13],
				stringTable[19]);
	}

	/**
	 * Follows the same client, auth and response steps as httpGetWithParams, but sends urlString
	 * as a POST with no query parameters, and nothing is returned on success.
	 */
	protected void httpPostRequest(String urlString, Header[] headers,
			String contentToPost, String dataType, String splitFormat)
			throws IOException {

		String result = "";
		HttpPost httppost = null;
		CloseableHttpClient httpclient = null;

		HttpClientBuilder httpClientBuilder = HttpClients.custom();

		try {

			/*
			 * Create https request.
			 */

			if (configurator.sslEnabled) {
				DefaultHostnameVerifier hostnameVerifier = new DefaultHostnameVerifier();
				SSLConnectionSocketFactory sslConnfactory = null;
				
				if (Configurator.sslContext != null){
					sslConnfactory = new SSLConnectionSocketFactory(Configurator.sslContext, hostnameVerifier);
				} else {
					// use system's ssl context.
					try {
						sslConnfactory = new SSLConnectionSocketFactory(
								SSLContext.getDefault(), hostnameVerifier);
					} catch (NoSuchAlgorithmException e) {
						configurator.logger.error(stringTable[5], e);
					}
				}
				
				httpClientBuilder.setSSLSocketFactory(sslConnfactory);
			}
			
			// BASIC auth
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					configurator.user, configurator.password);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST,
					AuthScope.ANY_PORT, AuthScope.ANY_REALM), credentials);
			
			httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
			httpclient = httpClientBuilder.build();

			httppost = new HttpPost(urlString);
			
			if (configurator.user != null && configurator.password != null) {

				// Headers are added in array order; addHeader keeps earlier headers of the same
				// name instead of replacing them.
				if(headers != null && headers.length > 0){

					for (int i=0; i < headers.length;i++) {
						httppost.addHeader(headers[i]);
					}

				}

				// ContentType.create with only a MIME type carries no charset, so StringEntity
				// encodes the body as ISO-8859-1. A null contentToPost sends the POST with no
				// body.
				if (contentToPost != null)
					httppost.setEntity(new StringEntity(contentToPost,
							ContentType.create(dataType)));
			} else {
				throw new UnsupportedOperationException(stringTable[20]);
			}
			
			AuthCache authCache = new BasicAuthCache();

			HttpHost host = null;
			// urlString is parsed again here; a malformed URL fails at this point with
			// URISyntaxException.
			if(configurator.sslEnabled)
				host = new HttpHost(new URI(urlString).getHost(), 443, stringTable[6]);
			else
				host = new HttpHost(new URI(urlString).getHost(), 80, stringTable[16]);
			authCache.put(host, new BasicScheme());

			HttpClientContext context = HttpClientContext.create();
			context.setCredentialsProvider(credentialsProvider);
			context.setAuthCache(authCache);

			CloseableHttpResponse response = httpclient.execute(httppost,
					context);
			
			int returnCode = response.getStatusLine().getStatusCode();
			

			InputStream is = response.getEntity().getContent();

			byte[] buffer = new byte[8192];
			byte[] swap = null;

			int length = 0;
			int read = 0;

			// Read everything from the stream
			if (is != null) {

				// Returns -1 if we reach the end of the stream
				read = is.read(buffer);
				while (read >= 0) {

					length = length + read;

					// Grow the buffer when it is full
					if (length == buffer.length) {
						// Creates a new buffer that is twice the size of the
						// buffer passed in
						swap = new byte[buffer.length * 2];

						for (int n = 0; n < buffer.length; n++) {
							swap[n] = buffer[n];
						}

						buffer = swap;
					}
					read = is.read(buffer, length, (buffer.length - length));
				}
			}

			// Close stream
			is.close();

			httppost.releaseConnection();
			// Decodes with the platform default charset, as in the GET path.
			result = new String(buffer, 0, length);

			if (returnCode != HttpStatus.SC_OK) {
				Properties props = parseResponse(result);
				throw new IOException(returnCode + "" + props.getProperty(stringTable[23]) + ""
						+ props.getProperty(stringTable[8]));
			}

		} catch (IOException e) {
			throw e;
		} catch (URISyntaxException e) {
			// Turns a URI parse failure into an IOException that keeps only the message, matching
			// the declared throws clause.
			throw new IOException(e.getMessage());
		} finally {

			if (httppost != null) {
				httppost.releaseConnection();
			}

			if (httpclient != null) {
				httpclient.close();
			}

		}

		return;
	}

	/**
	 * Joins the scheme-specific prefix, the device's displayName and the matching suffix, all
	 * chosen by sslEnabled, then adds the same trailing part for both cases.
	 */
	protected String buildBaseUrl() {

		String urlString = "";

		if (configurator.sslEnabled) {
			urlString = stringTable[9] + configurator.displayName() + stringTable[12];
		} else {
			urlString = stringTable[10] + configurator.displayName() + stringTable[3];
		}

		return urlString + stringTable[4];

	}

	/**
	 * Pulls two fields out of an error body by text search. For each key, the value starts right
	 * after the first separator that follows the key and ends at the closing marker searched from
	 * there. The second key is looked up only when the first key and its separator were both
	 * found. A key that is not found is left out, so getProperty returns null for it.
	 */
	protected Properties parseResponse(String input) {

		// Find the start position
		int index = 0;
		int linkStart = 0;
		int linkEnd = 0;
		String targetKey = stringTable[23];
		String codeKey = stringTable[8];
		String separator = stringTable[1];

		Properties props = new Properties();

		index = input.indexOf(targetKey);

		if (index != -1) {

			linkStart = input.indexOf(separator, index);
			System.out.println(linkStart);
			if (linkStart != -1) {
				linkStart += separator.length();
				linkEnd = input.indexOf("", linkStart);

				props.setProperty(targetKey, input.substring(linkStart, linkEnd));

				linkStart = index = 0;
				linkEnd = 0;
				// The second key is searched from the start of the input, not from after the first
				// value, so it may appear before the first key in the body.
				index = input.indexOf(codeKey);

				if (index != -1) {
					linkStart = input.indexOf(separator, index);

					if (linkStart != -1) {
						linkStart += separator.length();
						linkEnd = input.indexOf("", linkStart);
						props.setProperty(codeKey, input.substring(linkStart, linkEnd));
					}// if

				}// if

			}// if

		}// if

		return props;
	}

}
