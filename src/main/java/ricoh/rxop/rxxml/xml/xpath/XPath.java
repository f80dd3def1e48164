package ricoh.rxop.rxxml.xml.xpath;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * Minimal XPath evaluator working on kxml2 kdom nodes.
 * 
 * Does not implement the full complement of XPath functions and features,
 * only a very small subset.
 */
public class XPath {

	public static final String VERSION;

	private static final String[] tokens;

	static {
		String[] strings = new String[5];
		int count = unpack("", strings, 0);
		unpack("", strings, count);
		tokens = strings;
		VERSION = tokens[1];
	}

	/**
	 * Default ctor
	 */
	protected XPath(){
	}

	/**
	 * Splits a packed block of length-prefixed encoded strings into out,
	 * starting at offset. An empty block writes nothing.
	 * 
	 * @return the index after the last string written
	 */
	private static int unpack(String packed, String[] out, int offset) {
		int length = packed.length();
		if (length == 0) {
			return offset;
		}
		int segmentLength = 2;
		int position = -1;
		while (true) {
			position++;
			out[offset++] = decode(packed.substring(position, position + segmentLength));
			position += segmentLength;
			if (position >= length) {
				return offset;
			}
			segmentLength = packed.charAt(position);
		}
	}

	/**
	 * Decodes one encoded string.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 93;
					break;
				case 4:
					key = 118;
					break;
				case 5:
					key = 94;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * evaluate
	 * 
	 * Convenience overload that evaluates with return type 1 and casts the result to String
	 * 
	 * @return String that is the result of the provided XPath expression
	 * @param expression String that is the XPath expression to evaluate
	 * @param context Object that is a context for evaluating the expression
	 * @throws XPathExpressionException
	 */
	public String evaluate(String expression, Object context) throws XPathExpressionException {
		return (String)evaluate(expression, context, 1);
	}
	
	/**
	 * evaluate
	 *
	 * Returns the value of an attribute of the selected node, the text of the selected node,
	 * the first selected element or a list of the selected nodes
	 *
	 * Does not implement the full complement of XPath functions and features, only a very small subset
	 * @return Object that is the result of the expression
	 * @param expression String that is an XPath expression
	 * @throws XPathExpressionException
	 * @param context Object that is a context for evaluating the expression
	 * @param returnType int specifying the desired return type
	 */
	public Object evaluate(String expression, Object context, int returnType) throws XPathExpressionException {

		// An expression starting with '@' is an attribute of the context element
		String attributeName = "";
		int atIndex;
		if ((atIndex = expression.indexOf('@')) == 0) {
			Element root = (Element)context;
			if (root != null) {
				expression = expression.substring(1);
				return root.getAttributeValue(null, expression);
			}
			return "";
		}

		// Split off a trailing attribute or text selection
		int textIndex;
		if ((atIndex = expression.indexOf('@')) != -1) {
			attributeName = expression.substring(atIndex + 1);
			expression = expression.substring(0, atIndex - 1);
		}
		if ((textIndex = expression.indexOf(tokens[4])) == 0) {
			return new XPathText((Element)context).getTextContent();
		}
		if (textIndex != -1){
			expression = expression.substring(0, textIndex - 1);
		}

		// An absolute path is evaluated from the root element
		int separatorIndex = expression.indexOf('/');
		if (separatorIndex == 0) {
			if (context instanceof Element) {
				context = ((Element)context).getRoot();
			}

			expression = "" + expression;
		}

		ArrayList matchElements = selectNodes((Node)context, expression);

		if (atIndex != -1) {
			if (matchElements.size() == 0) {
				return "";
			}
			else {
				return ((Element)matchElements.get(0)).getAttributeValue("", attributeName);
			}
		}

		if (textIndex != -1) {
			if (matchElements.size() == 0) {
				return "";
			}
			else {
				return new XPathText((Element)matchElements.get(0)).getTextContent();
			}
		}

		// Return type 4 yields the first matching element, any other a node list
		if (returnType == 4) {
			if (matchElements.size() == 0) {
				return null;
			}
			else {
				return (Element)matchElements.get(0);
			}
		}

		return new NodeList(matchElements);
	}

