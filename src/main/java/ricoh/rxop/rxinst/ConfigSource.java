package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * A device's answer as the XML wrappers read it (HttpXmlResponse).
 */
interface ConfigSource extends Debuggable {
	/**
	 * Implementations must also provide debug(Logger), which XmlResponse.debug forwards to.
	 */
	boolean isOk();

	boolean isParsed();

	int getStatusCode();

	String getUrl();

	String getTitle();

	String getDetail();

	String getContentType();

	String getBody();

	Document getDocument();

	static String resolvePrefix(String value) {
		throw new UnsupportedOperationException();
	}
}
