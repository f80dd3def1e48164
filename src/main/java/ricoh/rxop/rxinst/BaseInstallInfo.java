/*
 * Wraps an HttpXmlResponse, which XmlResponse keeps as source. getText and getContentType read the
 * body and content type straight from that source. The other getters return the install answer's
 * fields held in this object.
 */
package ricoh.rxop.rxinst;

/**
 * Base of the install-step answers read from an HttpXmlResponse.
 */
abstract class BaseInstallInfo extends XmlResponse {
	private String productId, name, version, vendor, result, resultMessage, encoding, contentLength;
	private boolean recoverable;

	/**
	 * HttpXmlResponse is accepted as the ConfigSource that XmlResponse stores.
	 */
	BaseInstallInfo(HttpXmlResponse response) {
		super(response);
	}

	String getText() {
		return source.getBody();
	}

	String getContentType() {
		return source.getContentType();
	}

	String getProductId() {
		return productId;
	}

	String getName() {
		return name;
	}

	String getVersion() {
		return version;
	}

	String getVendor() {
		return vendor;
	}

	String getResult() {
		return result;
	}

	String getResultMessage() {
		return resultMessage;
	}

	String getEncoding() {
		return encoding;
	}

	String getContentLength() {
		return contentLength;
	}

	boolean isRecoverable() {
		return recoverable;
	}
}
