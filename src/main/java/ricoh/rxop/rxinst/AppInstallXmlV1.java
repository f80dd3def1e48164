package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/*
 * Response wrapper that extracts an application descriptor from the XML document of its source.
 */
final class AppInstallXmlV1 extends XmlResponse {

    // module variables
    private static String tag;
    private static String suffix;
    private static final String[] strings;

    static {
        // string table, packed in two blobs where every entry after the first is preceded by its length
        String[] table = new String[24];
        int count = unpack("", 37, table, 0);
        unpack("", 9, table, count);
        strings = table;
        tag = table[0];
        suffix = table[14];
    }

    // instance variables
    AppDescriptor info;

    /**
     * Constructor
     *
     * @param src XML data
     */
    AppInstallXmlV1(ConfigSource src) throws XPathExpressionException {
        super(src);
        info = null;

        Document doc = null;
        // both checks on the source must pass before the document is read
        boolean yes = src.isOk();
        if (yes) {
            yes = src.isParsed();
        }
        if (yes) {
            doc = getDocument();
            if (doc != null) {
                // xml is well-formed, extract information
                XPath xpath = XPathFactory.newInstance().newXPath();

                // the return type 4 selects a node result
                final Node namespaceNode = (Node) xpath.evaluate(strings[19], doc, 4);
                final String namespace = xpath.evaluate(strings[15], namespaceNode);
                final Node appNameNode = (Node) xpath.evaluate(strings[21], doc, 4);
                final String app_name = xpath.evaluate(strings[17], appNameNode);
                final Node exitcodeMessageNode = (Node) xpath.evaluate(strings[23], doc, 4);
                final String exitcodeMessage = xpath.evaluate(strings[17], exitcodeMessageNode);
                final Node statusNode = (Node) xpath.evaluate(strings[20], doc, 4);
                final String status = xpath.evaluate(strings[17], statusNode);
                final RicohJavaDeviceAppState e_status = status == null ? null : RicohJavaDeviceAppState.fromString(status);
                final Node categoryNode = (Node) xpath.evaluate(strings[8], doc, 4);
                final String category = xpath.evaluate(strings[17], categoryNode);
                final Node exitcodeCodeNode = (Node) xpath.evaluate(strings[9], doc, 4);
                final String exitcodeCode = xpath.evaluate(strings[17], exitcodeCodeNode);
                final Node exitcodePriorityNode = (Node) xpath.evaluate(strings[11], doc, 4);
                final String exitcodePriority = xpath.evaluate(strings[17], exitcodePriorityNode);
                final RicohJavaDeviceAppPriority e_exitcodePriority = exitcodePriority == null ? null : RicohJavaDeviceAppPriority.fromString(exitcodePriority);
                final Node exitcodeRationaleNode = (Node) xpath.evaluate(strings[10], doc, 4);
                final String exitcodeRationale = xpath.evaluate(strings[17], exitcodeRationaleNode);
                final Node exitcodeVersionNode = (Node) xpath.evaluate(strings[2], doc, 4);
                final String exitcodeVersion = xpath.evaluate(strings[17], exitcodeVersionNode);
                final Node exitcodeAppletNode = (Node) xpath.evaluate(strings[3], doc, 4);
                final String exitcodeApplet = xpath.evaluate(strings[17], exitcodeAppletNode);
                final Node exitcodeSolutionNode = (Node) xpath.evaluate(strings[12], doc, 4);
                final String exitcodeSolution = xpath.evaluate(strings[17], exitcodeSolutionNode);
                final Node operatorNode = (Node) xpath.evaluate(strings[18], doc, 4);
                final String exitcodeOperator = operatorNode == null ? "" : xpath.evaluate(strings[17], operatorNode);
                final Node exitcodeNameNode = (Node) xpath.evaluate(strings[22], doc, 4);
                final String exitcodeName = xpath.evaluate(strings[17], exitcodeNameNode);
                final Node exitcodeNamespaceNode = (Node) xpath.evaluate(strings[6], doc, 4);
                final String exitcodeNamespace = xpath.evaluate(strings[17], exitcodeNamespaceNode);
                final Node suggestionNode = (Node) xpath.evaluate(strings[13], doc, 4);
                String exitcodeSuggestion = "";
                if (suggestionNode != null) {
                    exitcodeSuggestion = xpath.evaluate(strings[17], suggestionNode);
                    if (exitcodeSuggestion == null) {
                        exitcodeSuggestion = "";
                    }
                }
                // build AppDescriptor
                info = new AppDescriptor(app_name, namespace, category, exitcodeCode, exitcodeName, exitcodeMessage, e_status, e_exitcodePriority, exitcodeRationale, exitcodeVersion, exitcodeApplet, exitcodeSolution, exitcodeOperator, exitcodeNamespace, exitcodeSuggestion);
            }
        }
    }

    /**
     * Return the descriptor's 'O' flag
     *
     * @return boolean: the flag
     */
    boolean isOptionO() {
        return info.isOptionO();
    }

    /**
     * Return the descriptor's 'P' flag
     *
     * @return boolean: the flag
     */
    boolean isOptionP() {
        return info.isOptionP();
    }

    /**
     * Return the descriptor's 'Q' flag
     *
     * @return boolean: the flag
     */
    boolean isOptionQ() {
        return info.isOptionQ();
    }

    /**
     * Return the descriptor's 'M' flag
     *
     * @return boolean: the flag
     */
    boolean isOptionM() {
        return info.isOptionM();
    }

    /**
     * Return the descriptor's 'B' flag
     *
     * @return boolean: the flag
     */
    boolean isOptionB() {
        return info.isOptionB();
    }

    // provides access to decoded response data
    AppDescriptor getInfo() {
        return info;
    }

    /**
     * Dump response to log file
     *
     * @param logger: Log4j Logger for saving request
     */
    @Override
    public void debug(final Logger logger) {
        if (logger == null) return;
        logger.debug(strings[5]);
        logger.trace(strings[16] + getEndpoint());
        logger.debug(strings[1] + getDetail());
        logger.debug(strings[7] + getMessage());
        logger.debug(strings[4] + getStatusCode());
        if (info != null) {
            info.debug(logger);
        }
    }

    // resolve the suffix for this XML
    static String resolveSuffix(final String uri) {
        String s = "";
        if (uri.equals(tag)) {
            s = ConfigSource.resolvePrefix(suffix) + suffix;
        }
        return s;
    }

    // splits a blob into table entries, starting at index count; returns the next free index
    private static int unpack(String blob, int firstLength, String[] table, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            table[count++] = decode(blob.substring(pos, pos + length));
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        return new String(chars).intern();
    }

}
