/*
 * Reads two values, refresh and interval, from an XML response and keeps them as strings for the
 * getters and the debug log. The static block first builds the string table that supplies every
 * XPath expression and log label used here. The constructor then selects a node with one
 * expression and reads a string relative to it with a second. When the source is not parsed, not
 * OK, or has no document, both fields stay null.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * DNS Cache 정보 설정 Response 메시지. <p/>
 */
final class DnsCacheSettings extends XmlResponse {

    /**
     * Stays null unless the constructor reaches the XPath reads, and debug then logs it as null.
     */
    private String refresh;
    private String interval;

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table.
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // Length of the first part only; every later part's length is read from the char that
        // follows the previous part.
        int partLength = 14;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            // pos starts at -1 and is pre-incremented, so the first part begins at index 0 and
            // each later part begins just past its length char.
            char[] chars = packed.substring( ++pos, pos + partLength ).toCharArray();
            for ( int n = 0; n < chars.length; n++ ) {
                int mask;
                // Each char is XORed with a mask picked by its index modulo 7, so the masks repeat
                // every seven chars within a part.
                switch ( n % 7 ) {
                case 0:
                    mask = 123;
                    break;

                case 1:
                    mask = 83;
                    break;

                case 2:
                    mask = 124;
                    break;

                case 3:
                    mask = 83;
                    break;

                case 4:
                    mask = 47;
                    break;

                case 5:
                    mask = 64;
                    break;

                default:
                    mask = 62;
                    break;
                }
                chars[ n ] = (char)( chars[ n ] ^ mask );
            }
            decoded[ count++ ] = new String( chars ).intern();
            if ( ( pos += partLength ) < length ) {
                partLength = packed.charAt( pos );
                continue;
            }
            if ( lastPart ) {
                break;
            }
            // When the first packed string runs out, a second one is processed once, starting with
            // a part of 6 chars; lastPart stops the loop when it runs out.
            packed = "";
            length = packed.length();
            partLength = 6;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    DnsCacheSettings( final ConfigSource config ) throws XPathExpressionException {
        super( config );

        if ((!config.isParsed() || !config.isOk())) {
			return;
		}

        Document doc = super.getDocument();

        if (doc == null) {
			return;
		}

        XPath path = XPathFactory.newInstance().newXPath();
        // The first expression selects a node in the whole document, and the second is evaluated
        // relative to that node to give the string value.
        Node refreshNode = (Node)path.evaluate(strings[0], doc, 4);
        this.refresh = path.evaluate(strings[6], refreshNode);

        Node intervalNode = (Node)path.evaluate(strings[3], doc, 4);
        interval = path.evaluate(strings[8], intervalNode);
        path = null;
        refreshNode = null;
        intervalNode = null;
    }

    @Override
    public void debug( final Logger sysLog ) {
        if (sysLog == null) {
			return;
		}

        // The endpoint goes out at trace level and everything else at debug level.
        sysLog.debug( strings[7] );
        sysLog.trace( strings[9] + super.getEndpoint() );
        sysLog.debug( strings[5] + super.getDetail() );
        sysLog.debug( strings[4] + super.getMessage() );
        sysLog.debug( strings[1] + this.refresh );
        sysLog.debug( strings[2] + this.interval );
    }

    public String getIsDNSCacheRefresh() {
        return this.refresh;
    }

    public String getDNSCacheInterval() {
        return this.interval;
    }
}
