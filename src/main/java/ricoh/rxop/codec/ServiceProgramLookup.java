/*
 * Decodes a fixed table of text once when the class loads, then turns a raw service-mode setting
 * value into display text for a given service program. The static initializer walks each packed
 * source in chunks, unmasks each chunk with a seven-key XOR and stores the results in order, so
 * each position in the table is fixed by chunk order. lookup picks one branch by comparing the
 * service program with == against constants. Most branches build a small Hashtable from table
 * entries and return the entry for the value, timer branches format numbers with table suffixes,
 * and one branch also uses originalName to choose its table. When no branch or key matches, the
 * initial result is returned unchanged.
 */
package ricoh.rxop.codec;

import java.util.Hashtable;

/**
 * Holds only static state and a static method, so callers use it through
 * ServiceProgramLookup.lookup without creating an instance.
 */
final class ServiceProgramLookup {

	/**
	 * Filled exactly once by the static initializer; an element's index is the order in which its
	 * chunk was decoded. final fixes only the array reference, but no shown code writes elements
	 * after initialization.
	 */
	private static final String strings[];

	static {
		// Capacity of the table. The decoded chunk count must not exceed it or the store below
		// throws ArrayIndexOutOfBoundsException; the highest index lookup reads is 532, the last
		// slot. Slots never reached by decoding stay null.
		int maxSize = 533;
		String decodedStrings[] = new String[maxSize];
		// Shared across all parts, so strings from the second source continue numbering right
		// after the last string of the first source rather than restarting at 0.
		int outputOffset = 0;
		// Each source is a run of XOR-masked chunks; after every chunk, the next char gives the length of the following one.
		String sources[] = { "", "" };
		// Parallel to sources by index: the first chunk of a part has no length character before
		// it, so its length comes from here. This array needs at least as many entries as sources
		// has.
		int firstChunkLengths[] = { 7, 2 };
		// Parts are processed in array order, and that order fixes the indices that lookup
		// hard-codes.
		for (int part = 0; part < sources.length; part++) {
			String source = sources[part];
			// Reset per part, since each source is read from its own start.
			int sourceOffset = 0;
			int sourceMax = source.length();
			// Seeds the loop with the part's first chunk length; every later length is read from
			// the source itself.
			int chunkLength = firstChunkLengths[part];
			// Leaves only through the break below, once a chunk ends at or past the end of the
			// source.
			while (true) {
				// The packed data must be well-formed: a length that runs past the end of the
				// source makes substring throw StringIndexOutOfBoundsException and aborts class
				// initialization.
				String obfuscated = source.substring(sourceOffset, sourceOffset + chunkLength);
				char obfuscatedAscii[] = obfuscated.toCharArray();
				// j counts from 0 within each chunk, so the key sequence restarts at the start of
				// every chunk rather than running on across the whole source.
				for (int j = 0; j < obfuscatedAscii.length; j++) {
					int key;
					// Chooses the key by position modulo 7. For a 10-character chunk, positions 0
					// to 6 use the seven keys in order and positions 7, 8 and 9 reuse the keys of
					// positions 0, 1 and 2.
					switch (j % 7) {
					case 0: {
						key = '8';
						break;
					}
					case 1: {
						key = 'x';
						break;
					}
					case 2: {
						key = 'L';
						break;
					}
					case 3: {
						key = ']';
						break;
					}
					case 4: {
						key = 'Q';
						break;
					}
					case 5: {
						key = '^';
						break;
					}
					// Position j % 7 == 6 is the only value left after cases 0 to 5, so the
					// default covers exactly that one position.
					default: {
						key = '=';
					}
					}
					// Compound XOR on a char narrows the int result back to char implicitly.
					// Applying the same key again would restore the masked character, since XOR is
					// its own inverse.
					obfuscatedAscii[j] ^= key;
				}
				// Stores the chunk at the next free slot and advances the counter. Interning makes
				// equal decoded strings share one instance. Adding, removing or reordering a chunk
				// shifts every later index, and each hard-coded index in lookup would then point
				// at different text.
				decodedStrings[outputOffset++] = new String(obfuscatedAscii).intern();
				// Moves past the chunk just decoded, onto the length character of the next chunk
				// if one follows.
				sourceOffset += chunkLength;
				// Uses >= so a source that ends exactly after a chunk stops here without trying to
				// read a length character that does not exist.
				if (sourceOffset >= sourceMax) {
					break;
				}
				// The character's numeric value is used directly as the next chunk length, so a
				// char value of 12 means the next chunk is 12 characters long.
				chunkLength = source.charAt(sourceOffset);
				// Skips the length character so the next substring starts on chunk data. Example:
				// a first chunk of length 7 covers offsets 0 to 6, offset 7 holds the next length,
				// and that chunk starts at offset 8.
				sourceOffset++;
			}
		}
		// Publishes the finished table to the static final field. If any step above throws, class
		// initialization fails with ExceptionInInitializerError and the class cannot be used.
		strings = decodedStrings;
	}

