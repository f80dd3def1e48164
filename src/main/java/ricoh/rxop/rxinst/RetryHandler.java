package ricoh.rxop.rxinst;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HttpContext;
import org.apache.logging.log4j.Logger;

public final class RetryHandler implements HttpRequestRetryHandler {
	private int retryCount;
	private boolean requestSentRetryEnabled;
	private int sleepTime = 5000;

	private boolean rebootHandler = false;
	private Logger logger = null;
	
	
	public RetryHandler(int retryCount, int sleepTime,
			boolean requestSentRetryEnabled) {
		this(retryCount, sleepTime, requestSentRetryEnabled, true);
	}

	RetryHandler() {
		this(3, 5000, false, false);
	}

	public RetryHandler(int retryCount, int sleepTime,
			boolean requestSentRetryEnabled, boolean rebootHandler) {
		this.retryCount = retryCount;
		this.sleepTime = sleepTime;
		this.requestSentRetryEnabled = requestSentRetryEnabled;
		this.rebootHandler = rebootHandler;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public boolean isRebootHandler() {
		return this.rebootHandler;
	}

	public void addLogger(Logger logger) {
		this.logger = logger;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {

		if (exception == null) {
			throw new IllegalArgumentException(messages[1]);
		}
		if (executionCount > this.retryCount) {
			return false;
		}
		if (exception instanceof UnknownHostException) {
			if (this.logger == null) {
				return false;
			}
			this.logger.trace(  messages[0]+exception.toString());
			return false;
		}
		final HttpClientContext clientContext = HttpClientContext.adapt(context);
		final HttpRequest request = clientContext.getRequest();
		if (request == null) {
			throw new IllegalArgumentException(messages[4]);
		}
		if (exception instanceof NoHttpResponseException || (exception instanceof InterruptedIOException)
				|| (exception instanceof ConnectException)
				|| (exception instanceof ConnectTimeoutException)
				|| (exception instanceof SocketException))
		{
			if (  this.logger != null ) {
				this.logger.trace(  messages[3] + exception.toString());
			}
			if (this.rebootHandler) {
				try {
					if (this.logger != null) {
						this.logger.trace(messages[2] + sleepTime);
					}
					Thread.sleep(this.sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return false;
				}
			}
			return true;
		}
		if (exception instanceof NoRouteToHostException && executionCount > 3) {
			if (this.logger != null) {
				this.logger.trace(messages[3] + exception.toString());
			}
			return true;
		}

		return !(clientContext.isRequestSent()) ? true : this.requestSentRetryEnabled;
	}
	private static final String[]	 messages = new String[5];
	// Each source holds XOR-masked chunks: the first chunk is 14 chars long,
	// every following chunk is preceded by a char giving its length.
	static {
		String[] v = new String[5];
		String[] sources = { "", "" };
		int n = 0;
		for (String s : sources) {
		    if (s.isEmpty()) {
		        continue;
		    }
		    char m = '\u000e';
		    int i = 0;
		    while (true) {
		        String s2 = s.substring(i, i + m);
		        char[] arr = s2.toCharArray();
		        for (int k = 0; k < arr.length; k++) {
		            switch (k % 7) {
		            case 0:
		                arr[k] = (char) (arr[k] ^ 'g');
		                break;
		            case 1:
		                arr[k] = (char) (arr[k] ^ '*');
		                break;
		            case 2:
		                arr[k] = (char) (arr[k] ^ '\f');
		                break;
		            case 3:
		                arr[k] = (char) (arr[k] ^ 'f');
		                break;
		            case 4:
		                arr[k] = (char) (arr[k] ^ '\u0003');
		                break;
		            case 5:
		                arr[k] = (char) (arr[k] ^ 'z');
		                break;
		            default:
		                arr[k] = (char) (arr[k] ^ ']');
		            }
		        }
		        v[n++] = new String(arr).intern();
		        i += m;
		        if (i >= s.length()) {
		            break;
		        }
		        m = (char) s.charAt(i);
		        i++;
		    }
		}
		messages[0] = v[0];
		messages[1] = v[1];
		messages[2] = v[2];
		messages[3] = v[3];
		messages[4] = v[4];
	}

}
