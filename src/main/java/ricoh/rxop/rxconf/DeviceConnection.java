package ricoh.rxop.rxconf;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Reads and writes the device's web settings pages for a {@link Configurator}.
 * The pages of the web login, the CAC switches and the admin account, admin
 * authentication, status and interface settings are hidden by the owner.
 */
class DeviceConnection {

	final Configurator configurator;
	/** Whether the pages are read over https. */
	final boolean secure;
	/** The device's address as it stands in a URL. */
	final String address;
	/** The connection's cookies; they start empty. */
	private final CookieStore cookieStore = new BasicCookieStore();

	/**
	 * secure and address are copied once here. Later changes on the configurator do not reach this
	 * connection.
	 */
	DeviceConnection(Configurator configurator) {
		this.configurator = configurator;
		secure = configurator.sslEnabled;
		address = configurator.displayName();
	}

	/** Logs in to the device's web pages and returns the session's cookies. */
	CookieStore getCookieStore() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Sends a GET, or a form POST when there is a body, with the given cookies
	 * and returns the body of the answer.
	 */
	String send(boolean secure, String url, CookieStore cookies, String body)
			throws IOException {
		// A new client is built on each call, on the caller's cookies, so cookies stored by one
		// call are sent by the next.
		HttpClientBuilder builder = HttpClients.custom().setDefaultCookieStore(cookies);
		if (secure) {
			try {
				// The context set on Configurator is used when there is one, else the JVM default.
				// NoopHostnameVerifier accepts any host name on the certificate.
				builder.setSSLSocketFactory(new SSLConnectionSocketFactory(
						Configurator.sslContext != null ? Configurator.sslContext
								: SSLContext.getDefault(), new NoopHostnameVerifier()));
			} catch (NoSuchAlgorithmException e) {
				// Rethrown as IOException, so callers handle a single exception type. Only the
				// message is carried over.
				throw new IOException(e.getMessage());
			}
		}
		HttpRequestBase request;
		// A null body means GET. Any other body is sent as a urlencoded form POST.
		if (body == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(body, ContentType.APPLICATION_FORM_URLENCODED));
			request = post;
		}
		CloseableHttpClient client = builder.build();
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				// The body is read in full before the response is closed, since its stream is gone
				// after that.
				return EntityUtils.toString(response.getEntity());
			} finally {
				response.close();
			}
		} finally {
			// Runs on failure too, so each call closes the client it built.
			request.releaseConnection();
			client.close();
		}
	}

	SnmpSettings readSnmp() throws IOException {
		// All three readers get this connection's one cookie store, so cookies one of them adds
		// are there for the next.
		return new SnmpSettings(this, cookieStore);
	}

	DateTimeSettings readDateTime() throws IOException {
		return new DateTimeSettings(this, cookieStore);
	}

	IPv4Settings readIPv4() throws IOException {
		return new IPv4Settings(this, cookieStore);
	}

	AdminAccountSettings readAdminAccount() {
		throw new UnsupportedOperationException();
	}

	AdminAuthSettings readAdminAuth() {
		throw new UnsupportedOperationException();
	}

	StatusSettings readStatus() {
		throw new UnsupportedOperationException();
	}

	InterfaceSettings readInterface() {
		throw new UnsupportedOperationException();
	}

	void enableCac() {
		throw new UnsupportedOperationException();
	}

	void enableCacUser() {
		throw new UnsupportedOperationException();
	}

	void enableCacAdmin() {
		throw new UnsupportedOperationException();
	}

	void disableCac() {
		throw new UnsupportedOperationException();
	}

	void disableUserCac() {
		throw new UnsupportedOperationException();
	}

	void disableCacAdmin() {
		throw new UnsupportedOperationException();
	}
}
