/*
 * Fetches a fixed-width module listing from a device over FTP and parses it into a map from module
 * ID to version. A caller builds it with host and credentials and must call setLog with a non-null
 * Logger before getModuleID, because readModuleMap logs each step through that field. getModuleID
 * triggers readModuleMap, which opens a session, downloads the file and hands a reader to
 * parseModuleMap. Log messages, the remote file name and error suffixes come from the strings
 * table, filled once at class load by unpack, decode and keyAt.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.logging.log4j.Logger;

public class FTPModuleID {

    private String password = null;

    private String username = null;

    private String host = null;

    private Logger log = null;

    /**
     * Slots are read by fixed index, so changing the packed data's order shifts the messages and
     * the file name together.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        // The second unpack starts at the count returned by the first, so its segments fill the
        // slots after the first string's segments.
        int count = unpack("", '+', decoded, 0);
        unpack("", '+', decoded, count);
        strings = decoded;
    }

    public FTPModuleID(String host, String username, String password) {
        this.username = username;
        this.password = password;
        this.host = host;
    }

    /**
     * Each call opens and closes a full FTP session, so it throws IOException when the connection
     * is refused, login fails or the file cannot be retrieved.
     */
    public String getModuleID() throws IOException {
        String fwVersion = "";
        Map moduleMap = readModuleMap();
        return fwVersion;
    }

    public void setLog(Logger log) {
    	this.log = log;
    }

    private Map readModuleMap() throws IOException {
        FTPClient ftp = new FTPClient();
        String fileName = strings[2];
        boolean success = false;
        BufferedReader moduleIDReader = null;
        Map moduleMap = null;

        try {

            log.debug(strings[0]);

            ftp.connect(host);

            int reply = ftp.getReplyCode();

            // success first records whether the server greeting was positive and then whether
            // login worked; the finally block relies on it to decide whether to log out.
            success = FTPReply.isPositiveCompletion(reply);

            if (success) { success = ftp.login(username, password); }

            if (!success) { throw new IOException(host + strings[5]); }

            log.debug(strings[3]);
            // Passive mode makes the client open the data connection, which works when the client
            // is behind NAT or a firewall.
            ftp.enterLocalPassiveMode();

            // ASCII type lets the server convert line endings so readLine splits the rows
            // correctly.
            ftp.setFileType(FTP.ASCII_FILE_TYPE);

            InputStream moduleIDInputStream = ftp.retrieveFileStream(fileName);

            if (moduleIDInputStream == null) { throw new IOException(host + strings[1]); }

            log.debug(strings[6]);

            moduleIDReader = new BufferedReader(new InputStreamReader(moduleIDInputStream));

            moduleMap = parseModuleMap(moduleIDReader);

            log.debug(strings[4]);

        } catch (IOException ioerr) {
            throw ioerr;
        } finally {
            // IOExceptions during cleanup are caught and dropped, so the caller sees only the
            // exception from the try block.
            try {
                if (moduleIDReader != null) {
                    moduleIDReader.close();
                }
                if (success) {
                    ftp.logout();
                }
                if (ftp.isConnected()) {
                    ftp.disconnect();
                }
            } catch (IOException ioerr) {
            }
        }

        return moduleMap;
    }

    /**
     * The format is two header lines, then fixed-width rows until a line starting with '-'. It
     * returns a map from module ID to version.
     */
    private Map parseModuleMap(BufferedReader moduleIDReader) throws IOException {

        Map moduleMap = new HashMap();

        String line2 = moduleIDReader.readLine(); // throw away 1st line
        String line3 = moduleIDReader.readLine(); // throw away 2nd line

        String line = moduleIDReader.readLine(); // Read the 3rd line

        String componentName = "";
        String moduleID = "";
        String partnumber = "";
        String version = "";

        while (line != null) { // until the end of the file

            // An empty line would throw here, because charAt(0) needs at least one character.
            if ('-' == line.charAt(0)) { break; }

            // Column 0 is skipped, the name is columns 1–17 and the ID is columns 18–34. A row
            // shorter than 35 characters makes substring throw StringIndexOutOfBoundsException.
            componentName = line.substring(1, 18).trim();
            moduleID = line.substring(18, 35).trim();
            partnumber = "";
            version = "";

            // A 40-character row still yields its ID but keeps an empty version. The part number
            // is parsed but never stored.
            if (line.length() >= 52)
            {
                partnumber = line.substring(35, 52).trim();
                version = line.substring(52).trim();
            }

            // If a module ID repeats, the later row replaces the earlier one.
            moduleMap.put(moduleID, version);

            line = moduleIDReader.readLine(); //read next line
        }

        return moduleMap;
    }

    // Splits a string of length-prefixed segments and stores each decoded segment in target
    private static int unpack(String packed, char firstLength, String[] target, int index) {
        // The first segment's length is firstLength. After each segment, one char gives the next
        // segment's length. Example with firstLength 3: chars 0–2 are decoded, char 3 is read as
        // the next length, and the next segment starts at 4. It returns the index one past the
        // last slot written.
        int length = packed.length();
        char segmentLength = firstLength;
        // Starting at -1 makes pos++ land on 0 for the first segment and step over each length
        // char afterwards.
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

    /**
     * Each char is XORed with the key for its position inside the segment, so the key restarts for
     * every segment. The result is interned.
     */
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        // The key repeats every 7 positions: index 8 uses the same value as index 1.
        switch (index % 7) {
            case 0:
                return 112;
            case 1:
                return 27;
            case 2:
                return 35;
            case 3:
                return 107;
            case 4:
                return 110;
            case 5:
                return 1;
            default:
                return 110;
        }
    }

}
