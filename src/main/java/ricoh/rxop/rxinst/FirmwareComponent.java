/*
 * Holds the firmware details of one component read from an XML node: module ID, part number,
 * version and latest update executioner, on top of what Component reads. The constructor lets
 * Component process the node, sets the type to firmware, then loadFields evaluates one XPath
 * expression per field against the same node. isCVMComponent tests the module ID for a substring,
 * and debug writes each field with a label. Expressions, labels and the substring come from a
 * strings table decoded at class load.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

public class FirmwareComponent extends Component implements Debuggable {

    private String moduleID = "";
    private String partNumber = "";
    private String version = "";
    private String latestUpdateExecutioner = "";

    FirmwareComponent(Node componentNode) throws XPathExpressionException {
        super(componentNode);
        // This runs after super returns, so this type is the one the object keeps.
        componentType = ComponentType.FIRMWARE;
        loadFields(componentNode);
    }

    private void loadFields(Node componentNode) throws XPathExpressionException {
        // load XML data into fields
        XPath xPath = XPathFactory.newInstance().newXPath();

        // All four expressions are evaluated against the same node the superclass received.
        moduleID = xPath.evaluate(strings[1], componentNode);
        partNumber = xPath.evaluate(strings[9], componentNode);
        version = xPath.evaluate(strings[2], componentNode);
        latestUpdateExecutioner = xPath.evaluate(strings[6], componentNode);
    }

    public boolean isCVMComponent() {
    	// It matches when the substring appears anywhere in the module ID, not only at the start.
    	return (moduleID.indexOf(strings[4]) != -1);
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getVersion() {
        return version;
    }

    public String getLatestUpdateExecutioner() {
        return latestUpdateExecutioner;
    }

    @Override
    public void debug(Logger log) {

        // A null logger returns before super.debug, so nothing is logged at all.
        if (log == null) {
            return;
        }

        // The superclass lines come first, then the firmware fields each prefixed by a label.
        super.debug(log);
        
        log.debug(strings[3]);
        log.debug(strings[7] + moduleID);
        log.debug(strings[0] + partNumber);
        log.debug(strings[8] + version);

        log.debug(strings[5] + latestUpdateExecutioner);
    }
    
    /**
     * Although declared after the methods, the static initializer runs at class load, before any
     * constructor, so loadFields always sees the table filled.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = unpack("", '\f', decoded, 0);
        // This continues at the slot count returned by the first call, filling the table's ten
        // slots in order.
        unpack("", '\t', decoded, count);
        strings = decoded;
    }

    // Splits a string of length-prefixed segments and stores each decoded segment in target
    private static int unpack(String packed, char firstLength, String[] target, int index) {
        // This uses the same segment layout as FTPModuleID.unpack.
        int length = packed.length();
        char segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[index++] = decode(packed.substring(pos, pos + segmentLength));
            if ((pos += segmentLength) >= length) {
                return index;
            }
            segmentLength = packed.charAt(pos);
        }
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        // These key values differ from FTPModuleID's, so packed data from one class cannot be
        // decoded by the other.
        switch (index % 7) {
            case 0:
                return 74;
            case 1:
                return 97;
            case 2:
                return 115;
            case 3:
                return 96;
            case 4:
                return 47;
            case 5:
                return 11;
            default:
                return 71;
        }
    }
}
