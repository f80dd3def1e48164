/*
 * Carries the outcome of a failed HTTP or XML install call: an operation, a code and a message,
 * plus an error code and detail read from an XML response body. Three constructors fill these
 * fields from a wrapped exception, a plain message, or an XmlResponse. The getters expose the
 * fields, and debug writes them to a logger followed by the response's own debug output. Log
 * labels and XPath expressions come from the strings table built once in the static block.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * HTTP or XML error
 */
final class RxHttpInstallException extends Exception implements Debuggable{
    private String code = null;
    private Exception cause = null;
    private String operation = null;
    private String message = null;
    private String errorCode = "";
    private String errorDetail = "";

    private XmlResponse response;
    private int httpStatusCode = -1;
    private static final String[] strings;

    static {
        // The table has eleven slots. The first unpack call fills from index 0 and returns the
        // next free index, and the second call continues from there.
        String[] decoded = new String[11];
        int count = unpack("", 4, decoded, 0);
        unpack("", 4, decoded, count);
        strings = decoded;
    }

    /**
     * Splits a packed block into chunks, each later chunk preceded by its length, and decodes every chunk.
     */
    private static int unpack(String packed, int firstChunkLength, String[] out, int count) {
        int chunkLength = firstChunkLength;
        // pos starts at -1 so the first increment lands on index 0. After each chunk, pos points
        // at a length character whose char value gives the next chunk's length, and the next
        // increment skips past it. For example, a first length of 4 and a char of value 2 at index
        // 4 give chunks at 0–3 and 5–6. The loop ends once pos reaches the end of packed.
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character is XORed with the key for its position, which cycles every seven
            // characters.
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 90;
            case 1:
                return 1;
            case 2:
                return 20;
            case 3:
                return 68;
            case 4:
                return 12;
            case 5:
                return 8;
            default:
                return 40;
        }
    }

    RxHttpInstallException(String operationString, String codeString, Exception causeException) {
        cause = causeException;
        operation = operationString;
        code = codeString;
        // The cause must be non-null, since its message becomes this exception's message.
        message = causeException.getMessage();
    }

    RxHttpInstallException(String operationString, String codeString, String errorMessage) {
        operation = operationString;
        code = codeString;
        message = errorMessage;
    }

    RxHttpInstallException(XmlResponse response) {
        this.operation = null;
        this.message = null;
        this.code = null;
        this.errorCode = "";
        this.errorDetail = "";
        this.httpStatusCode = -1;
        this.response = response;
        this.operation = response.getMessage();
        this.code = response.getDetail();
        // A non-OK HTTP status ends construction here, with a message built from the status code
        // and the response message. In this case errorCode and errorDetail stay empty.
        if(!response.isHttpOk()) {
            this.httpStatusCode = response.getStatusCode();
            this.message = strings[4] + response.getStatusCode() + " " + response.getMessage();
            return;
        }

        Document document = response.getDocument();
        // With an OK status but no document, the message stays null.
        if(document != null) {
            XPath path = XPathFactory.newInstance().newXPath();

            try {
                // Each lookup first selects a node, then reads a string from it. A missing node
                // leaves the matching field empty, and the message is still built from the
                // formatted code and the detail.
                Node node = (Node)path.evaluate(strings[10], document, 4);
                if(node != null) {
                    this.errorCode = path.evaluate(strings[3], node);
                }

                node = (Node)path.evaluate(strings[8], document, 4);
                if(node != null) {
                    this.errorDetail = path.evaluate(strings[5], node);
                }

                this.message = InstallFormatter.formatValue(this.errorCode) + strings[9] + this.errorDetail;
            } catch (XPathExpressionException e) {
                // A failing XPath expression replaces the message with a label plus the parser's
                // message. Any field already read keeps its value.
                this.message = strings[1] + e.getMessage();
            }
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    XmlResponse getResponse() {
        return response;
    }

    Exception getException() {
        return cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    String getCode() {
        return code;
    }

    String getOperation() {
        return operation;
    }

    boolean isIoError() {
        // True only when a cause was stored and it is an IOException. The message-only and
        // response constructors leave cause null.
        return (cause == null ? false : cause instanceof IOException);
    }

    String getErrorCode() {
        return errorCode;
    }

    String getErrorDetail() {
        return errorDetail;
    }

    @Override
    public void debug(Logger log) {
        // A null logger is ignored. Otherwise a header, the code, the operation and the message
        // are logged in that order, followed by the response's debug output if one was stored.
        if(log == null) {
            return;
        }
        log.debug(strings[7]);
        log.debug(strings[0] + code);
        log.debug(strings[6] + operation);

        log.debug(strings[2] + message);
        if(response != null) {
            response.debug(log);
        }
    }

    /**
     * Stays -1 unless the response constructor saw a non-OK status.
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
