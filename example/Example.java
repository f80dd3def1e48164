/*
 * Drives three library features in turn: a GET to a closed local port through an HttpClient using
 * the library's retry handler, with an interceptor counting attempts; an XPath attribute read on a
 * parsed XML string; and switching package caching on and reading it back.
 */
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;

import ricoh.rxop.rxinst.CvmZipPackage;
import ricoh.rxop.rxinst.RetryHandler;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * Uses the library as a caller does: a retrying HttpClient, an XPath read
 * and the package caching switch.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// A port on this machine that nothing listens on.
		int port;
		// Port 0 gets a free port, and closing the socket at once leaves nothing listening, so the
		// request below is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// A one-element array lets the lambda update the count, since captured locals must be
		// effectively final.
		int[] attempts = new int[1];
		try (CloseableHttpClient client = HttpClientBuilder.create()
				.setRetryHandler(new RetryHandler(2, 100, false))
				.addInterceptorFirst((org.apache.http.HttpRequestInterceptor) (request, context) -> {
					attempts[0]++;
					System.out.println("attempt " + attempts[0] + ": " + request.getRequestLine());
				})
				.build()) {
			client.execute(new HttpGet("http://127.0.0.1:" + port + "/"));
		} catch (IOException e) {
			// The count shows how many tries reached the interceptor before the failure surfaced.
			System.out.println("failed after " + attempts[0] + " attempts: " + e);
		}

		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringReader("<device id=\"mfp-1\"><name>office</name></device>"));
		Document document = new Document();
		document.parse(parser);
		// @id is evaluated against the root element, so it returns that element's id attribute,
		// here mfp-1.
		String id = XPathFactory.newInstance().newXPath().evaluate("@id", document.getRootElement());
		System.out.println("id attribute: " + id);

		CvmZipPackage.enableCaching(true);
		System.out.println("caching: " + CvmZipPackage.isCaching());
	}
}
