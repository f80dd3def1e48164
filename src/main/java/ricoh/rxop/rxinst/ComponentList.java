/*
 * Builds an in-memory view of a paged component feed from a parsed XML document, reading header
 * fields, link entries and component entries through XPath expressions taken from a table of
 * strings decoded once at class load. The constructor fills the fields in a fixed order, and the
 * lookup methods then filter the stored component list by type, product id or title. Every loop
 * checks RicohJavaDevice.flowFlag; when it is nonzero, most loops stop after their first pass.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

public class ComponentList implements Debuggable {
    private String id = null;
    private String title = null;
    private String updated = null;
    /**
     * Holds ComponentLink objects in document order; the getter returns this same list, so changes
     * made by a caller show up here.
     */
    private ArrayList links = new ArrayList();
    private int totalResults = 0;
    private int startIndex = 0;
    private int itemsPerPage = 0;
    /**
     * Holds only components whose type matched a known branch in readComponents; unrecognised
     * entries are never added.
     */
    private ArrayList components = new ArrayList();
    /**
     * Decoded once in the static block below; lookups elsewhere index into it, so each index must
     * stay below 22.
     */
    private static final String[] strings;

    static {
        // The 22 slots match the number of segments the two tables are expected to hold; more
        // segments would overflow the array.
        String[] decoded = new String[22];
        int count = 0;
        // Two encoded tables of segments, each segment preceded by its length
        String encoded = "";
        int length = ""
                .length();
        // The first segment is 35 characters long ('#'); after that, each length is read from the
        // character just before its segment.
        char segmentLength = '#';
        int position = -1;
        boolean secondTable = false;

        while (true) {
            // The pre-increment steps past the length character, so the substring starts at the
            // first character of the segment.
            String segment = encoded.substring(++position, position + segmentLength);
            char[] chars = segment.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key cycles through seven values by character position, so index 9 uses 9 % 7
                // = 2 and is XORed with 116, while index 7 wraps back to 2.
                switch (index % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 103;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            // Interning lets equal decoded strings share a single instance across the JVM.
            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            // Another segment remains in the current table, so its length is read from the next
            // character and the loop goes on.
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }

            // The loop ends after the second table is used up; the first time the end is reached,
            // it switches tables instead.
            if (secondTable) {
                break;
            }

            secondTable = true;
            encoded = "";
            length = ""
                    .length();
            // The second table's first segment is 9 characters long ('\t').
            segmentLength = '\t';
            position = -1;
        }

        strings = decoded;
    }

    /**
     * The order matters only for how the fields fill in; any XPath or parse failure propagates, so
     * no partly built list is returned.
     */
    ComponentList(Document document) throws IOException, XPathExpressionException {
        this.readHeader(document);
        this.readLinks(document);
        this.readComponents(document);
    }

    private void readHeader(Document document) throws IOException, XPathExpressionException {
        XPathFactory factory = XPathFactory.newInstance();
        XPath path = factory.newXPath();
        // Each field comes from a separate XPath expression evaluated against the whole document.
        this.id = path.evaluate(strings[13], document);
        this.updated = path.evaluate(strings[1], document);
        this.title = path.evaluate(strings[3], document);

        try {
            this.totalResults = Integer.parseInt(path.evaluate(strings[21], document));
            this.startIndex = Integer.parseInt(path.evaluate(strings[2], document));
            this.itemsPerPage = Integer.parseInt(path.evaluate(strings[0], document));
        } catch (NumberFormatException e) {
            throw new IOException(strings[14]);
        }
    }

    /**
     * Each matching link node yields a ComponentLink built from three sub-expressions evaluated
     * relative to that node.
     */
    private void readLinks(Document document) throws XPathExpressionException {
        int flag = RicohJavaDevice.flowFlag;
        XPathFactory factory = XPathFactory.newInstance();
        XPath path = factory.newXPath();
        // result type 3 yields a node list
        NodeList nodes = (NodeList) path.evaluate(strings[20], document, 3);

        for (int index = 0; index < nodes.getLength(); ++index) {
            Node node = (Node) nodes.item(index);
            String first = path.evaluate(strings[16], node);
            String second = path.evaluate(strings[12], node);
            String third = path.evaluate(strings[10], node);
            this.links.add(new ComponentLink(first, second, third));
            // When flowFlag is nonzero, only the first link node is read.
            if (flag != 0) {
                break;
            }
        }

    }

    /**
     * Maps each component node to a Component subclass chosen by the type name found under that
     * node.
     */
    private void readComponents(Document document) throws XPathExpressionException {
        XPathFactory factory = XPathFactory.newInstance();
        XPath path = factory.newXPath();
        // result type 3 yields a node list
        NodeList nodes = (NodeList) path.evaluate(strings[7], document, 3);
        int flag = RicohJavaDevice.flowFlag;

        for (int index = 0; index < nodes.getLength(); ++index) {
            Node node = (Node) nodes.item(index);
            // result type 4 yields a single node
            Node typeNode = (Node) path.evaluate(strings[8], node, 4);
            String typeName = path.evaluate(strings[11], typeNode);
            // Enum-style identity comparison follows, so the branches only match the constants
            // that fromString returns.
            ComponentType type = ComponentType.fromString(typeName);
            Component component = null;
            if (flag != 0) {
                if (type == ComponentType.DISTRIBUTION_PACKAGE) {
                    component = new TypeJComponent(node);
                }
            } else if (type == ComponentType.DISTRIBUTION_PACKAGE) {
                component = new DistributionComponent(node);
            } else if (type == ComponentType.FIRMWARE) {
                component = new FirmwareComponent(node);
            } else if (type == ComponentType.TYPEC_APPLICATION) {
                component = new TypeCComponent(node);
            } else if (type == ComponentType.TYPEJ_APPLICATION) {
                component = new TypeJComponent(node);
            }

            // A null component means the type matched no branch, and such an entry is dropped
            // without error.
            if (component != null) {
                this.components.add(component);
            }

            if (flag != 0) {
                break;
            }
        }

    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdated() {
        return this.updated;
    }

    public ArrayList getLinks() {
        return this.links;
    }

    public int getTotalResults() {
        return this.totalResults;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getItemsPerPage() {
        return this.itemsPerPage;
    }

    public ArrayList getComponents() {
        return this.components;
    }

    /**
     * Returns a new array that keeps stored order, and an empty array rather than null when
     * nothing matches, so callers can iterate without a null check.
     */
    public Component[] getComponents(ComponentType type) {
        int flag = RicohJavaDevice.flowFlag;
        ArrayList matches = new ArrayList();

        for (int index = 0; index < this.components.size(); ++index) {
            Component component = (Component) this.components.get(index);
            if (flag != 0) {
                break;
            }

            // Types are compared by reference, so this relies on ComponentType values being single
            // instances.
            if (component.getComponentType() == type) {
                matches.add(component);
            }
        }

        // An empty result returns early instead of allocating a sized array.
        if (matches.size() == 0) {
            return new Component[0];
        }

        Component[] result = new Component[matches.size()];
        for (int index = 0; index < matches.size(); ++index) {
            if (flag != 0) {
                return result;
            }
            result[index] = (Component) matches.get(index);
        }

        return result;
    }

    /**
     * Returns the first FirmwareComponent whose module id contains a fixed decoded substring, or
     * null when none matches or the list is empty.
     */
    public FirmwareComponent getCVMComponent() {
        int flag = RicohJavaDevice.flowFlag;
        FirmwareComponent found = null;
        int index = 0;

        while (true) {
            if (index >= this.components.size()) {
                return found;
            }

            Object item = this.components.get(index);
            if (flag != 0 || item instanceof FirmwareComponent) {
                FirmwareComponent firmware = (FirmwareComponent) item;
                if (flag != 0) {
                    continue;
                }

                if (firmware.getModuleID().indexOf(strings[17]) != -1) {
                    return firmware;
                }
            }

            ++index;
        }
    }

    /**
     * Performs an exact, case-sensitive product-id match against TYPEJ_APPLICATION entries only,
     * stopping at the first hit.
     */
    public boolean hasTypeJComponent(String productId) {
        int flag = RicohJavaDevice.flowFlag;
        boolean found = false;
        Component[] typeJComponents = this.getComponents(ComponentType.TYPEJ_APPLICATION);
        // getComponents never returns null, so the null test here is only defensive and the empty
        // case just yields false.
        if (typeJComponents != null && typeJComponents.length > 0) {
            for (int index = 0; index < typeJComponents.length; ++index) {
                if (typeJComponents[index] instanceof TypeJComponent) {
                    TypeJComponent typeJ = (TypeJComponent) typeJComponents[index];
                    if (flag != 0) {
                        break;
                    }

                    if (typeJ.getProductId().equals(productId)) {
                        found = true;
                        break;
                    }
                }

                if (flag != 0) {
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Matches the title ignoring case and returns that component's product id, or an empty string
     * when there is no match, not null.
     */
    public String hasTypeJComponentByName(String name) {
        int flag = RicohJavaDevice.flowFlag;
        String productId = "";
        Component[] typeJComponents = this.getComponents(ComponentType.TYPEJ_APPLICATION);
        if (typeJComponents == null || typeJComponents.length <= 0) {
            return productId;
        }

        for (int index = 0; index < typeJComponents.length; ++index) {
            if (typeJComponents[index] instanceof TypeJComponent) {
                TypeJComponent typeJ = (TypeJComponent) typeJComponents[index];
                if (flag != 0) {
                    break;
                }

                // If several titles match, the first one in list order wins because of the break.
                if (typeJ.getTitle().equalsIgnoreCase(name)) {
                    productId = typeJ.getProductId();
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
        }

        return productId;
    }

    /**
     * Performs the same exact product-id match as hasTypeJComponent but returns the component
     * itself, or null when none matches.
     */
    public TypeJComponent getTypeJComponent(String productId) {
        int flag = RicohJavaDevice.flowFlag;
        TypeJComponent found = null;
        Component[] typeJComponents = this.getComponents(ComponentType.TYPEJ_APPLICATION);
        if (typeJComponents == null || typeJComponents.length <= 0) {
            return found;
        }

        for (int index = 0; index < typeJComponents.length; ++index) {
            if (typeJComponents[index] instanceof TypeJComponent) {
                TypeJComponent typeJ = (TypeJComponent) typeJComponents[index];
                if (flag != 0) {
                    break;
                }

                if (typeJ.getProductId().equals(productId)) {
                    found = typeJ;
                    break;
                }
            }

            if (flag != 0) {
                break;
            }
        }

        return found;
    }

    /**
     * Logs the header fields, then lets each link and each component log itself through its own
     * debug method.
     */
    @Override
    public void debug(Logger logger) {
        int flag = RicohJavaDevice.flowFlag;
        if (flag == 0) {
            // A null logger ends the call before anything is written, as long as flowFlag is zero.
            if (logger == null) {
                return;
            }

            logger.debug(strings[5]);
            logger.debug(strings[18] + this.id);
            logger.debug(strings[6] + this.title);
            logger.debug(strings[4] + this.updated);
            logger.debug(strings[9] + this.totalResults);
            logger.debug(strings[19] + this.startIndex);
        }
        logger.debug(strings[15] + this.itemsPerPage);

        if (flag == 0 && this.links != null) {
            for (int index = 0; index < this.links.size(); ++index) {
                ComponentLink link = (ComponentLink) this.links.get(index);
                link.debug(logger);
                if (flag != 0) {
                    break;
                }
            }
        }

        if (this.components != null) {
            int index = 0;

            // The do-while ends when the list is exhausted, and also after a single pass when
            // flowFlag is nonzero.
            do {
                if (index >= this.components.size()) {
                    break;
                }

                Component component = (Component) this.components.get(index);
                component.debug(logger);
                ++index;
            } while (flag == 0);
        }
    }
}
