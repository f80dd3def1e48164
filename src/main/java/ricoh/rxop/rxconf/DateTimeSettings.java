package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.client.CookieStore;

/**
 * Facilitates retrieving and setting the device date and time.
 * The current settings are {@link #DateTimeSettings(DeviceConnection, CookieStore) retrieved
 * when constructed}. These may be {@link #current viewed at any time}. To change the
 * settings, only the ones to change need to be specified upon
 * {@link #apply(Hashtable) apply}.
 */
public final class DateTimeSettings
{
	private static final String[] strings;
	static
	{
		String s = "";
		String[] array = new String[56];
		int x = 0;
		int len = s.length();
		int o = 79;
		int i = -1;
		int num = -1;
		while (true)
		{
			i++;
			String t = s.substring(i, i + o);
			char[] chars = t.toCharArray();
			int xxx = 0;
			// each character is XOR-ed with a key chosen by its position modulo 7
			do
			{
				chars[xxx] ^= xxx % 7 == 0 ? 15 : 
					(xxx % 7 == 1 ? 119 : 
					(xxx % 7 == 2 ? 61 : 
					(xxx % 7 == 3 ? 7 : 
					(xxx % 7 == 4 ? 23 : 
					(xxx % 7 == 5 ? 89 :
					8)))));
				xxx++;
			}
			while (xxx < chars.length);
			final String decrypted = new String(chars).intern();
			array[x++] = decrypted;
			if ((i += o) < len)
			{
				o = s.charAt(i);
				continue;
			}
			if (num == -1)
			{
				// continue with the second encoded block
				s = "";
				len = s.length();
				o = 8;
				i = -1;
				num = 0;
				continue;
			}
			break;
		}
		strings = array;
		secureReadUrl = new String[] {
			strings[44],
			strings[55]
		};
		readUrl = new String[] {
			strings[31],
			strings[8]
		};
		secureWriteUrl = new String[] {
			strings[31],
			strings[11]
		};
		writeUrl = new String[] {
			strings[31],
			strings[43]
		};
	}
	private static final String[] secureReadUrl;
	private static final String[] readUrl;
	private static final String[] secureWriteUrl;
	private static final String[] writeUrl;

	private DeviceConnection connection = null;
	private Hashtable settings = new Hashtable();
	private CookieStore cookieStore = null;
	
	DateTimeSettings(DeviceConnection connection, CookieStore store)
	throws IOException
	{
		this.connection = connection;
		cookieStore = store;
		
		refresh(store);
	}

	/* getters */
	/**
	 * The device date and time settings that have been retrieved by the construction of
	 * the DateTimeSettings or by calling {@link #refresh refresh}. Do not perform any operation
	 * on this Hashtable other than retrieving values. To change the device date and time,
	 * {@link #apply apply}.
	 * @return A Hashtable copy of the device date and time settings
	 */
	public Hashtable current ()
	{
		return new Hashtable(settings);
	}
	
	/**
	 * {@link #current Retrieves} the current device date and time settings.
	 * @throws IOException If an error occurs during communication or determining the device response.
	 */
	public void refresh ()
	throws IOException
	{
		refresh(null);
	}
	
	/**
	 * {@link #current Retrieves} the current device date and time settings.
	 * @throws IOException If an error occurs during communication or determining the device response.
	 */
	public void refresh (CookieStore store)
	throws IOException
	{
		if (store == null)
		{
			store = connection.getCookieStore();
			cookieStore = store;
		}
		
		String response = null;
		try
		{
			response = connection.send(
				connection.secure,
				connection.secure ? secureReadUrl[0] + connection.address + secureReadUrl[1]
				: readUrl[0] + connection.address + readUrl[1],
				store, null);
			if (response.indexOf(strings[38]) != -1) throw new IOException(strings[16]);
		}
		catch (IOException ex)
		{
			throw ex;
		}
		
		// analyze the results
		ResponseParser parser = new ResponseParser(response);
		settings.clear();
		
		String tempString = parser.getString(strings[51], "");
		if (tempString != null) settings.put(strings[27], tempString);
		int tempInt1 = parser.getInt(strings[28], "");
		int tempInt2 = parser.getInt(strings[33], "");
		int tempInt3 = parser.getInt(strings[30], "");
		settings.put(strings[42],
			tempInt3 + "" +
			(tempInt1 < 10 ? "" : "") + tempInt1 + "" +
			(tempInt2 < 10 ? "" : "") + tempInt2
		);
		
		boolean timeIsAmPm = false;
		int timeAmIndex = parser.getIndex(strings[22]);
		int timePmIndex = parser.getIndex(strings[29]);
		if (timeAmIndex != -1 && timeAmIndex < timePmIndex) timeIsAmPm = true;
		
		tempInt1 = parser.getInt(strings[0], "");
		tempInt2 = parser.getInt(strings[40], "");
		tempInt3 = parser.getInt(strings[25], "");
		settings.put(strings[2],
			(tempInt1 < 10 ? "" : "") + tempInt1 + "" +
			(tempInt2 < 10 ? "" : "") + tempInt2 + "" +
			(tempInt3 < 10 ? "" : "") + tempInt3 + 
			(timeIsAmPm ? strings[23] : strings[34])
		);
		
		if (parser.skip(strings[39]))
		{
			settings.put(strings[13], parser.getString(strings[45], ""));
		}
		
		if (parser.skip(strings[3]))
		{
			tempString = parser.getString(strings[37], "");
			settings.put(strings[53], tempString);
		}

		parser.skip(strings[41]);
		settings.put(strings[19], parser.getString(strings[36], strings[5]));
		settings.put(strings[7], parser.getString(strings[17], ""));
	}
	
