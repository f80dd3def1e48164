/*
 * Reports a failed install step with an operation, a code and a message, optionally holding the
 * step info that caused it. The info constructor picks the message format by HTTP status and by
 * the info's concrete type. isFatal asks that step whether it can be recovered from, and debug
 * logs the fields and then delegates to the step. Log labels come from the strings table built in
 * the static block.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.logging.log4j.Logger;

final class RxInstallException extends Exception implements Debuggable {
    private String code = null;
    private Exception cause = null;
    private String operation = null;
    private String message = null;
    private BaseInstallInfo step;
    private static final String[] strings;

    static {
        // The table has seven slots, filled by two unpack calls; the second starts at the index
        // the first returns.
        String[] decoded = new String[7];
        int count = unpack("", 14, decoded, 0);
        unpack("", 23, decoded, count);
        strings = decoded;
    }

    /**
     * Splits a packed block into chunks, each later chunk preceded by its length, and decodes every chunk.
     */
    private static int unpack(String packed, int firstChunkLength, String[] out, int count) {
        int chunkLength = firstChunkLength;
        // pos starts at -1 so the first chunk begins at index 0. Each later chunk is preceded by a
        // single character whose char value is its length, and the next increment skips that
        // character.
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
        // Every character is XORed with a key that cycles through seven values by position.
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 103;
            case 1:
                return 114;
            case 2:
                return 44;
            case 3:
                return 113;
            case 4:
                return 60;
            case 5:
                return 29;
            default:
                return 85;
        }
    }

    RxInstallException(final String operation, final String code, final Exception cause) {
        this.cause = cause;
        this.operation = operation;
        this.code = code;
        // cause must be non-null because its message is read here.
        this.message = cause.getMessage();
    }

    RxInstallException(final String operation, final String code, final String errorMessage) {
        this.operation = operation;
        this.code = code;
        this.message = errorMessage;
    }

    RxInstallException(final BaseInstallInfo info) {
        this.step = info;
        // info must be non-null. The operation and code come from the info's message and detail.
        operation = info.getMessage();
        code = info.getDetail();
        // With an OK status, both XPath info types get the result, result message, formatted
        // title, subtitle and formatted origin joined by separators. XPathDeviceInfo is checked
        // first and uses a different separator after the result. Any other info gets only the
        // formatted result and its result message.
        if (info.isHttpOk()) {
            if (info instanceof XPathDeviceInfo) {
                final XPathDeviceInfo xinfo = (XPathDeviceInfo) info;
                message = InstallFormatter.formatResult(xinfo.getResult()) + strings[2] + xinfo.getResultMessage() + strings[6] +
                        InstallFormatter.formatValue(xinfo.getTitle()) + strings[6] + xinfo.getSubtitle() + strings[6] +
                        InstallFormatter.formatOrigin(xinfo.getOrigin());
            } else if (info instanceof XPathInstallInfo) {
                final XPathInstallInfo xinfo = (XPathInstallInfo) info;
                message = InstallFormatter.formatResult(xinfo.getResult()) + strings[6] + xinfo.getResultMessage() + strings[6] +
                        InstallFormatter.formatValue(xinfo.getTitle()) + strings[6] + xinfo.getSubtitle() + strings[6] +
                        InstallFormatter.formatOrigin(xinfo.getOrigin());
            } else {
                message = InstallFormatter.formatResult(info.getResult()) + " " + info.getResultMessage();
            }
        } else {
            // A non-OK status gives a label followed by the status code and the info's message.
            message = strings[5] + info.getStatusCode() + " " + info.getMessage();
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    BaseInstallInfo getStep() {
        return step;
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
        // True only for a stored IOException cause; the info constructor never sets cause.
        return (cause == null ? false : cause instanceof IOException);
    }

    boolean isFatal() {
        // Only exceptions built from step info can be fatal, and then only when that step reports
        // it is not recoverable.
        return (step == null ? false : !step.isRecoverable());
    }

    @Override
    public void debug(Logger logger) {
        // A null logger is ignored. The fields are logged first, then the step's own debug output
        // when a step exists.
        if (logger == null) {
            return;
        }
        logger.debug(strings[4]);
        logger.debug(strings[3] + code);
        logger.debug(strings[0] + operation);
        logger.debug(strings[1] + message);
        if (step == null) {
            return;
        }
        step.debug(logger);
    }
}
