package ricoh.rxop.rxinst;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;

/**
 * An XML answer that carries an error code, detail and message; their element names are hidden.
 */
class ResponseSource extends XmlResponse {
	ResponseSource(ConfigSource source) {
		super(source);
	}

	String getErrorCode() {
		throw new UnsupportedOperationException();
	}

	String getErrorDetail() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only this getter declares XPathExpressionException; its callers must handle that checked
	 * exception.
	 */
	String getErrorMessage() throws XPathExpressionException {
		throw new UnsupportedOperationException();
	}
}
