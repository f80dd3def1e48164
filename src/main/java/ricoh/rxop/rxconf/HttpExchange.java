package ricoh.rxop.rxconf;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * The answer to a request with the request and the client that sent it, so
 * that the caller can read it and then release both.
 */
class HttpExchange {

	private final HttpResponse response;
	/**
	 * Kept so the caller can release its connection once the response has been read.
	 */
	private final HttpPost post;
	private final CloseableHttpClient client;

	/**
	 * Owns nothing itself. The caller must release the post and close the client after reading.
	 */
	HttpExchange(HttpResponse response, HttpPost post, CloseableHttpClient client) {
		this.response = response;
		this.post = post;
		this.client = client;
	}

	HttpResponse getResponse() {
		return response;
	}

	HttpPost getPost() {
		return post;
	}

	CloseableHttpClient getClient() {
		return client;
	}
}
