/*
 * Parses a one-element document with kXML and evaluates attribute paths against its root element.
 */
package ricoh.rxop.rxxml.xml.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public class XPathTest {

	@Test
	public void readsAnAttributeOfTheContextElement() throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringReader("<device id=\"mfp-1\"/>"));
		Document document = new Document();
		document.parse(parser);
		Element root = document.getRootElement();
		XPath xpath = XPathFactory.newInstance().newXPath();
		assertEquals("mfp-1", xpath.evaluate("@id", root));
		// An attribute the element lacks gives null.
		assertNull(xpath.evaluate("@name", root));
	}
}
