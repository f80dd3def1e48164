/*
 * Sends configuration requests over HTTP to home-key, function, state and settings endpoints. Each
 * request URL is buildBaseUrl() with a path from STRINGS appended. Read methods return the
 * response text of httpGet or httpGetWithParams, and plain write methods pass caller data
 * unchanged to httpPostBody. The three credential-bearing posts build a body from STRINGS prefixes
 * and values and send it with one header: the user name followed by
 * AESUtils.encrypt(configurator.label, password). STRINGS is filled by the static initializer
 * during class initialization, before any method can use it.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

class HomeKeyClient extends ConfigHttpClient {

    /**
     * Passed to the superclass and also kept here for its label, which is the first argument to
     * encrypt in each credential-bearing post.
     */
    final Configurator configurator;
    /**
     * Holds 28 entries that every method reads by fixed index, for paths, header names, body
     * prefixes and an error message, so changing the table order changes every call site.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table (paths, header and parameter names)
    static {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Only the first chunk length is given here; each later length is the character of packed
        // that directly follows the previous chunk.
        char chunkLength = '\u0015';
        int pos = -1;
        outer: while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int pending;
                // Both branches reach the XOR loop for a non-empty chunk; pending only decides
                // whether the end-of-chunk test runs first.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        // Once index reaches limit, every character of the chunk has been XORed
                        // and the buffer becomes one table entry.
                        if ((limit = limit) <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            // Mode -1, the default branch, consumes the first packed segment; when
                            // it runs out, the second segment is loaded with mode 0, and the end
                            // of that segment publishes STRINGS and leaves the outer loop.
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(pos);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '#';
                                    pos = -1;
                                    break;
                            }
                            pos++;
                            chunk = packed.substring(pos, pos + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char ch = target[targetIndex];
                        int keyByte;
                        // The key repeats every seven characters: index 9 gives 9 % 7 = 2 and key
                        // 97, and index 13 gives 6, which falls to the default 90.
                        switch (index % 7) {
                            case 0:
                                keyByte = 9;
                                break;
                            case 1:
                                keyByte = 22;
                                break;
                            case 2:
                                keyByte = 97;
                                break;
                            case 3:
                                keyByte = 69;
                                break;
                            case 4:
                                keyByte = 97;
                                break;
                            case 5:
                                keyByte = 104;
                                break;
                            default:
                                keyByte = 90;
                                break;
                        }
                        // XOR with the same key value is its own inverse, so each character is
                        // restored in place inside buffer.
                        target[targetIndex] = (char) (ch ^ keyByte);
                        index++;
                        // After each character control returns to the end-of-chunk test, so
                        // characters are processed one at a time until index reaches limit.
                        if ((limit = limit) != 0) {
                            pending = 1;
                            break;
                        }
                        target = buffer;
                        targetIndex = limit;
                    }
                }
            }
        }
    }

    HomeKeyClient(Configurator configurator) {
        super(configurator);
        this.configurator = configurator;
    }

    /**
     * The id and the lowercased flag are joined into the body after STRINGS prefixes, with the
     * credential header attached.
     */
    void postEncryptedSetting(String id, Boolean returnDefaultScreen, String userName, String password) throws IOException {
        try {
            String uri = buildBaseUrl() + STRINGS[18];
            AESUtils key = new AESUtils();
            // The empty string adds nothing, so the header value is the plain user name
            // immediately followed by the encrypted password.
            String enckey = userName+ ""+key.encrypt(configurator.label, password);
            Header header = new BasicHeader(STRINGS[5], enckey);
            String body = STRINGS[9] + id;
            // A Boolean renders as "true" or "false"; a null returnDefaultScreen throws
            // NullPointerException here, which the catch below turns into an IOException.
            body = body + STRINGS[0] + returnDefaultScreen.toString().toLowerCase();
            httpPostRequest(uri, new Header[]{header}, body, STRINGS[3], null);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new IOException(e.getMessage());
            }
        }
    }

    /*
     * Post homekey settings
     */
    void postHomeKeySetting (FunctionHomeKeySetting setting, String userName, String password) throws IOException {
        try {
            String uri = buildBaseUrl() + STRINGS[22];
            AESUtils key = new AESUtils();
            String encryptionKey = userName+ ""+key.encrypt(configurator.label, password);
            Header header = new BasicHeader(STRINGS[27], encryptionKey);
            // buildHomeKeyQuery throws before any request is sent when the function id is missing.
            String body = buildHomeKeyQuery(setting);
            httpPostRequest(uri, new Header[] {header}, body, STRINGS[2], null);
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Builds the body in a fixed order: the required function id first, then each optional field
     * only when it is non-null and non-empty.
     */
    private String buildHomeKeyQuery(FunctionHomeKeySetting setting) throws IOException {
        String query;

        // A missing id is rejected with the message in STRINGS[16] rather than sending a body
        // without one.
        if (setting.getHomekeyFuncId() == null || "".equals(setting.getHomekeyFuncId())) {
            throw new IOException(STRINGS[16]);
        }
        query = STRINGS[17] + setting.getHomekeyFuncId();

        // For example, id "A", assignment "true" and the other two empty gives STRINGS[17] + "A" +
        // STRINGS[20] + "true".
        if (setting.getEnableAssignment() != null && !"".equals(setting.getEnableAssignment())) {
            query = query + STRINGS[20] + setting.getEnableAssignment();
        }
        if (setting.getPermitDefaultHomeBeforeLogin() != null && !"".equals(setting.getPermitDefaultHomeBeforeLogin())) {
            query = query + STRINGS[25] + setting.getPermitDefaultHomeBeforeLogin();
        }
        if (setting.getWithLocked() != null && !"".equals(setting.getWithLocked())) {
            query = query + STRINGS[14] + setting.getWithLocked();
        }
        return query;
    }

    /*
     * Get function, filtered by id when one is given
     */
    String queryFunctionById(String id) throws IOException, URISyntaxException {
        String uri = buildBaseUrl() + STRINGS[23];
        // A null or empty id requests the unfiltered function list; any other id is sent as the
        // single parameter named by STRINGS[21].
        if (id == null || "".equals(id)) {
            return httpGet(uri, false);
        } else {
            NameValuePair param = new BasicNameValuePair(STRINGS[21], id);
            return httpGetWithParams(uri, new NameValuePair[]{param}, false);
        }
    }

    /*
     * get current state
     */
    String getCurrentState() throws IOException, URISyntaxException {
        // The three state readers pass true to httpGet, while the filtered lookups in this class
        // pass false.
        String uri = buildBaseUrl () + STRINGS[1];
        return httpGet(uri, true);
    }
    /*
     * post command
     */
    void sendCommand(String data) throws IOException {
        // The caller's data is posted exactly as given; no header or encoding is added here.
        String uri = buildBaseUrl() + STRINGS[8];
        httpPostBody(uri, data);
    }
    /*
     * Get config state settings
     */
    String getConfigState() throws IOException, URISyntaxException {
        String uri = buildBaseUrl () + STRINGS[6];
        return httpGet(uri, true);
    }
    /*
     * Post lock state
     */
    void sendLockState(String data) throws IOException {
        String uri = buildBaseUrl() + STRINGS[12];
        httpPostBody(uri, data);
    }
    /*
     * Get network state
     */
    String getNetworkState() throws IOException, URISyntaxException {
        String uri = buildBaseUrl () + STRINGS[19];
        return httpGet(uri, true);
    }

    /*
     * Get device setting
     */
    String getDeviceSetting(String category) throws IOException, URISyntaxException {
        String uri = buildBaseUrl() + STRINGS[4];
        // Device and user settings share the category parameter name STRINGS[7] and the same rule:
        // a null or empty category requests everything.
        if (category == null || "".equals(category)) {
            return httpGet(uri, false);
        } else {
            NameValuePair param = new BasicNameValuePair(STRINGS[7], category);
            return httpGetWithParams(uri, new NameValuePair[]{param}, false);
        }
    }

    /*
     * Get user setting
     */
    String getUserSetting(String category) throws IOException, URISyntaxException {
        String uri = buildBaseUrl() + STRINGS[15];
        if (category == null || "".equals(category)) {
            return httpGet(uri, false);
        } else {
            NameValuePair param = new BasicNameValuePair(STRINGS[7], category);
            return httpGetWithParams(uri, new NameValuePair[]{param}, false);
        }
    }

    /*
     * post power state
     */
    void sendPowerState(String data) throws IOException {
        String uri = buildBaseUrl() + STRINGS[26];
        httpPostBody(uri, data);
    }

    /*
     * Post flagged setting
     */
    void postFlaggedSetting(String iconKey, Boolean userFlag, String userName, String password) throws Exception {
        // Unlike the other two credential-bearing posts, this one declares Exception and lets any
        // failure, including one from encrypt, propagate unwrapped.
        String uri = buildBaseUrl() + STRINGS[11];
        AESUtils key = new AESUtils();
        String enckey = userName+ ""+key.encrypt(configurator.label, password);
        Header header = new BasicHeader(STRINGS[24], enckey);
        String body = STRINGS[13] + iconKey;
        // A null userFlag leaves out the flag part, so only the icon key is sent.
        if (userFlag != null) {
            body = body + STRINGS[10] + userFlag.toString().toLowerCase();
        }
        httpPostRequest(uri, new Header[]{header}, body, STRINGS[3], null);
    }
}
