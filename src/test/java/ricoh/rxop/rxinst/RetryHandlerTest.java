/*
 * Tests RetryHandler inside a real Apache HttpClient and by calling retryRequest directly. The
 * cases cover the retry-count limit, unknown hosts, refused or dropped connections after a wait,
 * plain IOExceptions after sending, and null arguments.
 */
package ricoh.rxop.rxinst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpCoreContext;
import org.junit.Test;

public class RetryHandlerTest {

	/**
	 * Builds the context that retryRequest reads: the request, and whether it was already sent.
	 */
	private static HttpClientContext context(boolean sent) {
		HttpClientContext context = HttpClientContext.create();
		context.setAttribute(HttpCoreContext.HTTP_REQUEST, new HttpGet("/"));
		context.setAttribute(HttpCoreContext.HTTP_REQ_SENT, sent);
		return context;
	}

	@Test
	public void clientRetriesAClosedPortThenFails() throws IOException {
		int port;
		// Port 0 binds any free port. Closing the socket leaves nothing listening, so every
		// connect is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		int[] attempts = new int[1];
		try (CloseableHttpClient client = HttpClientBuilder.create()
				.setRetryHandler(new RetryHandler(2, 10, false))
				.addInterceptorFirst((HttpRequestInterceptor) (request, ctx) -> attempts[0]++)
				.build()) {
			assertThrows(ConnectException.class, () -> client.execute(new HttpGet("http://127.0.0.1:" + port + "/")));
		}
		// The interceptor counts each attempt. One first try plus two retries from a count of 2
		// gives 3.
		assertEquals(3, attempts[0]);
	}

	@Test
	public void unknownHostAndUsedUpCountAreNotRetried() {
		RetryHandler handler = new RetryHandler(2, 0, true, false);
		// Count 1 is within the limit, so this false comes from the exception type.
		assertFalse(handler.retryRequest(new UnknownHostException(), 1, context(false)));
		assertTrue(handler.retryRequest(new NoHttpResponseException(""), 2, context(false)));
		// Count 3 is past the limit of 2, so even a retriable exception is refused.
		assertFalse(handler.retryRequest(new NoHttpResponseException(""), 3, context(false)));
	}

	@Test
	public void droppedOrRefusedConnectionIsRetriedAfterTheRebootWait() {
		assertTrue(new RetryHandler(3, 0, false, false).retryRequest(new ConnectException(), 1, context(true)));
		long start = System.nanoTime();
		// The second argument is a wait in milliseconds. retryRequest blocks for it before
		// answering, so 200 ms shows as at least 200_000_000 ns.
		assertTrue(new RetryHandler(3, 200, false).retryRequest(new NoHttpResponseException(""), 1, context(true)));
		assertTrue(System.nanoTime() - start >= 200_000_000L);
	}

	@Test
	public void otherFailuresAreRetriedOnceSentOnlyWhenEnabled() {
		assertTrue(new RetryHandler(3, 0, false, false).retryRequest(new IOException(), 1, context(false)));
		// After sending, a plain IOException is retried only when the third argument is true.
		assertFalse(new RetryHandler(3, 0, false, false).retryRequest(new IOException(), 1, context(true)));
		assertTrue(new RetryHandler(3, 0, true, false).retryRequest(new IOException(), 1, context(true)));
	}

	@Test
	public void noExceptionOrNoRequestIsRefused() {
		RetryHandler handler = new RetryHandler(3, 0, false, false);
		// A null exception, or a context with no request, throws instead of returning false.
		assertThrows(IllegalArgumentException.class, () -> handler.retryRequest(null, 1, context(false)));
		assertThrows(IllegalArgumentException.class, () -> handler.retryRequest(new IOException(), 1, HttpClientContext.create()));
	}
}
