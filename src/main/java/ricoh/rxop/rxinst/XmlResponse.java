package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;

/**
 * Base of the wrappers of a device's XML answer: hands on its status, address, message, detail and document.
 */
abstract class XmlResponse implements Debuggable {
	/**
	 * Package-private and final, so subclasses read it directly; every getter below delegates to
	 * it.
	 */
	final ConfigSource source;

	XmlResponse(ConfigSource source) {
		this.source = source;
	}

	boolean isHttpOk() {
		return source.isOk();
	}

	int getStatusCode() {
		return source.getStatusCode();
	}

	String getEndpoint() {
		return source.getUrl();
	}

	String getMessage() {
		return source.getTitle();
	}

	String getDetail() {
		return source.getDetail();
	}

	Document getDocument() {
		return source.getDocument();
	}

	@Override
	public void debug(Logger log) {
		// Logs only the source; subclass fields are not written unless a subclass overrides this.
		source.debug(log);
	}
}
