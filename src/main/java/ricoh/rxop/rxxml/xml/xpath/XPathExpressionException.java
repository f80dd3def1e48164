package ricoh.rxop.rxxml.xml.xpath;

/**
 * Thrown when an XPath expression cannot be evaluated.
 */
public class XPathExpressionException extends Exception {

	/**
	 * Checked, so callers of evaluating methods must catch or declare it.
	 */
	public XPathExpressionException(String message) {
		super(message);
	}
}