	/**
	 * Maps a raw setting value to display text. serviceProgram selects the branch,
	 * serviceModeSettingValue is the raw value that is looked up, parsed or passed through, and
	 * originalName is read only in the PANEL_KEY_SOUND branch. Each call rebuilds the table it
	 * needs, so nothing is cached between calls.
	 */
	static String lookup(ServiceProgram serviceProgram, String serviceModeSettingValue, String originalName) {
		// Default result, returned unchanged when no branch matches the service program or the
		// chosen table has no entry for the value.
		String result = "";
		// Branches compare serviceProgram by reference with ==, and the first match wins. A
		// constant listed in two conditions would only ever reach the earlier one.
		if (serviceProgram == ServiceProgram.A3_DLT_DOUBLE_COUNTER) {
			// A fresh Hashtable is built per call. Hashtable rejects null keys, so a null setting
			// value makes containsKey throw NullPointerException in any table branch instead of
			// falling back to the default.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[119]);
			resultMapping.put("", strings[203]);
			resultMapping.put("", strings[112]);
			// The containsKey guard matters because Hashtable.get returns null for a missing key;
			// without it the method could return null instead of keeping the default result.
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.ACCESS_CONTROL__DEFAULT_DOCUMENT_ACL) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[350]);
			resultMapping.put("", strings[527]);
			resultMapping.put("", strings[335]);
			resultMapping.put("", strings[380]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.ACCOUNTING_COUNTER) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[165]);
			resultMapping.put("", strings[382]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.APP_SWITCH_METHOD) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[152]);
			resultMapping.put("", strings[415]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.DOSS_TYPE) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[200]);
			resultMapping.put("", strings[389]);
			resultMapping.put("", strings[491]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.EXTERNAL_CONTROLLER_SETTING) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[96]);
			resultMapping.put("", strings[148]);
			resultMapping.put("", strings[8]);
			resultMapping.put("", strings[492]);
			resultMapping.put("", strings[12]);
			resultMapping.put("", strings[451]);
			resultMapping.put("", strings[92]);
			resultMapping.put("", strings[188]);
			resultMapping.put("", strings[294]);
			resultMapping.put("", strings[132]);
			// This table-derived key maps to the same text as the entry above, so two different
			// raw values show identically.
			resultMapping.put(strings[316], strings[132]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.FUNCTION_PRIORITY) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			// Within one branch, put on an existing key replaces its value, so if two entries ever
			// share a key, the later line decides the result.
			resultMapping.put("", strings[174]);
			resultMapping.put("", strings[434]);
			resultMapping.put("", strings[11]);
			resultMapping.put("", strings[156]);
			resultMapping.put("", strings[501]);
			resultMapping.put("", strings[43]);
			resultMapping.put("", strings[216]);
			// From here the keys come from the decoded table instead of literals, so these entries
			// depend on the decode order being unchanged.
			resultMapping.put(strings[87], strings[394]);
			resultMapping.put(strings[166], strings[41]);
			resultMapping.put(strings[146], strings[77]);
			resultMapping.put(strings[436], strings[410]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.HOME_SCREEN_SETTINGS__USERS_OWN_HOME_SCREEN
				|| serviceProgram == ServiceProgram.MF_KEYCARD_JOB_PERMIT_SETTING) {
			// Two service programs share this table, so editing an entry changes the output for
			// both settings.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[304]);
			resultMapping.put("", strings[228]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.HOME_KEY_CUSTOMIZATION) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[258]);
			resultMapping.put("", strings[348]);
			resultMapping.put("", strings[111]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.MM_INCH_DISPLAY_SELECTION) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[139]);
			resultMapping.put("", strings[28]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.NETWORK_SETTINGS__PERMIT_SNMP_V3_COMMUNICATION) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[300]);
			resultMapping.put("", strings[38]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.OPTIONAL_COUNTER_TYPE__DEFAULT_OPTIONAL_COUNTER_TYPE) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			// strings[174] is also the first value in the FUNCTION_PRIORITY, external counter type
			// and paper size tables, so changing that table slot changes all four.
			resultMapping.put("", strings[174]);
			resultMapping.put("", strings[512]);
			resultMapping.put("", strings[9]);
			resultMapping.put("", strings[134]);
			resultMapping.put("", strings[393]);
			resultMapping.put("", strings[493]);
			resultMapping.put("", strings[16]);
			resultMapping.put("", strings[443]);
			// strings[100] is also a key in the paper size table with a different value. Each
			// branch builds its own map, so the two entries never conflict.
			resultMapping.put(strings[100], strings[363]);
			resultMapping.put(strings[297], strings[337]);
			resultMapping.put(strings[6], strings[445]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.OPTIONAL_COUNTER_TYPE__EXTERNAL_OPTIONAL_COUNTER_TYPE) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[174]);
			resultMapping.put("", strings[420]);
			resultMapping.put("", strings[387]);
			resultMapping.put("", strings[199]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.PAPER_TRAY_PRIORITY__COPIER) {
			// The order of puts decides nothing here unless keys repeat; the output for a value
			// depends only on which key it equals.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[361]);
			resultMapping.put("", strings[88]);
			resultMapping.put("", strings[201]);
			resultMapping.put("", strings[60]);
			resultMapping.put("", strings[498]);
			resultMapping.put("", strings[371]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.PRINT_PRIORITY) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[159]);
			resultMapping.put("", strings[66]);
			resultMapping.put("", strings[446]);
			resultMapping.put("", strings[121]);
			resultMapping.put("", strings[507]);
			resultMapping.put("", strings[56]);
			resultMapping.put("", strings[67]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.SCAN_SETTINGS__PRINT_DELETE_SCANNER_JOURNAL) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[323]);
			resultMapping.put("", strings[340]);
			resultMapping.put("", strings[384]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.SEND_SETTINGS__DIVIDE_AND_SEND_EMAIL) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[10]);
			resultMapping.put("", strings[33]);
			resultMapping.put("", strings[219]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.SERVICE_MODE__SAMPLE_LOCKED_PRINT) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[412]);
			resultMapping.put("", strings[343]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.PRINTER_JOB_AUTHENTICATION_LEVEL) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[390]);
			resultMapping.put("", strings[245]);
			resultMapping.put("", strings[396]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.MACHINE_ACTION_WHEN_LIMIT_REACHED) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[140]);
			resultMapping.put("", strings[198]);
			resultMapping.put("", strings[224]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.WIRELESS_LAN_SETTINGS__AUTHENTICATION_METHOD) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[72]);
			resultMapping.put("", strings[429]);
			resultMapping.put("", strings[221]);
			resultMapping.put("", strings[422]);
			resultMapping.put("", strings[64]);
			resultMapping.put("", strings[455]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.WIRELESS_LAN_SETTINGS__COMMUNICATION_MODE) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[398]);
			resultMapping.put("", strings[399]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.WIRELESS_LAN_SETTINGS__SECURITY_MODE) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[479]);
			resultMapping.put("", strings[392]);
			resultMapping.put("", strings[44]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.WIRELESS_LAN_SETTINGS__WPA_ENCRYPTION_METHOD) {
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[42]);
			resultMapping.put("", strings[109]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.AUTO_OFF_TIMER
				|| serviceProgram == ServiceProgram.ENERGY_SAVER_TIMER) {
			// Parses the value as seconds. Non-numeric or null input throws NumberFormatException
			// to the caller; negative numbers are accepted.
			int valueInSeconds = Integer.parseInt(serviceModeSettingValue);
			// Integer division truncates toward zero: 3599 gives 59, 59 gives 0, and -90 gives -1,
			// so leftover seconds are dropped.
			int valueInMinutes = valueInSeconds / 60;
			// int plus String concatenation gives the decimal digits followed by the table suffix,
			// for example 600 seconds gives 10 and then strings[81].
			result = valueInMinutes + strings[81];
		} else if (serviceProgram == ServiceProgram.AUTO_LOGOUT_TIMER
				|| serviceProgram == ServiceProgram.COPIER_DOCUMENT_SERVER_AUTO_RESET_TIMER
				|| serviceProgram == ServiceProgram.FAX_AUTO_RESET_TIMER
				|| serviceProgram == ServiceProgram.PRINTER_AUTO_RESET_TIMER
				|| serviceProgram == ServiceProgram.SCANNER_AUTO_RESET_TIMER
				|| serviceProgram == ServiceProgram.SYSTEM_AUTO_RESET_TIMER) {
			// No parsing happens here, so any text, even non-numeric, is returned with the suffix
			// appended. A null value becomes the text null through concatenation.
			result = serviceModeSettingValue + strings[480];
		} else if (serviceProgram == ServiceProgram.PANEL_OFF_TIMER) {
			// Same parsing as the timer branch above, with the same NumberFormatException on bad
			// input.
			int valueInSeconds = Integer.parseInt(serviceModeSettingValue);
			int minutes = valueInSeconds / 60;
			// Remainder keeps the sign of the dividend: 125 gives 2 minutes and 5 seconds, while
			// -125 gives -2 and -5.
			int seconds = valueInSeconds % 60;
			// Seconds are not zero-padded, so 125 renders as 2, strings[151], 5 and strings[459],
			// with 5 rather than 05.
			result = minutes + strings[151] + seconds + strings[459];
		} else if (serviceProgram == ServiceProgram.TONER_REMAIN__K
				|| serviceProgram == ServiceProgram.TONER_REMAIN__Y
				|| serviceProgram == ServiceProgram.TONER_REMAIN__M
				|| serviceProgram == ServiceProgram.TONER_REMAIN__C) {
			// The value is passed through with no parsing and no table, unlike the timer branches,
			// so its text is returned as given.
			result = serviceModeSettingValue + "";
		} else if (serviceProgram == ServiceProgram.PANEL_KEY_SOUND) {
			// originalName picks one of two tables. The comparisons call equals on table strings,
			// so a null originalName fails every test. A name in neither list leaves the default
			// result.
			if (strings[150].equals(originalName) || strings[17].equals(originalName) || strings[32].equals(originalName)
					|| strings[477].equals(originalName) || strings[19].equals(originalName)
					|| strings[286].equals(originalName) || strings[250].equals(originalName)
					|| strings[525].equals(originalName) || strings[330].equals(originalName)
					|| strings[452].equals(originalName) || strings[244].equals(originalName)
					|| strings[237].equals(originalName) || strings[444].equals(originalName)
					|| strings[295].equals(originalName) || strings[283].equals(originalName)
					|| strings[161].equals(originalName) || strings[275].equals(originalName)
					|| strings[52].equals(originalName) || strings[481].equals(originalName)
					|| strings[347].equals(originalName) || strings[307].equals(originalName)
					|| strings[278].equals(originalName) || strings[176].equals(originalName)
					|| strings[326].equals(originalName) || strings[276].equals(originalName)
					|| strings[172].equals(originalName)) {
				// The first name group uses a two-value table built from strings[246] and
				// strings[522].
				Hashtable<String, String> resultMapping = new Hashtable<>();
				resultMapping.put("", strings[246]);
				resultMapping.put("", strings[522]);
				if (resultMapping.containsKey(serviceModeSettingValue)) {
					result = resultMapping.get(serviceModeSettingValue);
				}
			} else if (strings[529].equals(originalName) || strings[453].equals(originalName)
					|| strings[135].equals(originalName) || strings[312].equals(originalName)
					|| strings[470].equals(originalName) || strings[277].equals(originalName)
					|| strings[505].equals(originalName) || strings[78].equals(originalName)
					|| strings[218].equals(originalName) || strings[314].equals(originalName)
					|| strings[97].equals(originalName) || strings[107].equals(originalName)
					|| strings[115].equals(originalName) || strings[63].equals(originalName)
					|| strings[364].equals(originalName) || strings[149].equals(originalName)
					|| strings[185].equals(originalName) || strings[401].equals(originalName)
					|| strings[268].equals(originalName) || strings[225].equals(originalName)
					|| strings[514].equals(originalName) || strings[342].equals(originalName)
					|| strings[130].equals(originalName) || strings[55].equals(originalName)
					|| strings[403].equals(originalName) || strings[331].equals(originalName)
					|| strings[177].equals(originalName) || strings[352].equals(originalName)
					|| strings[61].equals(originalName) || strings[254].equals(originalName)
					|| strings[205].equals(originalName) || strings[313].equals(originalName)
					|| strings[191].equals(originalName) || strings[75].equals(originalName)
					|| strings[425].equals(originalName) || strings[333].equals(originalName)
					|| strings[339].equals(originalName) || strings[496].equals(originalName)
					|| strings[515].equals(originalName) || strings[53].equals(originalName)
					|| strings[395].equals(originalName) || strings[116].equals(originalName)
					|| strings[89].equals(originalName) || strings[37].equals(originalName)
					|| strings[128].equals(originalName)) {
				// The second name group uses a five-value table that shares strings[522] with the
				// first group's table, so one slot serves both.
				Hashtable<String, String> resultMapping = new Hashtable<>();
				resultMapping.put("", strings[522]);
				resultMapping.put("", strings[14]);
				resultMapping.put("", strings[222]);
				resultMapping.put("", strings[524]);
				resultMapping.put("", strings[447]);
				if (resultMapping.containsKey(serviceModeSettingValue)) {
					result = resultMapping.get(serviceModeSettingValue);
				}
			}
		} else if (serviceProgram == ServiceProgram.ACCESS_CONTROL__EXTERNAL_CERTIFICATION
				|| serviceProgram == ServiceProgram.ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__FILE_ADMINISTRATOR_AUTHENTICATION_SETTING
				|| serviceProgram == ServiceProgram.ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__MACHINE_ADMINISTRATOR_AUTHENTICATION_SETTING
				|| serviceProgram == ServiceProgram.ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__NETWORK_ADMINISTRATOR_AUTHENTICATION_SETTING
				|| serviceProgram == ServiceProgram.ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__USER_ADMINISTRATOR_AUTHENTICATION_SETTING
				|| serviceProgram == ServiceProgram.AUTO_OFF_SETTING
				|| serviceProgram == ServiceProgram.CAPTURE_SETTING__CAPTURE_FUNCTION
				|| serviceProgram == ServiceProgram.COPIER_DOCUMENT_SERVER_AUTO_RESET_SETTING
				|| serviceProgram == ServiceProgram.DATA_CARRY_OVER_FOR_ADDRESS_BOOK_AUTO_PROGRAM
				|| serviceProgram == ServiceProgram.DEVICE_SETTING__ON_BOARD_USB
				|| serviceProgram == ServiceProgram.DISPLAY_IP_ADDRESS || serviceProgram == ServiceProgram.DOSS
				|| serviceProgram == ServiceProgram.ENERGY_SAVER_SETTING
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__DOCUMENT_SERVER
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__FAX
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SCANNER
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK1
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK2
				|| serviceProgram == ServiceProgram.ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK3
				|| serviceProgram == ServiceProgram.EXTENDED_SECURITY__RESTRICT_USE_OF_DESTINATIONS
				|| serviceProgram == ServiceProgram.EXTENDED_SECURITY__RESTRICT_ADDING_OF_USER_DESTINATIONS
				|| serviceProgram == ServiceProgram.EXTENDED_SECURITY__RESTRICT_USE_OF_DESTINATIONS_SCANNER
				|| serviceProgram == ServiceProgram.EXTENDED_SECURITY__RESTRICT_ADD_USER_DESTINATIONS_SCANNER
				|| serviceProgram == ServiceProgram.HDD_ENCRYPTION_STATUS
				|| serviceProgram == ServiceProgram.INDIVIDUAL_PM_PART_ALARM_CALL__SETTING
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__DOCUMENT_SERVER
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__FAX
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__SCANNER
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__SDK1
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__SDK2
				|| serviceProgram == ServiceProgram.KEY_COUNTER_MANAGEMENT__SDK3
				|| serviceProgram == ServiceProgram.MODE_SET__POWER_STR_SET
				|| serviceProgram == ServiceProgram.NETWORK_SETTINGS__DHCP
				|| serviceProgram == ServiceProgram.NETWORK_SETTINGS__DNS_AUTO_OBTAIN_DHCP
				|| serviceProgram == ServiceProgram.NETWORK_SETTINGS__IP_SEC_OPERATION_SETTING
				|| serviceProgram == ServiceProgram.OPERATION_PANEL_IMAGE_EXPOSURE_FUNCTION
				|| serviceProgram == ServiceProgram.PERSONAL_INFORMATION_PROTECT
				|| serviceProgram == ServiceProgram.PANEL_OFF_SETTING
				|| serviceProgram == ServiceProgram.PRINTER_AUTO_RESET_SETTING
				|| serviceProgram == ServiceProgram.REMOTE_SERVICE__FUNCTION_FLAG
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__USER_CALL
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__COMMUNICATION_TEST_CALL
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__MACHINE_INFORMATION_NOTICE
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__ALARM_NOTICE
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__NON_GENUINE_TONER_ALARM
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__SUPPLY_AUTOMATIC_ORDERING_CALL
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__SUPPLY_MANAGEMENT_REPORT_CALL
				|| serviceProgram == ServiceProgram.SC_ALARM_SETTING__JAM_DOOR_OPEN_CALL
				|| serviceProgram == ServiceProgram.SCANNER_AUTO_RESET_SETTING
				|| serviceProgram == ServiceProgram.SMTP_AUTHENTICATION
				|| serviceProgram == ServiceProgram.SUMMER_TIME__SETTING
				|| serviceProgram == ServiceProgram.TONER_REMAINING_ICON_DISPLAY_CHANGE
				|| serviceProgram == ServiceProgram.TRACK_PERMISSION
				|| serviceProgram == ServiceProgram.STOP_PRINT_SETTING
				|| serviceProgram == ServiceProgram.NOTIFY_UNSUPPORT_USB_DEVICE
				|| serviceProgram == ServiceProgram.AUTO_DELETE_USER_IN_ADDRESS_BOOK) {
			// The largest group of service programs shares this two-value table, using the same
			// value strings as the first PANEL_KEY_SOUND table and the branch below. Adding a
			// constant to this condition gives it exactly this mapping.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[522]);
			resultMapping.put("", strings[246]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.AUTO_SPECIFY_SENDER_NAME
				|| serviceProgram == ServiceProgram.COPY_SERVER_SET_FUNCTION
				|| serviceProgram == ServiceProgram.NETWORK_SETTINGS__PERMIT_SETTINGS_BY_SNMP_V1V2
				|| serviceProgram == ServiceProgram.USB_SETTING_DISABLE_PRINTER
				|| serviceProgram == ServiceProgram.USB_SETTING_DISABLE_SCANNER
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__COPY
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__DOCUMENT_SERVER
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__FAX
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__SCANNER
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__PRINTER
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__SDK1
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__SDK2
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__SDK3
				|| serviceProgram == ServiceProgram.CUSTOM_FIRMWARE_CHECK
				|| serviceProgram == ServiceProgram.USER_AUTHENTICATION__BROWSER) {
			// This group uses the same two value strings as the group above, listed in the
			// opposite order.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[246]);
			resultMapping.put("", strings[522]);
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		} else if (serviceProgram == ServiceProgram.PAPER_SIZE__BYPASS_TRAY
				|| serviceProgram == ServiceProgram.PAPER_SIZE__TRAY1
				|| serviceProgram == ServiceProgram.PAPER_SIZE__TRAY2
				|| serviceProgram == ServiceProgram.PAPER_SIZE__TRAY3
				|| serviceProgram == ServiceProgram.PAPER_SIZE__TRAY4
				|| serviceProgram == ServiceProgram.PAPER_SIZE__TRAY5) {
			// The paper size table has roughly two hundred entries and is rebuilt on every call
			// for any of the six tray constants. A new entry needs key and value indices below 533
			// that point at the intended decoded text.
			Hashtable<String, String> resultMapping = new Hashtable<>();
			resultMapping.put("", strings[174]);
			resultMapping.put("", strings[15]);
			resultMapping.put("", strings[82]);
			resultMapping.put("", strings[442]);
			resultMapping.put("", strings[423]);
			resultMapping.put("", strings[289]);
			resultMapping.put("", strings[460]);
			resultMapping.put("", strings[301]);
			resultMapping.put("", strings[214]);
			resultMapping.put("", strings[531]);
			// From this entry on, keys are table-derived, so the mapping for each raw value
			// depends on the decoded content at these indices.
			resultMapping.put(strings[100], strings[468]);
			resultMapping.put(strings[35], strings[405]);
			resultMapping.put(strings[46], strings[519]);
			resultMapping.put(strings[193], strings[532]);
			resultMapping.put(strings[360], strings[353]);
			resultMapping.put(strings[30], strings[113]);
			resultMapping.put(strings[504], strings[102]);
			resultMapping.put(strings[293], strings[79]);
			resultMapping.put(strings[334], strings[471]);
			resultMapping.put(strings[251], strings[290]);
			resultMapping.put(strings[241], "");
			resultMapping.put(strings[517], "");
			resultMapping.put(strings[227], "");
			resultMapping.put(strings[20], strings[208]);
			resultMapping.put(strings[509], strings[437]);
			resultMapping.put(strings[355], strings[206]);
			resultMapping.put(strings[252], strings[466]);
			resultMapping.put(strings[263], strings[86]);
			resultMapping.put(strings[267], strings[404]);
			resultMapping.put(strings[461], strings[319]);
			resultMapping.put(strings[345], strings[220]);
			resultMapping.put(strings[182], strings[239]);
			resultMapping.put(strings[482], strings[298]);
			resultMapping.put(strings[169], strings[508]);
			resultMapping.put(strings[438], strings[259]);
			resultMapping.put(strings[187], strings[357]);
			resultMapping.put(strings[192], strings[497]);
			resultMapping.put(strings[467], strings[378]);
			resultMapping.put(strings[211], strings[454]);
			resultMapping.put(strings[31], strings[204]);
			resultMapping.put(strings[180], strings[70]);
			resultMapping.put(strings[299], strings[2]);
			resultMapping.put(strings[526], strings[309]);
			resultMapping.put(strings[428], strings[291]);
			resultMapping.put(strings[463], strings[85]);
			resultMapping.put(strings[487], strings[449]);
			resultMapping.put(strings[426], strings[472]);
			resultMapping.put(strings[483], strings[34]);
			resultMapping.put(strings[284], strings[328]);
			resultMapping.put(strings[272], strings[322]);
			resultMapping.put(strings[141], "");
			resultMapping.put(strings[93], strings[310]);
			resultMapping.put(strings[158], strings[167]);
			resultMapping.put(strings[173], strings[488]);
			resultMapping.put(strings[54], strings[280]);
			resultMapping.put(strings[117], strings[287]);
			resultMapping.put(strings[73], strings[197]);
			resultMapping.put(strings[3], "");
			resultMapping.put(strings[58], "");
			resultMapping.put(strings[270], "");
			resultMapping.put(strings[279], "");
			resultMapping.put(strings[147], "");
			resultMapping.put(strings[80], "");
			resultMapping.put(strings[305], strings[302]);
			resultMapping.put(strings[375], strings[5]);
			resultMapping.put(strings[48], "");
			resultMapping.put(strings[238], strings[311]);
			resultMapping.put(strings[68], strings[232]);
			resultMapping.put(strings[230], "");
			resultMapping.put(strings[90], strings[253]);
			resultMapping.put(strings[346], "");
			resultMapping.put(strings[308], "");
			resultMapping.put(strings[194], strings[183]);
			resultMapping.put(strings[324], "");
			resultMapping.put(strings[518], strings[226]);
			resultMapping.put(strings[465], "");
			resultMapping.put(strings[418], strings[131]);
			resultMapping.put(strings[29], "");
			resultMapping.put(strings[325], strings[435]);
			resultMapping.put(strings[103], strings[341]);
			resultMapping.put(strings[441], strings[430]);
			resultMapping.put(strings[385], strings[23]);
			resultMapping.put(strings[315], strings[94]);
			resultMapping.put(strings[476], strings[175]);
			resultMapping.put(strings[212], strings[456]);
			resultMapping.put(strings[351], strings[282]);
			resultMapping.put(strings[71], strings[127]);
			resultMapping.put(strings[49], strings[178]);
			resultMapping.put(strings[273], strings[22]);
			resultMapping.put(strings[318], strings[506]);
			resultMapping.put(strings[153], strings[379]);
			resultMapping.put(strings[303], strings[362]);
			resultMapping.put(strings[262], strings[171]);
			resultMapping.put(strings[261], "");
			resultMapping.put(strings[386], strings[510]);
			resultMapping.put(strings[354], strings[413]);
			resultMapping.put(strings[439], "");
			resultMapping.put(strings[123], "");
			resultMapping.put(strings[59], "");
			resultMapping.put(strings[233], "");
			resultMapping.put(strings[27], "");
			resultMapping.put(strings[500], strings[365]);
			resultMapping.put(strings[494], strings[408]);
			resultMapping.put(strings[36], strings[189]);
			resultMapping.put(strings[265], strings[368]);
			resultMapping.put(strings[486], strings[474]);
			resultMapping.put(strings[484], strings[256]);
			resultMapping.put(strings[162], strings[179]);
			resultMapping.put(strings[168], strings[376]);
			resultMapping.put(strings[320], strings[490]);
			resultMapping.put(strings[234], strings[202]);
			resultMapping.put(strings[414], strings[62]);
			resultMapping.put(strings[124], strings[126]);
			resultMapping.put(strings[448], strings[369]);
			resultMapping.put(strings[407], strings[229]);
			resultMapping.put(strings[170], strings[196]);
			resultMapping.put(strings[489], strings[50]);
			resultMapping.put(strings[366], strings[381]);
			resultMapping.put(strings[478], strings[18]);
			resultMapping.put(strings[84], strings[432]);
			resultMapping.put(strings[516], strings[359]);
			resultMapping.put(strings[296], "");
			resultMapping.put(strings[383], "");
			resultMapping.put(strings[26], "");
			resultMapping.put(strings[473], "");
			resultMapping.put(strings[292], strings[469]);
			resultMapping.put(strings[1], strings[0]);
			resultMapping.put(strings[377], strings[95]);
			resultMapping.put(strings[4], strings[457]);
			resultMapping.put(strings[499], strings[243]);
			resultMapping.put(strings[215], strings[122]);
			resultMapping.put(strings[306], strings[358]);
			resultMapping.put(strings[281], strings[255]);
			resultMapping.put(strings[269], strings[154]);
			resultMapping.put(strings[332], strings[129]);
			resultMapping.put(strings[274], strings[523]);
			resultMapping.put(strings[101], strings[164]);
			resultMapping.put(strings[458], strings[40]);
			resultMapping.put(strings[419], strings[210]);
			resultMapping.put(strings[513], strings[74]);
			resultMapping.put(strings[373], strings[266]);
			resultMapping.put(strings[120], strings[372]);
			resultMapping.put(strings[427], strings[356]);
			resultMapping.put(strings[190], strings[13]);
			resultMapping.put(strings[431], strings[21]);
			resultMapping.put(strings[184], strings[511]);
			resultMapping.put(strings[181], strings[344]);
			resultMapping.put(strings[433], strings[288]);
			resultMapping.put(strings[411], strings[257]);
			resultMapping.put(strings[39], strings[142]);
			resultMapping.put(strings[417], strings[402]);
			resultMapping.put(strings[104], strings[338]);
			resultMapping.put(strings[195], "");
			resultMapping.put(strings[285], strings[247]);
			resultMapping.put(strings[65], strings[25]);
			resultMapping.put(strings[99], strings[133]);
			resultMapping.put(strings[495], strings[125]);
			resultMapping.put(strings[502], strings[207]);
			resultMapping.put(strings[7], strings[260]);
			resultMapping.put(strings[223], "");
			resultMapping.put(strings[264], "");
			resultMapping.put(strings[271], "");
			resultMapping.put(strings[485], "");
			resultMapping.put(strings[367], "");
			resultMapping.put(strings[114], "");
			resultMapping.put(strings[47], strings[391]);
			resultMapping.put(strings[76], strings[213]);
			resultMapping.put(strings[424], "");
			resultMapping.put(strings[231], strings[106]);
			resultMapping.put(strings[143], strings[409]);
			resultMapping.put(strings[69], "");
			resultMapping.put(strings[520], strings[397]);
			resultMapping.put(strings[336], "");
			resultMapping.put(strings[209], "");
			resultMapping.put(strings[160], strings[138]);
			resultMapping.put(strings[416], "");
			resultMapping.put(strings[83], strings[327]);
			resultMapping.put(strings[157], "");
			resultMapping.put(strings[236], strings[155]);
			resultMapping.put(strings[186], "");
			resultMapping.put(strings[450], strings[462]);
			resultMapping.put(strings[108], strings[388]);
			resultMapping.put(strings[374], strings[136]);
			resultMapping.put(strings[98], strings[91]);
			resultMapping.put(strings[45], strings[235]);
			resultMapping.put(strings[57], strings[24]);
			resultMapping.put(strings[440], strings[521]);
			resultMapping.put(strings[248], strings[144]);
			resultMapping.put(strings[163], strings[406]);
			resultMapping.put(strings[475], strings[118]);
			resultMapping.put(strings[528], strings[503]);
			resultMapping.put(strings[145], strings[217]);
			resultMapping.put(strings[105], strings[317]);
			resultMapping.put(strings[421], strings[329]);
			resultMapping.put(strings[137], strings[370]);
			resultMapping.put(strings[530], "");
			resultMapping.put(strings[400], strings[242]);
			resultMapping.put(strings[110], strings[464]);
			resultMapping.put(strings[240], "");
			resultMapping.put(strings[249], "");
			resultMapping.put(strings[349], "");
			resultMapping.put(strings[51], "");
			resultMapping.put(strings[321], "");
			// A value found in neither the literal nor the table-derived keys leaves the result at
			// its default.
			if (resultMapping.containsKey(serviceModeSettingValue)) {
				result = resultMapping.get(serviceModeSettingValue);
			}
		}
		// The only return point: every branch assigns result or leaves the default, so no branch
		// exits early.
		return result;
	}

}
