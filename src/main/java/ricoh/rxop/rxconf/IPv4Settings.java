package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.client.CookieStore;

public final class IPv4Settings {
    private static final String[] stringTable;

    private static final String[] httpsRefreshUrl;
    private static final String[] httpRefreshUrl;
    private static final String[] httpsApplyUrl;
    private static final String[] httpApplyUrl;



    //================================ Fields ================================//
    private DeviceConnection client = null;
    private Hashtable settings = new Hashtable();
    private CookieStore cookieStore = null;



    //============================ Constructors ==============================//
    IPv4Settings(DeviceConnection client, CookieStore cookieStore) throws IOException {
        this.client = client;
        this.cookieStore = cookieStore;
        this.refresh(cookieStore);
    }



    //============================= Methods ==================================//
    //--------------------------- public methods -----------------------------//
    public Hashtable current(){
        return new Hashtable(settings);
    }

    public void refresh() throws IOException{
        refresh(null);
    }

    public void refresh(CookieStore cookieStore) throws IOException{
        if(cookieStore == null){
            cookieStore = client.getCookieStore();
            this.cookieStore = cookieStore;
        }

        String url;
        String res;
        if(client.secure){
            url = (httpsRefreshUrl[0] + client.address + httpsRefreshUrl[1]);
        }else{
            url = (httpRefreshUrl[0] + client.address + httpRefreshUrl[1]);
        }
        res = client.send(client.secure, url, cookieStore, null);

        ResponseParser parser = new ResponseParser(res);
        String buf;
        String mandatoryValue;

        settings.clear();

        buf = parser.getString(stringTable[64], "");
        if(buf != null){
            settings.put(stringTable[96], buf);
        }

        // the response is rejected when this value is missing
        mandatoryValue = parser.getString(stringTable[30], "");
        if(mandatoryValue == null){
            throw new IOException(stringTable[100]);
        }
        settings.put(stringTable[42], mandatoryValue);

        settings.put(stringTable[94], parser.getString(stringTable[66], ""));
        settings.put(stringTable[58], new Boolean(parser.skip(stringTable[9])).toString());
        settings.put(stringTable[33], new Boolean(parser.skip(stringTable[41])).toString());
        settings.put(stringTable[12], parser.getString(stringTable[27], ""));
        settings.put(stringTable[80], parser.getString(stringTable[89], ""));
        settings.put(stringTable[130], parser.getString(stringTable[83], ""));
        settings.put(stringTable[36], new Boolean(parser.skip(stringTable[92])).toString());
        settings.put(stringTable[129], new Boolean(parser.skip(stringTable[73])).toString());
        settings.put(stringTable[55], parser.getString(stringTable[25], ""));
        settings.put(stringTable[63], parser.getString(stringTable[114], ""));
        if(buf != null){
            settings.put(stringTable[56], new Boolean(parser.skip(stringTable[67])).toString());
        }
        settings.put(stringTable[52], parser.getString(stringTable[99], ""));
        settings.put(stringTable[54], parser.getString(stringTable[6], ""));
        settings.put(stringTable[98], new Boolean(parser.skip(stringTable[113])).toString());


        String[] parsedValues = new String[6];

        parsedValues[0] = parser.getTdString(stringTable[47]);
        if(parsedValues[0] == null) {
            parsedValues[0] = "";
        }

        parsedValues[1] = parser.getTdString(stringTable[4]);
        if(parsedValues[1] == null) {
            parsedValues[1] = "";
        }

        parsedValues[2] = parser.getString(stringTable[131], "");
        parsedValues[3] = parser.getString(stringTable[105], "");
        parsedValues[4] = parser.getString(stringTable[105], "");
        parsedValues[5] = parser.getString(stringTable[105], "");




        if(settings.get(stringTable[39]).equals(stringTable[3])){
            settings.put(stringTable[13], parsedValues[0]);
            settings.put(stringTable[127], parsedValues[1]);
            settings.put(stringTable[88], parsedValues[2]);
        }else{
            settings.put(stringTable[50], parsedValues[3]);
            settings.put(stringTable[123], parsedValues[4]);
            settings.put(stringTable[69], parsedValues[5]);
        }


        settings.put(stringTable[90], new Boolean(parser.skip(stringTable[74])).toString());
        settings.put(stringTable[48], new Boolean(parser.skip(stringTable[7])).toString());
        settings.put(stringTable[20], new Boolean(parser.skip(stringTable[24])).toString());
        settings.put(stringTable[128], new Boolean(parser.skip(stringTable[32])).toString());
        settings.put(stringTable[5], new Boolean(parser.skip(stringTable[16])).toString());
        settings.put(stringTable[57], new Boolean(parser.skip(stringTable[132])).toString());
        settings.put(stringTable[115], new Boolean(parser.skip(stringTable[43])).toString());
        settings.put(stringTable[117], new Boolean(parser.skip(stringTable[28])).toString());
        if(buf != null){
            settings.put(stringTable[19], new Boolean(parser.skip(stringTable[85])).toString());
        }
        settings.put(stringTable[60], new Boolean(parser.skip(stringTable[111])).toString());
        settings.put(stringTable[77], parser.getString(stringTable[120], ""));
        settings.put(stringTable[0], new Boolean(parser.skip(stringTable[49])).toString());
    }



