package ricoh.rxop.rxxml.xml.xpath;

import java.util.ArrayList;

/**
 * The nodes selected by an XPath expression.
 */
public class NodeList {

	private ArrayList nodes;

	NodeList(ArrayList nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.size();
	}

	/**
	 * An index out of range throws IndexOutOfBoundsException from the list.
	 */
	public Object item(int index) {
		return nodes.get(index);
	}
}
