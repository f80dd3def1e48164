/*
 * Talks to a configuration service over HTTP or HTTPS: it registers and unregisters this client,
 * fetches properties and settings, uploads properties or files, and downloads into a stream. Each
 * operation builds a multipart body, adding a session part when configurator.session is non-null
 * except in register, and passes it to sendRequest. sendRequest builds a fresh HttpClient for
 * every call and checks the status. It can turn a serialized Throwable in the response into an
 * HttpException, and it returns the response, post and client together. Callers release the post
 * and close the client in a finally block. All shared state lives in the Configurator: the
 * session, localHandle, the listener in extra, credentials, the SSL flag and the static
 * SSLContext.
 */
package ricoh.rxop.rxconf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import jp.co.ricoh.dsdk.osgi.service.comManager.ComManager;
import jp.co.ricoh.dsdk.osgi.service.comManager.MessageListener;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

import ricoh.rxop.rxcommon.AbortCommand;

class RemoteSync {

	/**
	 * Assigned at the end of the static initializer from the decoded table, so it is valid only
	 * once that block has finished.
	 */
	private final static String tag;

	/**
	 * Supplies the logger, session, credentials, SSL flag, display name, target and local handle
	 * read by every request below.
	 */
	final Configurator configurator;

	/**
	 * Registers only when the configurator is local; an HttpException is rewrapped as an
	 * IOException that keeps the message but drops the cause.
	 */
	RemoteSync(Configurator configurator) throws IOException {
		this.configurator = configurator;
		if (configurator.isLocal()) {
			try {
				register();
			} catch (HttpException e) {
				throw new IOException(e.getMessage());
			}
		}
	}

	
	/**
	 * Calls release, which unregisters when a local handle exists; super.finalize sits in the
	 * finally block so it runs even when the unregister request throws.
	 */
	@Override
	protected void finalize() throws HttpException, Throwable {
		try {
			release();
		} finally {
			super.finalize();
		}
	}

	
	/**
	 * The null check matters because unregister throws an Error, not an exception, when
	 * localHandle is null.
	 */
	void release() throws HttpException, IOException {
		if (configurator.localHandle != null) {
			unregister();
		}
	}

	
	/**
	 * Chooses one prefix and suffix pair from the table by sslEnabled and puts the display name
	 * between them; sendRequest then appends a separator and the operation path.
	 */
	private String baseUrl() {
		if (configurator.sslEnabled) {
			return strings[21]
					+ configurator.displayName() + strings[5];
		}
		return strings[54]
				+ configurator.displayName() + strings[27];
	}

	
	/**
	 * Returns the body parsed by Properties.load, which reads key=value lines. If AbortCommand is
	 * thrown, it is swallowed and whatever properties holds at that point is returned, which is
	 * null when the abort came before the response was read.
	 */
	Hashtable fetchProperties(String name) throws IOException {
		Properties properties = null;
		HttpExchange exchange = null;
		try {
			configurator.logger.info(strings[66]);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addPart(strings[61],
					new StringBody(strings[22], ContentType.TEXT_PLAIN));
			// Without a session the request is still sent, just with no session part.
			if (configurator.session != null) {
				builder.addPart(strings[12], new StringBody(configurator.session,
						ContentType.TEXT_PLAIN));
			}
			HttpEntity entity = builder.build();
			configurator.logger.info(strings[59]);
			exchange = sendRequest(strings[32], entity);
			configurator.logger.info(strings[49]);
			// The stream must be consumed here, because the finally block closes the client and
			// its connection before the method returns.
			InputStream content = exchange.getResponse().getEntity().getContent();
			properties = new Properties();
			properties.load(content);
			configurator.logger.info(strings[51]);
		} catch (AbortCommand e) {
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		return properties;
	}

	
	/**
	 * Same request, parse and release sequence as fetchProperties, with a different operation path
	 * and form field names; it returns null on an early AbortCommand.
	 */
	Hashtable fetchSettings() throws IOException {
		Properties properties = null;
		HttpExchange exchange = null;
		try {
			configurator.logger.info(strings[7]);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addPart(strings[22],
					new StringBody(strings[8], ContentType.TEXT_PLAIN));
			if (configurator.session != null) {
				builder.addPart(strings[64], new StringBody(configurator.session,
						ContentType.TEXT_PLAIN));
			}
			HttpEntity entity = builder.build();
			configurator.logger.info(strings[3]);
			exchange = sendRequest(strings[63], entity);
			configurator.logger.info(strings[65]);
			InputStream content = exchange.getResponse().getEntity().getContent();
			properties = new Properties();
			properties.load(content);
			configurator.logger.info(strings[18]);
		} catch (AbortCommand e) {
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		return properties;
	}

	
	/**
	 * This method and the two that follow differ only in path, readonly flag and log prefix;
	 * AbortCommand is swallowed, so the caller sees a normal return.
	 */
	void sendProperties(String path, Properties properties)
			throws IOException {
		try {
			uploadProperties(path, properties, false, strings[45]);
		} catch (AbortCommand e) {
		}
	}

	
	/**
	 * The target path comes from the table instead of from the caller.
	 */
	void sendDefaultProperties(Properties properties)
			throws IOException {
		try {
			uploadProperties(strings[57], properties, false, strings[9]);
		} catch (AbortCommand e) {
		}
	}

	
	void sendForced(String path, Properties properties)
			throws IOException {
		try {
			uploadProperties(path, properties, true, strings[16]);
		} catch (AbortCommand e) {
		}
	}

	
	/**
	 * Serializes the properties to a temporary file with Properties.store and sends it as a binary
	 * part next to the path and session parts. The response is not read; success means sendRequest
	 * returned without throwing.
	 */
	private void uploadProperties(String path, Properties properties,
			boolean readonly, String logPrefix) throws IOException {
		configurator.logger.info(logPrefix + strings[40]);
		// A temporary file is used because addBinaryBody is given a File, which is read when the
		// entity is written.
		File file = File.createTempFile(strings[6], strings[25]);
		FileOutputStream fos = new FileOutputStream(file);
		properties.store(fos, null);
		// Closing before the entity is built and sent makes sure all stored bytes are in the file.
		fos.close();
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[22], new StringBody(path,
				ContentType.TEXT_PLAIN));
		builder.addPart(strings[58], new StringBody(
				(readonly ? "" : ""), ContentType.TEXT_PLAIN));
		builder.addBinaryBody(strings[67], file,
				ContentType.APPLICATION_OCTET_STREAM, file.getName());
		if (configurator.session != null) {
			builder.addPart(strings[64], new StringBody(
					configurator.session, ContentType.TEXT_PLAIN));
		}

		HttpEntity entity = builder.build();
		configurator.logger.info(logPrefix + strings[33]);
		HttpExchange exchange = null;
		try {
			exchange = sendRequest(strings[63], entity);
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			// The file is deleted in finally, so it goes whether the request succeeded or threw.
			file.delete();
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(logPrefix + strings[41]);
		configurator.logger.info(logPrefix + strings[48]);
	}

	
	/**
	 * Copies the response body into the caller's stream and closes it only after a full copy; if
	 * an exception is thrown, the stream is left open for the caller.
	 */
	void downloadToStream(String path, String name, FileOutputStream fos)
			throws IOException {
		HttpExchange exchange = null;
		try {
			configurator.logger.info(strings[17]);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addPart(strings[22],
					new StringBody(path, ContentType.TEXT_PLAIN));
			builder.addPart(strings[50],
					new StringBody(name, ContentType.TEXT_PLAIN));
			if (configurator.session != null) {
				builder.addPart(strings[64], new StringBody(
						configurator.session, ContentType.TEXT_PLAIN));
			}
			HttpEntity entity = builder.build();
			configurator.logger.info(strings[19]);
			exchange = sendRequest(strings[50], entity);
			configurator.logger.info(strings[13]);
			InputStream is = exchange.getResponse().getEntity().getContent();
			// Example: a 20000-byte body is written as 8192, 8192 and 3616 bytes, then read
			// returns -1 and the loop ends; zero-length reads write nothing and loop again.
			byte[] buffer = new byte[8192];
			int read = is.read(buffer);
			while (read >= 0) {
				try {
					if (read > 0) {
						fos.write(buffer, 0, read);
					}
					read = is.read(buffer);
				} catch (IOException de) {
					throw de;
				}
			}

			is.close();
			fos.close();
			configurator.logger.info(strings[52]);
		} catch (AbortCommand e) {
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
	}
	
	/**
	 * The file is sent under the given name as its file name, not file.getName().
	 */
	void uploadFile(String path, String name, File file)
			throws IOException {
		HttpExchange exchange = null;
		try {
			configurator.logger.info(strings[10]);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.addPart(strings[22],
					new StringBody(path, ContentType.TEXT_PLAIN));
			builder.addBinaryBody(strings[30], file,
					ContentType.APPLICATION_OCTET_STREAM, name);
			if (configurator.session != null) {
				builder.addPart(strings[64], new StringBody(
						configurator.session, ContentType.TEXT_PLAIN));
			}
			HttpEntity entity = builder.build();
			configurator.logger.info(strings[55]);
			exchange = sendRequest(strings[50], entity);
			configurator.logger.info(strings[60]);
			configurator.logger.info(strings[31]);
		} catch (AbortCommand e) {
		} catch (HttpException e) {
			throw new IOException(e.getMessage());
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
	}

	
	/**
	 * Throws Error when localHandle is null. Registers the handle with ComManager and stores a
	 * ManagerListener in configurator.extra before the HTTP request, and sends no session part. A
	 * failed request undoes the listener and registry, so registration is all or nothing on the
	 * ComManager side.
	 */
	protected void register() throws HttpException, IOException {
		configurator.logger.info(strings[44]);
		if (configurator.localHandle == null)
			throw new Error(strings[37]);
		ComManager manager = ComManager.getInstance();
		if (manager != null) {
			manager.registry(configurator.localHandle);
			configurator.extra = new ManagerListener(this);
			manager.addListener(configurator.localHandle,
					(MessageListener) configurator.extra);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();

		builder.addPart(strings[22],
				new StringBody(configurator.target, ContentType.TEXT_PLAIN));
		HttpEntity entity = builder.build();
		configurator.logger.info(strings[53]);
		HttpExchange exchange = null;
		try {
			exchange = sendRequest(strings[26], entity);
		} catch (HttpException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			} else if (manager != null) {
				manager.removeListener(configurator.localHandle,
						(MessageListener) configurator.extra);
				manager.unregistry(configurator.localHandle);
			}
		}
		configurator.logger.info(strings[43]);
		configurator.logger.info(strings[34]);
	}

	
	/**
	 * Unlike register, the ComManager listener and registry are removed only after the request
	 * succeeds; if the request throws, they stay in place.
	 */
	protected void unregister() throws HttpException, IOException {
		configurator.logger.info(strings[56]);
		if (configurator.localHandle == null)
			throw new Error(strings[4]);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addPart(strings[22], new StringBody(configurator.target,
				ContentType.TEXT_PLAIN));
		if (configurator.session != null) {
			builder.addPart(strings[64], new StringBody(
					configurator.session, ContentType.TEXT_PLAIN));
		}

		HttpEntity entity = builder.build();
		configurator.logger.info(strings[29]);
		HttpExchange exchange = null;
		try {
			exchange = sendRequest(strings[2], entity);
		} catch (HttpException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (exchange != null) {
				exchange.getPost().releaseConnection();
				exchange.getClient().close();
			}
		}
		configurator.logger.info(strings[36]);
		ComManager manager = ComManager.getInstance();
		if (manager != null) {
			manager.removeListener(configurator.localHandle,
					(MessageListener) configurator.extra);
			manager.unregistry(configurator.localHandle);
		}
		configurator.logger.info(strings[11]);
	}

	
	/**
	 * Builds a new client for each call; on success the caller owns the returned exchange and must
	 * release the post and close the client. On connect, status and server-exception failures this
	 * method releases and closes them itself before throwing.
	 */
	protected HttpExchange sendRequest(String path, HttpEntity entity)
			throws HttpException, IOException {
		String url = baseUrl() + strings[14]
				+ path;

		CredentialsProvider credentialsProvider = null;
		// Credentials are set only when both user and password are non-null; otherwise requests go
		// unauthenticated.
		if (configurator.user != null && configurator.password != null) {
			credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(
					new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,
							AuthScope.ANY_REALM), new UsernamePasswordCredentials(
							configurator.user, configurator.password) );
		}

		SSLConnectionSocketFactory sslfactory = null;
		// The shared Configurator.sslContext wins over the JVM default. If the default context is
		// unavailable, the error is logged and sslfactory stays null, so the builder keeps its own
		// default socket factory.
		if (configurator.sslEnabled) {
			DefaultHostnameVerifier hostverifier = new DefaultHostnameVerifier();
			if ( Configurator.sslContext != null ) {
				sslfactory = new SSLConnectionSocketFactory( Configurator.sslContext , hostverifier);
			}
			else {
				try {
					sslfactory = new SSLConnectionSocketFactory(
							SSLContext.getDefault(), hostverifier);
				} catch (NoSuchAlgorithmException e) {
					configurator.logger.error(strings[24], e);
				}
			}
		}

		HttpClientBuilder clientbuilder = HttpClients.custom();
		if (credentialsProvider != null)
			clientbuilder.setDefaultCredentialsProvider(credentialsProvider);
		if (sslfactory != null)
			clientbuilder.setSSLSocketFactory(sslfactory);
		CloseableHttpClient httpClient = clientbuilder.build();

		HttpPost httppost = new HttpPost(url);
		if (entity != null)
			httppost.setEntity(entity);

		RequestConfig.Builder configbuilder = RequestConfig.custom();
		if (credentialsProvider != null)
			configbuilder.setAuthenticationEnabled(true);
		// With expect-continue the client sends its headers first and waits for the server to
		// accept them before streaming the body.
		configbuilder.setExpectContinueEnabled(true);
		httppost.setConfig(configbuilder.build());

		int responseStatus = HttpStatus.SC_OK;

		HttpResponse response = null;
		try {
			URI uri = new URI(url);
			// Caching a BasicScheme lets the client send basic credentials on the first request
			// without waiting for a 401 challenge. The cache is keyed by host, port and scheme, so
			// the fixed ports here must match the URL for it to be used.
			AuthCache authCache = new BasicAuthCache();
			authCache.put(configurator.sslEnabled ? new HttpHost(
					uri.getHost(), 51443, strings[0])
					: new HttpHost(uri.getHost(), 8080, strings[15]),
					new BasicScheme());
			HttpClientContext localContext = HttpClientContext.create();
			localContext.setCredentialsProvider(credentialsProvider);
			localContext.setAuthCache(authCache);

			response = httpClient.execute(httppost, localContext);

			responseStatus = response.getStatusLine().getStatusCode();
		} catch (IOException ex) {
			// A refused connection becomes an IOException; any other I/O failure becomes an
			// HttpException carrying the cause.
			if (ex instanceof ConnectException) {
				httppost.releaseConnection();
				httpClient.close();
				throw new IOException(strings[62]);
			}
			httppost.releaseConnection();
			httpClient.close();
			throw new HttpException(strings[39], ex);
		} catch (URISyntaxException e) {
			throw new IOException(url + strings[23], e);
		}

		// Status 404 gives an IOException and any other non-200 status gives an HttpException with
		// the code appended, for example a 500 ends the message with 500.
		if (responseStatus != HttpStatus.SC_OK) {
			if (responseStatus == HttpStatus.SC_NOT_FOUND) {
				httppost.releaseConnection();
				httpClient.close();
				throw new IOException(strings[28]);
			}
			httppost.releaseConnection();
			httpClient.close();
			throw new HttpException(strings[38]
					+ responseStatus);
		}
		// A matching header value means the body carries a serialized exception from the server
		Header header = response.getLastHeader(strings[1]);
		// Holds the header values that mark a serialized-exception body; the second value counts
		// only when the request entity reports itself as streaming.
		Hashtable types = new Hashtable();
		types.put(strings[42], "");
		if (entity != null && entity.isStreaming()) {
			types.put(strings[46], "");
		}
		// Matching is a lookup of the header's value as a key of the table.
		if (header != null && types.get(header.getValue()) != null) {
			Throwable throwable = null;
			try {
				InputStream is = response.getEntity().getContent();
				ObjectInputStream ois = new ObjectInputStream(is);
				// Allows only Throwable subclasses, stack trace elements and their arrays, the
				// empty-list class, ArrayList and Object arrays, plus checks with no class such as
				// depth or reference limits. Any other class is rejected with an
				// InvalidClassException, which the IOException handler below wraps.
				ois.setObjectInputFilter(info -> info.serialClass() == null
						|| Throwable.class.isAssignableFrom(info.serialClass())
						|| info.serialClass() == StackTraceElement.class
						|| info.serialClass() == StackTraceElement[].class
						|| info.serialClass() == Collections.emptyList().getClass()
						|| info.serialClass() == ArrayList.class
						|| info.serialClass() == Object[].class
						? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
				throwable = (Throwable) ois.readObject();
			} catch (ClassNotFoundException e) {
				httppost.releaseConnection();
				httpClient.close();
				throw new HttpException(strings[20], e);
			} catch (IOException e) {
				httppost.releaseConnection();
				httpClient.close();
				throw new HttpException(strings[47], e);
			}
			httppost.releaseConnection();
			httpClient.close();
			// A decoded server exception reaches callers as the cause of this HttpException; most
			// callers then rewrap it as an IOException with only the message.
			throw new HttpException(strings[35], throwable);
		}
		return new HttpExchange(response, httppost, httpClient);
	}

	/**
	 * Filled once by the static initializer; each entry is looked up by a fixed index everywhere
	 * in the class.
	 */
	private static final String[] strings;

	// Decodes two packed string tables; each entry is preceded by its length
	static {
		// Each character is XORed with the key entry at its position within the entry modulo 7;
		// for example, the character at index 9 uses key[2], which is 125.
		final int[] key = { 82, 37, 125, 66, 22, 26, 16 };
		String[] decoded = new String[68];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int entryLength = 5;
		int offset = -1;
		boolean secondTable = false;
		while (true) {
			// The increment skips the length character that the previous entry left at offset; at
			// the start it moves offset from -1 to 0.
			offset++;
			char[] chars = packed.substring(offset, offset + entryLength)
					.toCharArray();
			int index = 0;
			do {
				chars[index] ^= key[index % 7];
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += entryLength;
			// While data remains, the character at offset is read as an int and gives the next
			// entry's length.
			if (offset < length) {
				entryLength = packed.charAt(offset);
				continue;
			}
			if (secondTable) {
				break;
			}
			// When the first table is used up, decoding switches to the second table and restarts
			// with a new first length; the loop ends once the second table is used up too.
			packed = "";
			length = packed.length();
			entryLength = '1';
			offset = -1;
			secondTable = true;
		}
		strings = decoded;
		// Set only after strings, because it reads from the decoded table.
		tag = strings[8];
	}
}