    public void apply(Hashtable newSettings) throws IOException{
        apply(newSettings, null);
    }

    public void apply(Hashtable newSettings, CookieStore cookieStore) throws IOException{
        refresh(cookieStore);
        String query;

        if(cookieStore == null){
            cookieStore = this.cookieStore;
        }
        Hashtable joinedSettings = new Hashtable();
        joinedSettings.putAll(settings);
        joinedSettings.putAll(newSettings);

        query = "";

        String optionalParam = ((String)settings.get(stringTable[87]));
        if(optionalParam != null){
            query += stringTable[18] + optionalParam + "";
        }
        query += stringTable[103] + settings.get(stringTable[44]);
        query += stringTable[34] + joinedSettings.get(stringTable[59]);
        query += stringTable[14] + joinedSettings.get(stringTable[109]);
        query += stringTable[107] + (joinedSettings.get(stringTable[122]).equals(stringTable[82])?"":"");
        query += stringTable[8] + joinedSettings.get(stringTable[95]);
        query += stringTable[119] + joinedSettings.get(stringTable[26]);
        query += stringTable[75] + joinedSettings.get(stringTable[37]);
        query += stringTable[31] + joinedSettings.get(stringTable[125]);
        query += stringTable[106] + joinedSettings.get(stringTable[10]);
        query += stringTable[91] + joinedSettings.get(stringTable[135]);
        query += stringTable[78] + joinedSettings.get(stringTable[118]);

        if(optionalParam != null){
            query += stringTable[121] + joinedSettings.get(stringTable[86]);
        }

        query += stringTable[84] + joinedSettings.get(stringTable[124]);
        query += stringTable[104] + joinedSettings.get(stringTable[38]);
        query += stringTable[65] + (joinedSettings.get(stringTable[39]).equals(stringTable[82])?"":"");

        if(joinedSettings.get(stringTable[39]).equals(stringTable[82])){
            query += stringTable[21] + joinedSettings.get(stringTable[69]);
        }else{
            query += stringTable[101] + joinedSettings.get(stringTable[50]);
            query += stringTable[101] + joinedSettings.get(stringTable[123]);
            query += stringTable[101] + joinedSettings.get(stringTable[69]);
        }

        query += stringTable[126] + joinedSettings.get(stringTable[35]);
        query += stringTable[61] + joinedSettings.get(stringTable[29]);
        query += stringTable[46] + joinedSettings.get(stringTable[51]);
        query += stringTable[93] + joinedSettings.get(stringTable[40]);
        query += stringTable[2] + joinedSettings.get(stringTable[108]);
        query += stringTable[11] + joinedSettings.get(stringTable[112]);
        query += stringTable[81] + joinedSettings.get(stringTable[110]);
        query += stringTable[45] + joinedSettings.get(stringTable[134]);
        if(optionalParam != null){
            query += stringTable[70] + joinedSettings.get(stringTable[62]);
        }
        query += stringTable[72] + joinedSettings.get(stringTable[17]);
        query += stringTable[97] + joinedSettings.get(stringTable[22]);
        query += stringTable[1] + joinedSettings.get(stringTable[23]);

        String url;
        if(client.secure){
            url = (httpsApplyUrl[0] + client.address + httpsApplyUrl[1]);
        }else{
            url = (httpApplyUrl[0] + client.address + httpApplyUrl[1]);
        }
        client.send(client.secure, url, cookieStore, query);

        settings = joinedSettings;
    }


    public void print(){
        System.out.println(stringTable[102] + this.getClass().getName()+stringTable[133]);
        for(Enumeration e=settings.keys(); e.hasMoreElements();){
            String key=(String)e.nextElement();
            System.out.println(key + stringTable[76] + settings.get(key));
        }
    }

    // Decodes the obfuscated string table: two packed parts, each a run of
    // length-prefixed segments XOR-masked by position.
    static
    {
        String[] decodedTable = new String[136];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0003';
        int pos = -1;
        boolean lastPart = false;

        while(true)
        {
            pos++;
            String segment = packed.substring(pos, pos + segmentLength);
            char[] chars = segment.toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch(i % 7)
                {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 105;
                    break;
                }
                chars[i] = (char)(chars[i] ^ mask);
                i++;
            } while(i < chars.length);

            decodedTable[count++] = new String(chars).intern();

            pos += segmentLength;
            if(pos < packedLength)
            {
                segmentLength = packed.charAt(pos);
            }
            else if(!lastPart)
            {
                packed = "";
                packedLength = "".length();
                segmentLength = '\n';
                pos = -1;
                lastPart = true;
            }
            else
            {
                break;
            }
        }

        stringTable = decodedTable;
        httpsRefreshUrl = new String[]{
            stringTable[15], stringTable[116]
        };
        httpRefreshUrl = new String[]{
            stringTable[71], stringTable[53]
        };
        httpsApplyUrl = new String[]{
            stringTable[71], stringTable[79]
        };
        httpApplyUrl = new String[]{
            stringTable[71], stringTable[68]
        };
    }
}
