package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

class PropertyClient extends ConfigHttpClient {

    final Configurator configurator;
    private static final String[] STRINGS;

    // Decodes the obfuscated string table (paths and header values)
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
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
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if ((limit = limit) <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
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
                                    chunkLength = '.';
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
                        switch (index % 7) {
                            case 0:
                                keyByte = 109;
                                break;
                            case 1:
                                keyByte = 28;
                                break;
                            case 2:
                                keyByte = 53;
                                break;
                            case 3:
                                keyByte = 115;
                                break;
                            case 4:
                                keyByte = 60;
                                break;
                            case 5:
                                keyByte = 120;
                                break;
                            default:
                                keyByte = 36;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ keyByte);
                        index++;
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

    PropertyClient(Configurator configurator) {
        super(configurator);
        this.configurator = configurator;
    }

    void sendProperties(Properties data) throws IOException{
        String contentType = STRINGS[0];
        String uri = buildBaseUrl() + STRINGS[2];
        Header header = new BasicHeader(STRINGS[4], contentType);

        String body = encodeProperties(data);
        httpPostWithHeaders(uri, new Header[] {header}, body);
    }

    String getDeviceInfo() throws IOException, URISyntaxException {
        String uri = buildBaseUrl () + STRINGS[3];
        return httpGet(uri, true);
    }

    void sendSettings(Properties data) throws IOException {
        String uri = buildBaseUrl() + STRINGS[6];
        httpPostBody(uri, encodeProperties(data));
    }

    String getProfile() throws IOException, URISyntaxException {
        String uri = buildBaseUrl () + STRINGS[5];
        return httpGet(uri, true);
    }

    void sendProfile(Properties data) throws IOException{
        String uri = buildBaseUrl () + STRINGS[1];
        httpPostBody(uri, encodeProperties(data));
    }

}
