/*
 * Builds a map from host name to host address out of an XML response, for callers to read through
 * getEntries. The static block decodes the table of strings that supplies the XPath expressions
 * and log labels. The constructor selects one table node, lists the host nodes under it, and reads
 * a name and an address relative to each host. If the source is not parsed or not OK, or there is
 * no document, the map stays empty.
 */
package ricoh.rxop.rxinst;

import java.util.Hashtable;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * HOST Table GET Response 메시지. <p/>
 */
final class HostTable extends XmlResponse {

    /**
     * Keys are host names and values are addresses, both as strings read by XPath.
     */
    private Hashtable entries;

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // Only the first part has a fixed length of 6; the char after each part gives the next
        // part's length.
        int partLength = 6;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            char[] chars = packed.substring(++pos, pos + partLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                // Masks cycle by index modulo 7, so chars 0 and 7 of a part share the same mask.
                switch (n % 7) {
                case 0:
                    mask = 63;
                    break;

                case 1:
                    mask = 42;
                    break;

                case 2:
                    mask = 69;
                    break;

                case 3:
                    mask = 21;
                    break;

                case 4:
                    mask = 104;
                    break;

                case 5:
                    mask = 112;
                    break;

                default:
                    mask = 74;
                    break;
                }
                chars[n] = (char) (chars[n] ^ mask);
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < length) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second packed string is processed once, with a first part of 5 chars, and
            // lastPart ends the loop when it runs out.
            packed = "";
            length = packed.length();
            partLength = 5;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Creates a new instance of HostTable.
     *
     * @param response
     *            서버 응답 메시지
     *
     * @throws XPathExpressionException
     *             XPath 식을 해석 실패 시 발생한다.
     */
    HostTable(final ConfigSource response) throws XPathExpressionException {
        super(response);

        // Created before the early returns, so a failed or empty response still gives a non-null,
        // empty table from getEntries.
        this.entries = new Hashtable();

        if (!response.isParsed() || !response.isOk()) {
			return;
		}

        Document document = super.getDocument();

        if (document == null) {
			return;
		}

        XPath path = XPathFactory.newInstance().newXPath();

        // Host Table Objects
        Node hostTable = (Node) path.evaluate(strings[4], document, 4);
        // Evaluated relative to hostTable rather than the document, and the result is cast to
        // NodeList so the loop below can index it.
        NodeList hosts = (NodeList) path.evaluate(strings[9], hostTable, 3);
        // Host Table Entries
        for (int i = 0; i < hosts.getLength(); i++) {
            Node host = (Node) hosts.item(i);

            Node name = (Node) path.evaluate(strings[2], host, 4);
            String hostName = path.evaluate(strings[3], name);

            Node address = (Node) path.evaluate(strings[8], host, 4);
            String hostAddress = path.evaluate(strings[0], address);

            // Hashtable rejects a null key or value with NullPointerException, and a repeated host
            // name replaces the earlier address: two hosts with the same name and addresses A then
            // B leave only B.
            this.entries.put(hostName, hostAddress);
        }
    }

    /**
     * Host Table의 Hostname과 Address가 담겨진 Hashtable을 리턴한다.
     * <p/>
     *
     * @return Host Table의 Hostname과 Address가 담겨진 Hashtable
     */
    Hashtable getEntries() {
        // Returns the live table, not a copy, so changes made by a caller show up in this object.
        return this.entries;
    }

    /**
     * HOST Table GET Response 메시지를 SystemLog에 디버깅 정보를 생성한다. <p/>
     */
    @Override
    public void debug(final Logger sysLog) {
        if (sysLog == null) {
			return;
		}

        // The endpoint goes out at trace level, the header, detail and message at debug level.
        sysLog.debug(strings[1]);
        sysLog.trace(strings[5] + super.getEndpoint());
        sysLog.debug(strings[7] + super.getDetail());
        sysLog.debug(strings[6] + super.getMessage());
    }
}
