/*
 * Keeps a local copy of a device's SNMP settings and community records and moves them to and from
 * the device's web interface through a DeviceConnection. refresh() fetches a page whose URL is a
 * fixed prefix, the device address and a fixed suffix, chosen by connection.secure. It parses that
 * page with ResponseParser into the settings table and the communities array, and the constructor
 * runs it once so both are filled before use. apply() refreshes first, overlays the caller's
 * values, builds one form string covering ten community slots and posts it, replacing the cached
 * state only after the send returns. Every key and literal comes from stringTable, filled once by
 * the static initializer.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.client.CookieStore;

/**
 * Class for manipulating SNMP settings.
 */
public class SnmpSettings {
  // Device connection and cached settings.
  private DeviceConnection connection = null;
  /**
   * Flat field map rebuilt by each refresh() and replaced by the merged map in apply(); current()
   * hands out copies of it.
   */
  private Hashtable settings = new Hashtable();
  /**
   * One Hashtable per community record in page order; empty until refresh() parses a record, and
   * apply() swaps in the caller's array.
   */
  private Hashtable communities[] = new Hashtable[0];
  /**
   * Cookie store used when apply() is called without one; set by the constructor and by refresh()
   * whenever it falls back to the connection's store.
   */
  private CookieStore cookieStore = null;

  // URL parts for refresh() based on security level.
  private static final String secureGetUrlParts[];
  /**
   * Each array holds two entries, joined as part[0] + connection.address + part[1] to form a
   * request URL.
   */
  private static final String plainGetUrlParts[];

  // URL parts for the "save" request of apply() based on security level.
  private static final String secureSetUrlParts[];
  /**
   * Three of the four URL pairs share stringTable[144] as prefix; only the secure get URL starts
   * with a different entry.
   */
  private static final String plainSetUrlParts[];

  // String constants.
  private static final String stringTable[];

  // Decodes the string constants from two sources of length-prefixed segments.
  static {
    // Holds 147 entries, indices 0 through 146, which is the full range used below; count runs on
    // across both sources, so the second source's entries follow the first's.
    String strings[] = new String[147];
    int count = 0;
    String sources[] = { "", "" };
    int firstSegmentLengths[] = { 9, 11 };
    for (int part = 0; part < sources.length; part++) {
      String source = sources[part];
      int length = source.length();
      // Only the first segment's length is fixed per source; every later length is read from the
      // single char just before that segment.
      int segmentLength = firstSegmentLengths[part];
      int position = 0;
      while (true) {
        // With a first length of 9, chars 0 to 8 form one segment, position moves to 9, the char
        // at 9 gives the next length and that segment starts at 10.
        char characters[] = source.substring(position, position + segmentLength).toCharArray();
        int i = 0;
        do {
          // Each char is XORed with one of seven keys picked by its index within the segment, so
          // index 7 reuses the key of index 0; the cycle restarts at every segment.
          switch (i % 7) {
            case 0: characters[i] = (char)(characters[i] ^ (char)0x4C); break;
            case 1: characters[i] = (char)(characters[i] ^ (char)0x2E); break;
            case 2: characters[i] = (char)(characters[i] ^ (char)0x71); break;
            case 3: characters[i] = (char)(characters[i] ^ (char)0x09); break;
            case 4: characters[i] = (char)(characters[i] ^ (char)0x75); break;
            case 5: characters[i] = (char)(characters[i] ^ (char)0x67); break;
            default: characters[i] = (char)(characters[i] ^ (char)0x3B); break;
          }
          i++;
        } while (i < characters.length);
        // Interning lets equal entries share one String instance.
        strings[count++] = new String(characters).intern();
        position += segmentLength;
        // A source ends when position reaches or passes its length, so no length char is read
        // after the last segment.
        if (position >= length)
          break;
        segmentLength = source.charAt(position);
        position++;
      }
    }
    stringTable = strings;

    // The URL arrays are assigned only after stringTable, since they index into it.
    secureGetUrlParts = new String[] { stringTable[43], stringTable[134] };
    plainGetUrlParts = new String[] { stringTable[144], stringTable[60] };
    secureSetUrlParts = new String[] { stringTable[144], stringTable[137] };
    plainSetUrlParts = new String[] { stringTable[144], stringTable[7] };
  }