	/**
	 * Updates the current settings, changing the date and/or time.
	 * @param parameters The settings to change; they are merged over the current settings.
	 * @throws IOException If an error occurs during communication or parsing the results.
	 */
	public void apply (Hashtable parameters)
	throws IOException
	{
		apply(parameters, null);
	}

	/**
	 * Updates the current settings, changing the date and/or time.
	 * @param parameters The settings to change; they are merged over the current settings.
	 * @throws IOException If an error occurs during communication or parsing the results.
	 */
	public void apply (Hashtable parameters, CookieStore store)
	throws IOException
	{
		refresh(store);
		if (store == null) store = cookieStore;
		
		Hashtable allSettings = new Hashtable();
		allSettings.putAll(settings);
		allSettings.putAll(parameters);
		
		String ps = "";
		String s = (String)settings.get(strings[21]);
		if (s != null) ps += strings[50] + s + "";
		
		s = (String)allSettings.get(strings[46]);
		int firstSep = s.indexOf("");
		int lastSep = s.indexOf("", firstSep + 1);
		if (lastSep != -1)
		{
			int m = Integer.parseInt(s.substring(0, firstSep));
			int d = Integer.parseInt(s.substring(firstSep + 1, lastSep));
			int y = Integer.parseInt(s.substring(lastSep + 1));
			ps += strings[54] + m + "" + d + "" + y;
		}
		
		s = (String)allSettings.get(strings[32]);
		firstSep = s.indexOf("");
		lastSep = s.indexOf("", firstSep + 1);
		if (lastSep != -1)
		{
			boolean am = s.substring(s.length() - 2).equals(strings[20]);
			int h = Integer.parseInt(s.substring(0, firstSep));
			int m = Integer.parseInt(s.substring(firstSep + 1, lastSep));
			int sec = Integer.parseInt(s.substring(lastSep + 1, lastSep + 3));
			ps += strings[10] + (am ? strings[20] : strings[1]) + h + "" + m + "" + sec;
		}
		
		s = (String)allSettings.get(strings[14]);
		ps += strings[24] + (s != null ? s : strings[49]);
		
		s = (String)allSettings.get(strings[47]);
		ps += strings[15] + (s != null ? s : "");
		ps += strings[35] + allSettings.get(strings[18]);
		s = (String)allSettings.get(strings[9]);
		ps += strings[48] + (s.length() == 1 ? "" : "") + s;
		
		// the settings page is read once more before writing
		connection.send(connection.secure,
			connection.secure ? secureReadUrl[0] + connection.address + secureReadUrl[1]
			: readUrl[0] + connection.address + readUrl[1],
			store, null);
		String response = connection.send(connection.secure,
			connection.secure ? secureWriteUrl[0] + connection.address + secureWriteUrl[1]
			: writeUrl[0] + connection.address + writeUrl[1],
			store, ps);
		settings = allSettings;
		
		// on this marker in the response the write is sent a second time with a prefix
		if (response.indexOf(strings[6]) != -1)
			connection.send(connection.secure,
			connection.secure ? secureWriteUrl[0] + connection.address + secureWriteUrl[1]
			: writeUrl[0] + connection.address + writeUrl[1],
			store, strings[12] + ps);
	}

	/**
	 * Prints out the {@link #current current settings}.
	 */
	public void print ()
	{
		System.out.println(strings[52] + this.getClass().getName() + strings[26]);
		Enumeration keys = settings.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			System.out.println(key + strings[4] + settings.get(key));
		}
	}
}