	/**
	 * selectNodes
	 *
	 * Recursive method that selects nodes matching the given expression
	 *
	 * @return ArrayList of all element Nodes matching the filter expression
	 * @param context Node that is the subject node
	 * @param expression String that is an XPath filter expression
	 *
	 */
	protected ArrayList selectNodes(Node context, String expression) {

		String axis;
		String name;
		String descendant = "";
		String remainder;

		// Parse the current axis, separator and remainder from expression
		int separator = expression.indexOf("");
		if (separator != -1) {
			axis = expression.substring(0, separator);
		}
		else {
			axis = expression;
		}

		if (separator == -1) {
			name = "";
		}
		else {
			if (expression.charAt(separator + 1) == '/') {
				name = tokens[0];
			}
			else name = "";
		}
		
		if (separator != -1) {
			remainder = expression.substring(separator + name.length());
		}
		else {
			remainder = "";
		}

		// Split the descendant name off the remainder
		if (name.equals(tokens[3])) {
			int descendantSlash = remainder.indexOf('/');
			if (descendantSlash == -1) {
				descendant = remainder;
				remainder = "";
			}
			else {
				descendant = remainder.substring(0, descendantSlash);
				
				int postDescendantSlash = remainder.indexOf(tokens[3]);
				if (postDescendantSlash == descendantSlash) {
					remainder = "" + remainder.substring(descendantSlash);
				}
				else {
					remainder = remainder.substring(descendantSlash + 1);
				}
			}
		}

		ArrayList matchNodes = new ArrayList();

		// The axis parsed represents the current node
		boolean isCurrentNode = axis.equals("");
		
		if (isCurrentNode || axis.equals("")) {
			matchNodes.add(context);
		}
		else {
			// Look for an optional numbered position in the axis
			int specifiedIndex = -1;
			int positionStart = axis.indexOf("");
			int positionEnd = axis.indexOf("");
			if (positionStart != -1 && positionEnd != -1) {
				specifiedIndex = Integer.parseInt(axis.substring(positionStart + 1, positionEnd));
				axis = axis.substring(0, positionStart) + axis.substring(positionEnd + 1);
			}

			// Iterate over child nodes looking for a child node that is an element with a matching
			// name and tally up matches in index
			int indexMatches = 0;
			for (int i = 0; context != null && i < context.getChildCount(); i++) {
				Object childNode = context.getChild(i);
				Element child = (childNode instanceof Element) ? (Element)context.getChild(i) : null;
				if (child != null) {
					if (child.getName().equals(axis)) {
						if (specifiedIndex != -1){
							indexMatches++;
							if (specifiedIndex == indexMatches){
								matchNodes.add(child);
							}
						}
						else {
							matchNodes.add(child);
						}
					}
				}
			}
		}

		// Replace the matches by their descendants with the descendant name
		if (!descendant.equals("")) {
			ArrayList descendantMatches = new ArrayList();
			for (int m = 0; m < matchNodes.size(); m++) {
				ArrayList thisMatch = selectDescendants((Node)matchNodes.get(m), descendant);
				descendantMatches.addAll(thisMatch);
			}
			matchNodes.clear();
			matchNodes = descendantMatches;
		}

		// If remainder (XPath) expression remains to be parsed, carry on to evaluate
		// (depth first)
		if (!(remainder.equals(""))) {

			// Recurse on this method for each node in matchNodes
			// for the unparsed portion of the expression
			ArrayList granularMatches = new ArrayList();
			for (int mE = 0; mE < matchNodes.size(); mE++) {

				ArrayList thisNode = selectNodes((Node)matchNodes.get(mE), remainder);

				granularMatches.addAll(thisNode);
			}

			matchNodes.clear();
			matchNodes = granularMatches;
		}

		return matchNodes;
	}

	/**
	 * selectDescendants
	 *
	 * Selects the subject and its descendant nodes that are elements with the given name
	 *
	 * @param	context	Node that is the subject node
	 * @param	name		(String) The element name to match against
	 *
	 * @return	ArrayList of nodes matching name
	 */
	protected ArrayList selectDescendants(Node context, String name) {

		ArrayList matchElements = new ArrayList();

		if (context instanceof Element) {
			if (((Element)context).getName().equals(name)) {
				matchElements.add(context);
			}
		}

		for (int i = 0; i < context.getChildCount(); i++) {
			Object child = context.getChild(i);
			if (child instanceof Node) {
				Node next = (Node)child;
				ArrayList childMatches = selectDescendants(next, name);
				matchElements.addAll(childMatches);
			}
		}

		return matchElements;
	}

	/**
	 * main
	 * 
	 * Prints a fixed message to standard error
	 *
	 */
	public static void main(String[] args) {
		System.err.println(tokens[2]);
	}
}