  /**
   * Constructor for SnmpSettings object.
   *
   * @param  connection  A DeviceConnection object
   * @param  cookieStore A CookieStore for login authentication
   */
  SnmpSettings(DeviceConnection connection, CookieStore cookieStore) throws IOException {
    this.connection = connection;
    this.cookieStore = cookieStore;
    // The constructor fetches at once, so a new object already holds the device's values, or
    // construction fails with the IOException from refresh().
    refresh(cookieStore);
  }

  /**
   * Get the current device settings.
   *
   * @return A Hashtable indexed by SNMP field names, containing field values.
   */
  public Hashtable current() {
    // Copies the mappings into a new table so callers can add or remove keys without touching the
    // cache; the values are the same objects.
    return new Hashtable(settings);
  }

  /**
   * Get a collection of SNMP community records.
   *
   * @return An array of Hashtables indexed by SNMP field names, containing
   *         field values.
   */
  public Hashtable[] communities() {
    // Each record is copied into a fresh Hashtable, so changing a returned record or the returned
    // array leaves the cached records as they were.
    Hashtable[] communityRecords = new Hashtable[communities.length];
    for (int i = 0; i < communityRecords.length; i++) {
      communityRecords[i] = new Hashtable();
      communityRecords[i].putAll(communities[i]);
    }
    return communityRecords;
  }

  /**
   * Refresh the SnmpSettings object with the current device settings.
   */
  public void refresh() throws IOException {
    // Passing null makes refresh() take the connection's current cookie store and remember it for
    // later apply() calls.
    refresh(null);
  }

