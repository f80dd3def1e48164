/*
 * Builds a list of application descriptors from a parsed device configuration response and answers
 * name-based queries on it. The constructor walks every application node found under a root node.
 * It reads each field through XPath expressions held in the static lookupTable and stores one
 * AppDescriptor per node in entries. getEntries, findEntry, containsEntry, isActive and isEnabled
 * read that list, and debug writes it to a logger. lookupTable, matchKey and matchValue are filled
 * once by the static initializer, before any instance exists.
 */
package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * <p/>
 * This class maps the XML list of installed applications on the device to
 * descriptor objects.
 */
final class XmlAppList
    extends XmlResponse {
    /**
     * Holds one AppDescriptor per application node, in document order. It stays null when the
     * source was not ok, was not parsed, or yielded no document; each method here checks for that
     * and treats it as an empty list.
     */
    ArrayList entries = null;

    XmlAppList(
        ConfigSource source)
        throws XPathExpressionException {
        super(source);
        // Parsing happens only for a source reporting both success and a completed parse;
        // otherwise entries stays null.
        if (source.isOk() &&
            source.isParsed()) {
            Document document = getDocument();
            if (document == null) {
                return;
            }
            // The list is created only once a document exists, so a parsed response with no
            // application nodes gives an empty, non-null list.
            entries = new ArrayList();
            XPath xpath = XPathFactory.newInstance().newXPath();
            // result type 4 yields a Node, 3 yields a NodeList
            Node root = (Node) xpath.evaluate(lookupTable[2], document,
                                              4);
            NodeList appList =
                (NodeList) xpath.evaluate(lookupTable[13], root,
                                          3);
            // Each application node yields one descriptor. Every field is read in two steps:
            // select a child node with a lookupTable expression, then take its string value with
            // the shared expression at lookupTable[14].
            for (int i = 0; i < appList.getLength(); i++) {
                Node app = (Node) appList.item(i);
                Node appNode = (Node) xpath.evaluate(lookupTable[9], app,
                                                     4);
                String cabinet =
                    xpath.evaluate(lookupTable[7], appNode);
                Node nameNode = (Node) xpath.evaluate(lookupTable[6], app,
                                                      4);
                String name =
                    xpath.evaluate(lookupTable[14], nameNode);
                Node desNode =
                    (Node) xpath.evaluate(lookupTable[23], app,
                                          4);
                String description =
                    xpath.evaluate(lookupTable[14], desNode);
                // Unlike name and cabinet, the description falls back to an empty string when the
                // evaluation returns null; the later text fields do the same.
                if (description == null) {
                    description = "";
                }
                // State stays null unless the state node exists and has text; converting that text
                // is left to RicohJavaDeviceAppState.fromString.
                RicohJavaDeviceAppState state = null;
                Node stateNode = (Node) xpath.evaluate(lookupTable[3], app,
                                                       4);
                if (stateNode != null) {
                    String appState =
                        xpath.evaluate(lookupTable[14], stateNode);
                    if (appState != null) {
                        state = RicohJavaDeviceAppState.fromString(appState);
                    }
                }

                // lpNode is reused for each following field, so each assignment replaces the node
                // selected for the previous field.
                Node lpNode = (Node) xpath.evaluate(lookupTable[15],
                                                    app, 4);
                String loginpriv =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (loginpriv == null) {
                    loginpriv = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[16],
                                               app, 4);
                String appProperty =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (appProperty == null) {
                    appProperty = "";
                }
                // Priority follows the same rule as state: null unless the node exists and has
                // text.
                RicohJavaDeviceAppPriority priority = null;
                Node priorityNode = (Node) xpath.evaluate(lookupTable[0],
                                                          app,
                                                          4);
                if (priorityNode != null) {
                    String appPriority =
                        xpath.evaluate(lookupTable[14], priorityNode);
                    if (appPriority != null) {
                        priority = RicohJavaDeviceAppPriority.fromString(appPriority);
                    }
                }

                lpNode = (Node) xpath.evaluate(lookupTable[12],
                                               app, 4);
                String scrollNorm =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (scrollNorm == null) {
                    scrollNorm = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[5],
                                               app, 4);
                String scrollComp =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (scrollComp == null) {
                    scrollComp = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[25],
                                               app, 4);
                String iconSmallL1 =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (iconSmallL1 == null) {
                    iconSmallL1 = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[20],
                                               app, 4);
                String iconLargeL1 =
                    xpath.evaluate(lookupTable[14], lpNode);
                if (iconLargeL1 == null) {
                    iconLargeL1 = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[18],
                                               app, 4);

                // From here on the node is checked for null before its text is read, so a missing
                // node leaves the field empty instead of being passed to evaluate.
                String iconSmallL2 = "";
                if (lpNode != null) {
                    iconSmallL2 = xpath
                        .evaluate(lookupTable[14], lpNode);
                }
                if (iconSmallL2 == null) {
                    iconSmallL2 = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[8],
                                               app, 4);

                String extraProperty = "";
                if (lpNode != null) {
                    extraProperty = xpath
                        .evaluate(lookupTable[14], lpNode);
                }
                if (extraProperty == null) {
                    extraProperty = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[21],
                                               app, 4);

                String iconLargeL2 = "";
                if (lpNode != null) {
                    iconLargeL2 = xpath
                        .evaluate(lookupTable[14], lpNode);
                }
                if (iconLargeL2 == null) {
                    iconLargeL2 = "";
                }
                lpNode = (Node) xpath.evaluate(lookupTable[24],
                                               app, 4);
                String iconHeading = "";
                if (lpNode != null) {
                    iconHeading = xpath
                        .evaluate(lookupTable[14], lpNode);
                }
                if (iconHeading == null) {
                    iconHeading = "";
                }
                // Argument order differs from read order: extraProperty is passed right after
                // appProperty, and description, state and priority follow it.
                AppDescriptor descriptor =
                    new AppDescriptor(name, cabinet, loginpriv,
                                      appProperty,
                                      extraProperty,
                                      description, state, priority,
                                      scrollNorm, scrollComp, iconSmallL1,
                                      iconLargeL1,
                                      iconSmallL2,
                                      iconLargeL2,
                                      iconHeading);
                entries.add(descriptor);
            }
        }
    }

    /**
     * Shared by all instances and filled once by the static initializer; its entries serve as
     * XPath expressions in the constructor and as log message prefixes in debug.
     */
    private static final String[] lookupTable;

    /**
     * matchKey and matchValue are copied from lookupTable entries 22 and 10 and are read only by
     * translate.
     */
    private static String matchKey;
    private static String matchValue;

    /**
     * Quick access to retrieve the contained data.
     *
     * @return the array of all entries describing the installed applications.
     */
    AppDescriptor[] getEntries() {
        // Returns a fresh array on every call, so changing it does not change entries, though the
        // descriptors themselves are shared; an unbuilt list gives a zero-length array, not null.
        if (entries == null) {
            return new AppDescriptor[0];
        }
        AppDescriptor[] result = new AppDescriptor[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            result[i] = (AppDescriptor) entries.get(i);
        }
        return result;
    }

    /**
     * Locate an application descriptor in this list.
     *
     * @param entry of application to be searched.
     *
     * @return reference to the name entry, or null if there is none.
     */
    AppDescriptor findEntry(
        String entry) {
        if (entries == null) {
            return null;
        }
        // Linear scan by exact, case-sensitive name; with duplicate names the first in document
        // order wins. A null entry throws NullPointerException once the list has an element.
        for (Iterator e = entries.iterator(); e.hasNext();) {
            AppDescriptor desc = (AppDescriptor) e.next();
            if (entry.equals(desc.getName())) {
                return desc;
            }
        }
        return null;
    }

    /**
     * Check if an application is contained in the list.
     *
     * @param entry is the name of the application to search for.
     *
     * @return whether the entry was found or not.
     */
    boolean containsEntry(
        String entry) {
        if (entries == null) {
            return false;
        }
        // Same scan as findEntry, returning true exactly when findEntry would return a descriptor.
        for (Iterator e = entries.iterator(); e.hasNext();) {
            AppDescriptor desc = (AppDescriptor) e.next();
            if (entry.equals(desc.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Search the list of installed applications for a specific entry and check if
     * the <code>active</code> flag is set for this entry.
     *
     * @param entry is the name of the application to search for.
     *
     * @return the active flag value.
     */
    boolean isActive(
        String entry) {
        // An unknown name, or a list that was never built, reads as inactive rather than raising
        // an error.
        AppDescriptor desc = findEntry(entry);
        if (desc == null) {
            return false;
        }
        return desc.isActive();
    }

    /**
     * Search the list of installed applications for a specific entry and check if
     * the <code>enabled</code> flag is set for this entry.
     *
     * @param entry is the name of the application to search for.
     *
     * @return the enable flag value.
     */
    boolean isEnabled(
        String entry) {
        // An unknown name, or a list that was never built, reads as not enabled.
        AppDescriptor desc = findEntry(entry);
        if (desc == null) {
            return false;
        }
        return desc.isEnabled();
    }

    /**
     * Write the contents of this object and its contained lists out to the supplied
     * logger for debugging purposes.
     *
     * @param logger is the to be used stream to write to.
     */
    @Override
    public void debug(
        Logger logger) {
        // A null logger is ignored. The endpoint is written at trace level while the other
        // response fields use debug, so it appears only when trace is enabled.
        if (logger == null) {
            return;
        }
        logger.debug(lookupTable[11]);
        logger.trace(lookupTable[17] + getEndpoint());
        logger.debug(lookupTable[1] + getDetail());
        logger.debug(lookupTable[19] + getMessage());
        logger.debug(lookupTable[4] + getStatusCode());
        // Header fields are logged even when no list was built; descriptors follow, each logging
        // itself.
        if (entries == null) {
            return;
        }
        for (Iterator e = entries.iterator(); e.hasNext();) {
            AppDescriptor desc = (AppDescriptor) e.next();
            desc.debug(logger);
        }
    }

    static String translate(
        String lookup) {
        // Returns matchValue only for an exact match of matchKey and an empty string for anything
        // else; a null lookup throws NullPointerException.
        return
            lookup.equals(XmlAppList.matchKey) ? XmlAppList.matchValue :
                "";
    }

    /**
     * Decodes the length-prefixed segments of an encoded string into the
     * supplied array, starting at the given position.
     *
     * @return the next free position in the array.
     */
    private static int decodeSegments(
        String encoded, String[] out, int count) {
        // The input is a chain of segments: the first is 14 chars long, and each later one is
        // preceded by a single char whose numeric value is its length. For example, starting at
        // pos -1 the loop moves to 0, decodes chars 0 to 13 and lands on 14; if more text remains,
        // char 14 gives the next length, and the next pass steps to 15 and decodes from there.
        int length = encoded.length();
        int segmentLength = 14;
        int pos = -1;
        do {
            pos++;
            // count advances after each store, so the returned value is the slot where a following
            // call should start writing.
            out[count++] = decodeSegment(encoded.substring(pos, pos + segmentLength));
            pos += segmentLength;
            if (pos < length) {
                segmentLength = encoded.charAt(pos);
            }
        } while (pos < length);
        return count;
    }

    private static String decodeSegment(
        String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            // Each char is XORed with a mask chosen by its position modulo 7, so the mask pattern
            // repeats every seven chars and applying it twice restores the input.
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        // Interning returns the canonical String instance, so equal text interned elsewhere is the
        // same object.
        return new String(chars).intern();
    }

    static {
        // The 26 slots must cover every index used above, up to 25. The first call's returned
        // position is passed to the second so both inputs fill one array consecutively; the second
        // result is discarded.
        String[] decoded = new String[26];
        int count = 0;
        count = decodeSegments("", decoded, count);
        decodeSegments("", decoded, count);
        lookupTable = decoded;
        // These assignments must follow the one to lookupTable, since they read from it.
        matchKey = lookupTable[22];
        matchValue = lookupTable[10];
    }
}
