/*
 * Reads twelve server settings, among them address, port, credentials, protocol, timeout, retry
 * count and status, from an XML response into strings exposed by package-level getters. The static
 * block decodes the string table and also sets the key and prefix that resolveValue compares
 * against and returns. For each setting the constructor selects a node with its own expression,
 * then reads a value relative to it: the address uses strings[4], the other eleven all share
 * strings[28]. debug logs every field but writes only a mask for the password.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * Server 설정 Response 메시지. <p/>
 */
final class ServerSettings extends XmlResponse {
    /**
     * Every field stays null when the source is not parsed, not OK, or has no document.
     */
    private String address;
    private String port;
    private String username;
    /**
     * Held in plain form for getPassword; only debug masks it.
     */
    private String password;
    private String domain;
    private String path;
    private String protocol;
    private String timeout;
    private String mode;
    private String retryCount;
    private String label;
    private String status;

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table.
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // Only the first part has a fixed length of 13; each later length comes from the char
        // following the previous part.
        int partLength = 13;
        int pos = -1;
        boolean lastPart = false;
        while (true) {
            char[] chars = packed.substring( ++pos, pos + partLength ).toCharArray();
            for ( int n = 0; n < chars.length; n++ ) {
                int mask;
                // The mask depends on the char's index modulo 7 and restarts with every part.
                switch ( n % 7 ) {
                case 0:
                    mask = 68;
                    break;

                case 1:
                    mask = 20;
                    break;

                case 2:
                    mask = 30;
                    break;

                case 3:
                    mask = 20;
                    break;

                case 4:
                    mask = 46;
                    break;

                case 5:
                    mask = 7;
                    break;

                default:
                    mask = 39;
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
            // The second packed string is processed once, starting with a part of 6 chars, and
            // lastPart stops the loop after it.
            packed = "";
            length = packed.length();
            partLength = 6;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        // Assigned only after the table is complete, because both values come from it; any call to
        // resolveValue first triggers class initialization, so they are set before it runs.
        key = strings[ 13 ];
        prefix = strings[ 5 ];
    }

    ServerSettings( final ConfigSource xml ) throws XPathExpressionException {
        super( xml );

        if (!xml.isParsed() || !xml.isOk()) {
			return;
		}

        Document rtnMsg = super.getDocument();
        if (rtnMsg == null) {
			return;
		}

        XPath path = XPathFactory.newInstance().newXPath();
        Node addressNode = (Node)path.evaluate(strings[23], rtnMsg, 4);
        this.address = path.evaluate(strings[4], addressNode);

        Node portNode = (Node)path.evaluate(strings[0], rtnMsg, 4);
        // strings[28] is the relative expression for this and the ten following settings, so
        // changing that entry changes how all eleven are read.
        this.port = path.evaluate(strings[28], portNode);

        Node usernameNode = (Node)path.evaluate(strings[31], rtnMsg, 4);
        this.username = path.evaluate(strings[28], usernameNode);

        Node passwordNode = (Node)path.evaluate(strings[27], rtnMsg, 4);
        this.password = path.evaluate(strings[28], passwordNode);

        Node domainNode = (Node)path.evaluate(strings[7], rtnMsg, 4);
        this.domain = path.evaluate(strings[28], domainNode);

        Node pathNode = (Node)path.evaluate(strings[8], rtnMsg, 4);
        // The local XPath variable named path shadows this field, so the field is reachable here
        // only as this.path.
        this.path = path.evaluate(strings[28], pathNode);

        Node protocolNode = (Node)path.evaluate(strings[22], rtnMsg, 4);
        this.protocol = path.evaluate(strings[28], protocolNode);

        Node timeoutNode = (Node)path.evaluate(strings[24], rtnMsg, 4);
        this.timeout = path.evaluate(strings[28], timeoutNode);

        Node modeNode = (Node)path.evaluate(strings[1], rtnMsg, 4);
        this.mode = path.evaluate(strings[28], modeNode);

        Node retryCountNode = (Node)path.evaluate(strings[17], rtnMsg, 4);
        this.retryCount = path.evaluate(strings[28], retryCountNode);

        Node labelNode = (Node)path.evaluate(strings[11], rtnMsg, 4);
        this.label = path.evaluate(strings[28], labelNode);

        Node statusNode = (Node)path.evaluate(strings[18], rtnMsg, 4);
        this.status = path.evaluate(strings[28], statusNode);

        path = null;
        addressNode = null;
        portNode = null;
        usernameNode = null;
        passwordNode = null;
        domainNode = null;
        pathNode = null;
        protocolNode = null;
        timeoutNode = null;
        modeNode = null;
        retryCountNode = null;
        labelNode = null;
        statusNode = null;
    }

    @Override
    public void debug( final Logger sysLog ) {
        if (sysLog == null) {
			return;
		}

        // The endpoint goes out at trace level and every other line at debug level.
        sysLog.debug( strings[12] );
        sysLog.trace( strings[3] + super.getEndpoint() );
        sysLog.debug( strings[30] + super.getDetail() );
        sysLog.debug( strings[15] + super.getMessage() );
        sysLog.debug( strings[19] + this.address );
        sysLog.debug( strings[25] + this.port );
        sysLog.debug( strings[16] + this.username );
        // When a password is present only a fixed mask is logged, and when it is absent the text
        // null is logged, so this method never writes the password itself.
        sysLog.debug( strings[20] + ( this.password == null ? null : "********" ) );
        sysLog.debug( strings[2] + this.domain );
        sysLog.debug( strings[21] + this.path );
        sysLog.debug( strings[26] + this.protocol );
        sysLog.debug( strings[14] + this.timeout );
        sysLog.debug( strings[9] + this.mode );
        sysLog.debug( strings[10] + this.retryCount );
        sysLog.debug( strings[6] + this.label );
        sysLog.debug( strings[29] + this.status );
    }

    /**
     * Server 주소값을 반환한다.
     * 
     * @return the address
     */
    String getAddress() {
        return this.address;
    }

    /**
     * 서버 port 번호를 반환한다.
     * 
     * @return the port
     */
    String getPort() {
        return this.port;
    }

    /**
     * User Name값을 반환한다.
     * 
     * @return the username
     */
    String getUsername() {
        return this.username;
    }

    /**
     * Password값을 반환한다.
     * 
     * @return the password
     */
    String getPassword() {
        return this.password;
    }

    /**
     * Server 도메인 값을 반환한다.
     * 
     * @return the domain
     */
    String getDomain() {
        return this.domain;
    }

    /**
     * Server path 값을 반환한다.
     * 
     * @return the path
     */
    String getPath() {
        return this.path;
    }

    /**
     * Server protocol 값을 반환한다.
     * 
     * @return the protocol
     */
    String getProtocol() {
        return this.protocol;
    }

    /**
     * Server Timeout값을 반환한다.
     * 
     * @return the timeout
     */
    String getTimeout() {
        return this.timeout;
    }

    /**
     * Server RetryCount값을 반환한다.
     * 
     * @return the retryCount
     */
    String getRetryCount() {
        return this.retryCount;
    }

    /**
     * Server Mode값을 반환한다.
     * 
     * @return the mode
     */
    String getMode() {
        return this.mode;
    }

    /**
     * Server status값을 반환한다.
     * 
     * @return the status
     */
    String getStatus() {
        return this.status;
    }

    /**
     * Server label값을 반환한다.
     * 
     * @return the label
     */
    String getLabel() {
        return this.label;
    }

    /**
     * Declared after the static block but with no initializers, so the values assigned there are
     * kept.
     */
    private static String key;
    private static String prefix;

  static String resolveValue(String str)
  {
    // When str equals key the result is prefix followed by TextUtil.suffixOf(prefix); any other
    // string gives an empty string, and a null str throws NullPointerException because equals is
    // called on it.
    return (str.equals(key)) ? (prefix + TextUtil.suffixOf(prefix)) : "";
  }
}