  /**
   * Refresh the SnmpSettings object with the current device settings, using a
   * provided cookie store for authentication.
   *
   * @param  cookieStore A CookieStore for login authentication
   */
  public void refresh(CookieStore cookieStore) throws IOException {
    // Only the fallback store is remembered; a store passed in serves this request only and
    // this.cookieStore stays unchanged.
    if (cookieStore == null) {
      cookieStore = connection.getCookieStore();
      this.cookieStore = cookieStore;
    }

    // The fetch passes null as its last argument, where apply() passes the form string.
    String response = connection.send(connection.secure, connection.secure ? secureGetUrlParts[0] + connection.address + secureGetUrlParts[1] : plainGetUrlParts[0] + connection.address + plainGetUrlParts[1], cookieStore, null);
    ResponseParser responseParser = new ResponseParser(response);

    // Cleared before parsing, so keys from an earlier refresh never survive; if the check below
    // throws, settings keeps only what was put before the throw and communities keeps its old
    // records.
    settings.clear();
    // Together with connection.secure, this result picks which of three layouts the rest of the
    // parse reads: secure, plain with no version, or plain with a version.
    String snmpVersion = responseParser.getString(stringTable[3], "");
    if (snmpVersion != null)
      settings.put(stringTable[139], snmpVersion);
    String v1AuthTrap = responseParser.getString(stringTable[121], "");
    // A null result here is the one case that ends refresh() with an IOException.
    if (v1AuthTrap != null) {
      settings.put(stringTable[32], v1AuthTrap);
      // Skip results are stored as the text "true" or "false", not as Boolean objects.
      settings.put(stringTable[111], new Boolean(responseParser.skip(stringTable[21])).toString());

      if (connection.secure) {
        // The three exists() checks are tried in order and the first match sets all three flag
        // keys; if none matches, those keys stay absent from settings.
        if (responseParser.exists(stringTable[143], stringTable[0], stringTable[34])) {
          settings.put(stringTable[77], stringTable[5]);
          settings.put(stringTable[25], stringTable[146]);
          settings.put(stringTable[81], stringTable[5]);
        }
        else if (responseParser.exists(stringTable[56], stringTable[91], stringTable[9])) {
          settings.put(stringTable[77], stringTable[146]);
          settings.put(stringTable[25], stringTable[146]);
          settings.put(stringTable[81], stringTable[5]);
        }
        else if (responseParser.exists(stringTable[56], stringTable[91], stringTable[14])) {
          settings.put(stringTable[77], stringTable[5]);
          settings.put(stringTable[25], stringTable[146]);
          settings.put(stringTable[81], stringTable[146]);
        }
      }
      else if (snmpVersion == null) {
        // In the plain layouts each flag records whether skip() finds its marker; the versioned
        // layout sets only two of the three flag keys.
        settings.put(stringTable[77], new Boolean(responseParser.skip(stringTable[85])).toString());
        settings.put(stringTable[25], new Boolean(responseParser.skip(stringTable[49])).toString());
        settings.put(stringTable[81], new Boolean(responseParser.skip(stringTable[78])).toString());
      }
      else {
        settings.put(stringTable[77], new Boolean(responseParser.skip(stringTable[45])).toString());
        settings.put(stringTable[25], new Boolean(responseParser.skip(stringTable[62])).toString());
      }
      settings.put(stringTable[94], new Boolean(responseParser.skip(stringTable[96])).toString());
      settings.put(stringTable[51], new Boolean(responseParser.skip(stringTable[17])).toString());
      settings.put(stringTable[16], new Boolean(responseParser.skip(stringTable[97])).toString());
      settings.put(stringTable[116], new Boolean(responseParser.skip(stringTable[89])).toString());

      // Records are gathered in a list first because their count is known only after the loop.
      ArrayList communitiesArrayList = new ArrayList();
      // The loop runs only if this marker is found, so a page without it leaves communities empty.
      boolean foundCommunity = responseParser.skip(stringTable[1]);
      while (foundCommunity) {
        String communityDelimiter = stringTable[53];
        // Each pass takes text up to the next delimiter; when none is left, the remaining text
        // becomes the last record and the loop ends after it.
        String responsePart = responseParser.getString(null, communityDelimiter);
        if (responsePart == null) {
          responsePart = responseParser.remaining();
          foundCommunity = false;
        }

        ResponseParser communityResponseParser = new ResponseParser(responsePart);
        String communityName = communityResponseParser.getString(null, "");
        // An empty name ends the loop at once, dropping that record and any after it.
        if (communityName.equals(""))
          break;

        Hashtable community = new Hashtable();
        community.put(stringTable[135], communityName);
        // The four markers are tried in order; the last two give the same value, and if none is
        // found the record has no entry under stringTable[29].
        if (communityResponseParser.skip(stringTable[84]))
          community.put(stringTable[29], stringTable[132]);
        else if (communityResponseParser.skip(stringTable[26]))
          community.put(stringTable[29], stringTable[88]);
        else if (communityResponseParser.skip(stringTable[63]))
          community.put(stringTable[29], stringTable[59]);
        else if (communityResponseParser.skip(stringTable[67]))
          community.put(stringTable[29], stringTable[59]);

        // The secure layout gives stringTable[25] the same constant in every record and takes the
        // other two flags from whichever of four markers is found first; with no marker those two
        // keys are absent.
        if (connection.secure) {
          community.put(stringTable[25], stringTable[146]);
          if (communityResponseParser.skip(stringTable[4])) {
            community.put(stringTable[77], stringTable[5]);
            community.put(stringTable[81], stringTable[5]);
          }
          else if (communityResponseParser.skip(stringTable[90])) {
            community.put(stringTable[77], stringTable[146]);
            community.put(stringTable[81], stringTable[5]);
          }
          else if (communityResponseParser.skip(stringTable[64])) {
            community.put(stringTable[77], stringTable[5]);
            community.put(stringTable[81], stringTable[146]);
          }
          else if (communityResponseParser.skip(stringTable[120])) {
            community.put(stringTable[77], stringTable[146]);
            community.put(stringTable[81], stringTable[146]);
          }

          community.put(stringTable[8], communityResponseParser.getString(stringTable[104], ""));
          // In the secure layout this field is always stored as an empty string.
          community.put(stringTable[12], "");
          community.put(stringTable[113], communityResponseParser.getString(stringTable[128], ""));
          community.put(stringTable[13], communityResponseParser.getString(stringTable[103], ""));
        }
        else if (snmpVersion == null) {
          // Plain layouts store each flag as one of two constants, chosen by whether the named
          // values exist in the record text.
          if (communityResponseParser.exists(stringTable[110], stringTable[41], stringTable[72]))
            community.put(stringTable[77], stringTable[5]);
          else
            community.put(stringTable[77], stringTable[146]);
          if (communityResponseParser.exists(stringTable[98], stringTable[15], stringTable[114]))
            community.put(stringTable[25], stringTable[5]);
          else
            community.put(stringTable[25], stringTable[146]);
          if (communityResponseParser.exists(stringTable[92], stringTable[15], stringTable[114]))
            community.put(stringTable[81], stringTable[5]);
          else
            community.put(stringTable[81], stringTable[146]);

          community.put(stringTable[8], communityResponseParser.getString(stringTable[61], ""));
          community.put(stringTable[12], communityResponseParser.getString(stringTable[48], ""));

          // These two fields are stored only when getString() returns non-null, so a record may
          // lack them.
          String snmpWriteCommunity = communityResponseParser.getString(stringTable[141], "");
          if (snmpWriteCommunity != null)
            community.put(stringTable[113], snmpWriteCommunity);
          String snmpReadCommunity = communityResponseParser.getString(stringTable[58], "");
          if (snmpReadCommunity != null)
            community.put(stringTable[13], snmpReadCommunity);
        }
        else {
          if (communityResponseParser.exists(stringTable[19], stringTable[15], stringTable[114]))
            community.put(stringTable[77], stringTable[5]);
          else
            community.put(stringTable[77], stringTable[146]);
          if (communityResponseParser.exists(stringTable[93], stringTable[15], stringTable[114]))
            community.put(stringTable[25], stringTable[5]);
          else
            community.put(stringTable[25], stringTable[146]);

          community.put(stringTable[8], communityResponseParser.getString(stringTable[74], ""));
          community.put(stringTable[12], communityResponseParser.getString(stringTable[68], ""));
        }

        communitiesArrayList.add(community);
      }
      // The array is replaced only after every record has been parsed.
      communities = new Hashtable[communitiesArrayList.size()];
      for (int i = 0; i < communities.length; i++)
        communities[i] = (Hashtable)communitiesArrayList.get(i);
    }
    else
      throw new IOException(stringTable[112]);
  }

