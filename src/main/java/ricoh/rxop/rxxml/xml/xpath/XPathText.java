package ricoh.rxop.rxxml.xml.xpath;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The text content of an element: its text children joined.
 */
class XPathText {

	private Element element;

	XPathText(Element element) {
		this.element = element;
	}

	String getTextContent() {
		StringBuffer text = new StringBuffer();
		// A null element gives "". Only direct text children count: <a>x<b>y</b>z</a> gives "xz".
		for (int i = 0; element != null && i < element.getChildCount(); i++) {
			if (element.isText(i)) {
				text.append(element.getText(i));
			}
		}
		return text.toString();
	}
}