  /**
   * Apply SNMP settings to the device from a Hashtable indexed by SNMP field
   * names containing values.
   *
   * @param  newSettings A Hashtable indexed by SNMP field names containing
   *                     values
   */
  public void apply(Hashtable newSettings, Hashtable[] newCommunities) throws IOException {
    // Passing null makes the inner refresh() use the connection's cookie store, which then also
    // serves the save request.
    apply(newSettings, newCommunities, null);
  }

  /**
   * Apply SNMP settings to the device from a Hashtable indexed by SNMP field
   * names containing values.
   *
   * @param  newSettings A Hashtable indexed by SNMP field names containing
   *                     values
   * @param  cookieStore A CookieStore for login authentication
   */
  public void apply(Hashtable newSettings, Hashtable newCommunities[], CookieStore cookieStore) throws IOException {
    // Refreshing first bases the form on the device's present values, so fields the caller leaves
    // out are sent back unchanged.
    refresh(cookieStore);
    // After refresh(null), this.cookieStore already holds the connection's store, so both requests
    // use the same one.
    if (cookieStore == null)
      cookieStore = this.cookieStore;
    String parameters = "";

    // Caller values override refreshed ones key by key; keys the caller omits keep the device's
    // values.
    Hashtable mergedSettings = new Hashtable();
    mergedSettings.putAll(settings);
    mergedSettings.putAll(newSettings);

    // Read from the refreshed settings rather than the merged map, so newSettings cannot change
    // it; its presence picks the plain layout below.
    String version = (String)settings.get(stringTable[2]);
    if (version != null)
      parameters += stringTable[107] + version + "";
    // This field is also taken from the refreshed settings only, ignoring any caller value.
    parameters += stringTable[30] + settings.get(stringTable[136]);
    parameters += stringTable[37] + mergedSettings.get(stringTable[69]);
    if (connection.secure) {
      // This combination of merged values is rejected with an IOException before anything is sent.
      if (mergedSettings.get(stringTable[117]).equals(stringTable[142]) && mergedSettings.get(stringTable[129]).equals(stringTable[146]))
        throw new IOException(stringTable[80]);
      // Packs two flags into one number: 1 when stringTable[77] maps to stringTable[146], else 2
      // when stringTable[81] does, else 0; for example [77] = stringTable[5] and [81] =
      // stringTable[146] gives 2.
      int version2 = 0;
      if (mergedSettings.get(stringTable[77]).equals(stringTable[146]))
        version2 = 1;
      else if (mergedSettings.get(stringTable[81]).equals(stringTable[146]))
        version2 = 2;
      parameters += stringTable[105] + version2;
    }
    else if (version == null) {
      // Merged values are appended as they are, without URL encoding; a missing key becomes the
      // text "null" through string concatenation.
      parameters += stringTable[55] + mergedSettings.get(stringTable[77]);
      parameters += stringTable[99] + mergedSettings.get(stringTable[100]);
      parameters += stringTable[40] + mergedSettings.get(stringTable[81]);
    }
    else {
      parameters += stringTable[44] + mergedSettings.get(stringTable[77]);
      parameters += stringTable[33] + mergedSettings.get(stringTable[25]);
    }
    parameters += stringTable[138] + mergedSettings.get(stringTable[27]);
    parameters += stringTable[109] + mergedSettings.get(stringTable[38]);
    parameters += stringTable[6] + mergedSettings.get(stringTable[130]);
    parameters += stringTable[10] + mergedSettings.get(stringTable[47]);

    // Fills the community slots beyond the caller's array; its keys follow the same three layouts
    // as the rest of the form.
    Hashtable defaultCommunity = new Hashtable();
    defaultCommunity.put(stringTable[95], "");
    defaultCommunity.put(stringTable[24], stringTable[115]);
    if (connection.secure) {
      defaultCommunity.put(stringTable[77], stringTable[125]);
      defaultCommunity.put(stringTable[81], stringTable[5]);
      defaultCommunity.put(stringTable[11], stringTable[133]);
      defaultCommunity.put(stringTable[71], "");
      defaultCommunity.put(stringTable[31], stringTable[101]);
    }
    else if (version == null) {
      defaultCommunity.put(stringTable[77], stringTable[5]);
      defaultCommunity.put(stringTable[25], stringTable[5]);
      defaultCommunity.put(stringTable[81], stringTable[5]);
      defaultCommunity.put(stringTable[8], stringTable[28]);
      defaultCommunity.put(stringTable[123], stringTable[52]);
      defaultCommunity.put(stringTable[113], "");
      defaultCommunity.put(stringTable[13], stringTable[82]);
    }
    else {
      defaultCommunity.put(stringTable[77], stringTable[5]);
      defaultCommunity.put(stringTable[25], stringTable[5]);
      defaultCommunity.put(stringTable[8], stringTable[28]);
      defaultCommunity.put(stringTable[12], stringTable[76]);
    }

    // The form always carries ten community slots: with three communities given, slots 0 to 2 use
    // them and slots 3 to 9 use defaultCommunity; records past the tenth are not sent.
    for (int i = 0; i < 10; i++) {
      Hashtable community = null;
      if ((newCommunities != null) && (i < newCommunities.length))
        community = newCommunities[i];
      else
        community = defaultCommunity;
      
      parameters += stringTable[145] + community.get(stringTable[135]);
      // The access kind is matched against four constants in order and adds at most one fixed
      // piece to the form.
      if (community.get(stringTable[29]).equals(stringTable[132]))
        parameters += stringTable[50];
      else if (community.get(stringTable[29]).equals(stringTable[106]))
        parameters += stringTable[108];
      else if (community.get(stringTable[29]).equals(stringTable[124]))
        parameters += stringTable[102];
      else if (community.get(stringTable[29]).equals(stringTable[57]))
        parameters += stringTable[66];
      if (connection.secure) {
        int version2 = 0;
        // Both flags set gives 3, only [77] gives 1, only [81] gives 2, neither gives 0.
        if (community.get(stringTable[77]).equals(stringTable[146]) && community.get(stringTable[81]).equals(stringTable[146]))
          version2 = 3;
        else if (community.get(stringTable[77]).equals(stringTable[146]))
          version2 = 1;
        else if (community.get(stringTable[81]).equals(stringTable[146]))
          version2 = 2;
        parameters += stringTable[86] + version2;
        parameters += stringTable[73] + community.get(stringTable[8]);
        parameters += stringTable[127] + community.get(stringTable[113]);
        parameters += stringTable[36] + community.get(stringTable[13]);
      }
      else if (version == null) {
        parameters += stringTable[126] + community.get(stringTable[77]);
        // The slot number 1 to 10 is glued directly to the value, so slot index 2 with value v
        // adds "3v".
        parameters += stringTable[118] + (i + 1) + "" + community.get(stringTable[77]);
        parameters += stringTable[75] + community.get(stringTable[8]);
        parameters += stringTable[79] + community.get(stringTable[25]);
        parameters += stringTable[23] + (i + 1) + "" + community.get(stringTable[25]);
        // Only this field is URL-encoded, by the one-argument URLEncoder.encode, which uses the
        // platform's default charset.
        parameters += stringTable[18] + URLEncoder.encode((String)community.get(stringTable[12]));
        parameters += stringTable[22] + community.get(stringTable[81]);
        parameters += stringTable[83] + (i + 1) + "" + community.get(stringTable[81]);
        parameters += stringTable[87] + community.get(stringTable[113]);
        parameters += stringTable[20] + community.get(stringTable[13]);
      }
      else {
        parameters += stringTable[46] + community.get(stringTable[77]);
        parameters += stringTable[70] + (i + 1) + "" + community.get(stringTable[77]);
        parameters += stringTable[122] + community.get(stringTable[8]);
        parameters += stringTable[39] + community.get(stringTable[25]);
        parameters += stringTable[119] + (i + 1) + "" + community.get(stringTable[25]);
        parameters += stringTable[131] + URLEncoder.encode((String)community.get(stringTable[12]));
      }
    }

    // The save request carries the whole form as its last argument; if it throws, the cache keeps
    // the values from the refresh above.
    connection.send(connection.secure, connection.secure ? secureSetUrlParts[0] + connection.address + secureSetUrlParts[1] : plainSetUrlParts[0] + connection.address + plainSetUrlParts[1], cookieStore, parameters);
    // The cache now holds the merged map and the caller's array itself, so later changes the
    // caller makes to that array show up here; a null array becomes an empty one.
    settings = mergedSettings;
    communities = (newCommunities != null) ? newCommunities : new Hashtable[0];
  }

  /**
   * Print SNMP settings to standard output.
   */
  public void print() {
    // Prints a header with the class name, then every setting, then each community's fields;
    // Hashtable enumeration gives no fixed key order.
    System.out.println(stringTable[140] + getClass().getName() + stringTable[54]);
    Enumeration keys = settings.keys();
    while (keys.hasMoreElements()) {
      String key = (String)keys.nextElement();
      System.out.println(key + stringTable[42] + settings.get(key));
    }
    for (int i = 0; i < communities.length; i++) {
      // Each community's name line comes before its fields; a missing name prints as "null".
      System.out.println("" + communities[i].get(stringTable[135]) + stringTable[65]);
      keys = communities[i].keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        System.out.println(key + stringTable[35] + communities[i].get(key));
      }
    }
  }
}
