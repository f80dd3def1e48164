/*
 * Configurator is the single entry point for reading and changing a device's settings, reached
 * through a local handle or by address with either a session id or a user and password. Each
 * constructor stores the connection data, sets up a per-instance log4j logger, registers the
 * instance in the static instances table under its machine key, and builds a RemoteSync. Only the
 * user/password constructor also builds the DeviceConnection, PropertyClient and HomeKeyClient
 * helpers, so the admin, browser and device-setting methods throw an Error on instances made any
 * other way. Getters fetch raw text from these helpers and turn JSON into setting objects with
 * Gson, while setters build JSON or Properties and pass them on. close() unregisters the instance
 * and tears down its logger and appenders. Message texts and keys come from the static strings
 * table, which is filled once when the class loads.
 */
package ricoh.rxop.rxconf;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLContext;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.apache.http.HttpException;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.spi.LoggerContext;

import ricoh.rxop.rxcommon.LoggerDate;

/**
 * Front end for reading and writing device configuration. Each instance also
 * sets up its own logger for the machine it talks to.
 */
public class Configurator extends Observable {
	/** Decoded string table used throughout this class. */
	private static final String[] strings = decodeStrings();

	/**
	 * These labels read fixed slots of the string table. They work only because static
	 * initialisers run in textual order, so strings is already filled when these lines run.
	 */
	private static final String labelH = strings[65];
	private static final String labelG = strings[83];
	private static final String labelE = strings[50];
	private static final String labelF = strings[23];
	private static final String labelA = strings[61];
	private static final String labelD = strings[25];
	private static final String labelI = strings[57];
	private static final String labelV = strings[66];

	static {
		// Asking for the root logger makes log4j initialise its context when the class loads,
		// before any constructor fetches that context in attachFileAppender or close.
		LogManager.getRootLogger();
	}

	private final static String EMPTY = "";
	/**
	 * Static monitor that serialises edits to the shared log4j configuration: logger setup in the
	 * local constructor, teardown in close and level changes in setLogLevel.
	 */
	private static Object lock = new Object();

	/** Collection of all instances, subclasses included. */
	protected static Hashtable instances = new Hashtable();
	/** Main constructor entry key. */
	protected String machine;
	/** Registered configuration listeners. */
	protected Vector listeners = new Vector();

	/** Session identifier (if one). */
	protected String session = null;
	/** User name (if configured). */
	protected String user = null;
	/** Configured password to use with user. */
	protected String password = null;
	/**
	 * Holds the second argument of the local constructor; the address constructors leave it null.
	 */
	protected String target = null;
	/** Handle set for local connections. */
	protected Object localHandle = null;
	protected Object extra = null;

	/**
	 * Per-instance SSL flag. The address constructors copy the global flag into it, while the
	 * local constructor starts it at false.
	 */
	protected boolean sslEnabled = false;
		
	/**
	 * Process-wide flag that is read only at construction time, so changing it later does not
	 * touch instances that already exist.
	 */
	private static boolean sslGloballyEnabled = false;
	
	/**
	 * Affects only instances created after the call; it also decides whether setSSL is allowed to
	 * change an instance's flag.
	 */
	public static void setUseSSL(boolean flag){
		sslGloballyEnabled = flag;
	}
	
	/**
	 * Read by initLogger when an instance is built and by setLogLevel on each call.
	 */
	private static boolean useLogging = true;

	static final String[] defaultKeys = { strings[70], strings[11] };
	/**
	 * The four Greek-named pairs share their first entry, strings[21], and differ only in the
	 * second.
	 */
	static final String[] keysAlpha = { strings[21], strings[73] };
	static final String[] keysBeta = { strings[21], strings[71] };
	static final String[] keysGamma = { strings[21], strings[77] };
	static final String[] keysDelta = { strings[21], strings[30] };
	static final String[] keysEpsilon = { strings[21], strings[67] };

	/** For generating random unique ids for logger names. */
	private static final Random random = new Random(new Date().getTime());
	
	/**
	 * Starts from a system property named in the string table. It is the base folder under which
	 * initLogger creates each machine's log folder.
	 */
	private static String workPath = System.getProperty(strings[44]);

	/**
	 * Cursor for extractBetween that persists between calls, so successive calls walk forward
	 * through the same text; nothing in this class resets it.
	 */
	int searchOffset = 0;

	/**
	 * Set by initLogger only when logging is enabled; otherwise it stays null.
	 */
	private String logDirectory = null;
	Logger logger = null;
	/**
	 * True only after initLogger has attached a file appender. close uses it to decide whether to
	 * remove the logger configuration, then clears it so a second close skips that teardown.
	 */
	private boolean loggingActive = false;
	/**
	 * Mirrors the observers held by Observable, kept in step by the three overrides below.
	 */
	private List observers = new ArrayList();
	String label;
	/**
	 * Each character listed here is replaced by an underscore in sanitizeMachine before the
	 * machine address becomes part of a folder name.
	 */
	static final char[] invalidChars = {  };
	
	/**
	 * Set by the address constructors through InetAddressValidator; it is true only for an IPv6
	 * literal, so host names and IPv4 addresses leave it false.
	 */
	private boolean ipv6 = false;

	static SSLContext sslContext = null;

	/**
	 * Built by every constructor. The three helpers below are built only by the user/password
	 * constructor and stay null otherwise, which is what the Error checks in the setting methods
	 * test.
	 */
	private RemoteSync connection;
	private DeviceConnection adminSettings;
	private PropertyClient browserSettings;
	private HomeKeyClient deviceSettings;
	
	/**
	 * Unpacks the two packed string blocks into the string table. Each part is
	 * preceded by its length and XOR-encoded with a seven-step key.
	 */
	private static String[] decodeStrings() {
		// The table size is fixed at 84, and index 83 is the highest slot the class reads, so
		// every index used must fall below this bound.
		String[] decoded = new String[84];
		int count = 0;
		String packed = ""; //$NON-NLS-1$
		int packedLength = packed.length();
		// The first part's length is given here. Each later length is read from the character that
		// follows the previous part.
		int partLength = 8;
		int pos = -1;
		boolean secondBlock = false;
		while (true) {
			// pos starts at -1 so the first part begins at index 0. With length 8 the part covers
			// 0..7 and pos becomes 8, where the next length character sits. The increment at the
			// top of the next pass then moves to 9, skipping that character.
			pos++;
			String part = packed.substring(pos, pos + partLength);
			decoded[count++] = decodePart(part);
			pos += partLength;
			// While characters remain, the character at pos is taken as the length of the next
			// part.
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// When the first block runs out, decoding switches to the second block with a first
			// length of 101. When the second block runs out, the loop ends.
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			packed = ""; //$NON-NLS-1$
			packedLength = packed.length();
			partLength = 101;
			pos = -1;
		}
		return decoded;
	}

	/**
	 * Each character is XORed with a key that cycles every seven positions. For example, indexes 0
	 * and 7 both use 74, and indexes 1 and 8 both use 90.
	 */
	private static String decodePart(String part) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 11;
				break;
			case 4:
				key = 111;
				break;
			case 5:
				key = 59;
				break;
			default:
				key = 75;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		// intern returns the canonical instance, so equal decoded texts share one String object.
		return new String(chars).intern();
	}

	/**
	 * Gets version.
	 * 
	 * @return the version string.
	 */
	public static String getVersion() {
		return strings[42];
	}

	/**
	 * Sets the directory for logging to go to.
	 * 
	 * @param aDir 
	 * Base path for logging.
	 */
	public static void setWorkPath(String aDir) {
		// Null or empty paths are ignored, and workPath keeps its previous value.
		if ((aDir != null) && (!EMPTY.equals(aDir))) {
			synchronized (workPath) {
				workPath = aDir;
			}
		}
	}

	/**
	 * Sets the SSL context to use in all operations.
	 * 
	 * @param context
	 */
	public static void setSSLContext(SSLContext context) {
		// Stored as given in a static field, so one context serves every instance.
		sslContext = context;
	}

	/**
	 * Gets the SSL context used in all operations.
	 * 
	 * @return the SSLContext
	 */
	public static SSLContext getSSLContext() {
		return sslContext;
	}
	
	private String extractTail(String xml) {
		int ndx = xml.lastIndexOf(EMPTY);
		if (ndx != -1)
			ndx = xml.indexOf(EMPTY, ndx);
		else
			ndx = xml.indexOf(EMPTY);
		return xml.substring(ndx);
	}

	/**
	 * Enables or disables logging.
	 * 
	 * @param logIt 
	 * False to disable logging.
	 */
	public static void setUseLogging(boolean logIt) {
		// Only instances built after the call see the new value, because initLogger reads it once.
		useLogging = logIt;
	}

	/**
	 * Returns 0 to 999999998. The id goes into the logger name so that two instances for the same
	 * machine get separate log4j logger configurations.
	 */
	private static int nextRandomId() {
		return random.nextInt(999999999);
	}
	
	/**
	 * Creates or retrieves the local configuration manager.
	 * 
	 * @throws IOException 
	 * if configurator already registered locally
	 */
	public static Configurator create(Object handle, String aLevel)
			throws IOException {
		// If a local instance is already registered, it is returned as is, and the new handle and
		// level are ignored.
		Configurator inst = (Configurator) instances
				.get(strings[12]);
				
		if (inst != null) {
			return inst;
		}

		return new Configurator(handle, aLevel);
	}

	/**
	 * Each call builds a new instance, which replaces any entry already registered in instances
	 * for the same address.
	 */
	public static Configurator create(String ip, String sessionId) throws IOException {
		return new Configurator(ip, sessionId);
	}

	public static Configurator create(String ip, String user, String pass)
			throws IOException {
		return new Configurator(ip, user, pass);
	}
	
	/**
	 * @throws IOException 
	 * if configurator already registered locally
	 */
	protected Configurator(Object handle, String op) throws IOException {
		// The fixed local key lets create find this instance and lets close remove it.
		machine = strings[12];
		label = strings[56];
		localHandle = handle;
		target = op;
		
		// initLogger uses machine, so machine must be set first.
		synchronized (lock) {
			initLogger();
		}
		
		// Only one local instance may be registered at a time; a second construction throws while
		// the first is still registered.
		if (instances.containsKey(strings[12])) {
			throw new IOException(strings[15]);
		}
		// A local instance starts without SSL, whatever the global flag says.
		sslEnabled = false;
		logger.debug(strings[32] + sslEnabled);
		
		connection = new RemoteSync(this);
		instances.put(strings[12], this);
	}

	protected Configurator(String ip, String sessionId) throws IOException {
		// machine is first set from the table and then overwritten with ip, so the registration
		// key and the log paths use the address.
		machine = strings[2];
		label = strings[72];
		machine = ip;
		InetAddressValidator val = InetAddressValidator.getInstance();
		ipv6 = val.isValidInet6Address(ip);
		if (ipv6) {
			System.out.println(ip + strings[19]);
		}
		// No admin, browser or device helper is built here, so the methods that need them throw an
		// Error on this instance.
		session = sessionId;
		initLogger();

		// Copied once here; setSSL can change it later only while the global flag is off.
		sslEnabled = sslGloballyEnabled;
		logger.debug(strings[81] + sslEnabled);

		instances.put(machine, this);
		connection = new RemoteSync(this);
	}
	
	protected Configurator(String ip, String user, String pass)
			throws IOException {
		this.machine = strings[12];
		this.label = strings[56];
		this.machine = ip;

		InetAddressValidator val = InetAddressValidator.getInstance();
		ipv6 = val.isValidInet6Address(ip);
		if (ipv6) {
			System.out.println(ip + strings[17]);
		}
		// These stored credentials are used by the setting writers when the device's auth type
		// matches a table value.
		this.user = user;
		this.password = pass;

		initLogger();

		sslEnabled = sslGloballyEnabled;
		logger.debug(strings[32] + sslEnabled);

		instances.put(machine, this);

		// This is the only constructor that builds all four helpers, so every public setting
		// method works only on instances created here.
		connection = new RemoteSync(this);
		adminSettings = new DeviceConnection(this);
		browserSettings = new PropertyClient(this);
		deviceSettings = new HomeKeyClient(this);
	}

	/**
	 * When the global flag is on, the call is ignored. For example, with the global flag true,
	 * setSSL(false) leaves sslEnabled true.
	 */
	public void setSSL(boolean b) {
		if (!sslGloballyEnabled) {
			this.sslEnabled = b;
		}
	}

	/**
	 * Releases the local connection, if any, and unregisters this instance.
	 */
	public void close() throws HttpException, IOException {
		// Only a local instance releases its connection; a remote instance is simply unregistered.
		if (localHandle != null) {
			connection.release();
		}
		instances.remove(machine);
		if (loggingActive) {
			synchronized (lock) {
				org.apache.logging.log4j.core.LoggerContext context = (org.apache.logging.log4j.core.LoggerContext) LogManager
						.getContext(false);
				LoggerConfig config = context
						.getConfiguration().getLoggerConfig(logger.getName());
				// Each appender is stopped and removed from the shared configuration, which
				// releases its file. The logger's configuration is then dropped, and updateLoggers
				// applies the change.
				for (Appender appender : config.getAppenders().values()) {
					appender.stop();
					context.getConfiguration().getAppenders().remove(appender.getName());
				}
				context.getConfiguration().removeLogger(logger.getName());
				context.updateLoggers();
			}
			loggingActive = false;
		}
	}

	/**
	 * Only IPv6 addresses take the concatenated form; IPv4 addresses and names are returned
	 * unchanged.
	 */
	final String displayName() {
		if (ipv6) {
			return EMPTY + machine + EMPTY;
		} else {
			return machine;
		}
	}

	/**
	 * Replaces invalid characters in the machine address for folder naming.
	 */
	private String sanitizeMachine() {
		String ret = machine;
		for (int i = 0; i < invalidChars.length; i++) {
			ret = ret.replace(invalidChars[i], '_');
		}
		return ret;
	}

	private void attachFileAppender(File logFile, String loggerName)
			throws IOException {
		// The context is fetched through the API type and then tested against the core type, so no
		// file appender is attached when log4j core is not the active implementation.
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		if (context instanceof org.apache.logging.log4j.core.LoggerContext) {
			org.apache.logging.log4j.core.LoggerContext log4jContext = (org.apache.logging.log4j.core.LoggerContext) context;
			Configuration logconfig = log4jContext.getConfiguration();

			FileAppender lfa = FileAppender
					.newBuilder()
					.setName(strings[0] + machine)
					.setLayout(
							PatternLayout.newBuilder()
									.withPattern(strings[3]).build())
					.withFileName(logFile.getCanonicalPath()).build();

			// The appender is started before it is added, so it is ready when the logger is
			// updated to use it.
			lfa.start();

			logconfig.addAppender(lfa);

			AppenderRef ref = AppenderRef.createAppenderRef(strings[31] + machine,
					null, null);
			AppenderRef[] appenderRefs = new AppenderRef[] { ref };

			// Additivity false keeps events from also reaching parent loggers. The level is then
			// lowered to INFO, so the debug calls in the constructors and getters are dropped
			// until setLogLevel raises it.
			LoggerConfig loggerConfig = LoggerConfig.createLogger(false,
					Level.ALL, loggerName, strings[74], appenderRefs, null,
					logconfig, null);
			loggerConfig.addAppender(lfa, Level.ALL, null);
			loggerConfig.setLevel(Level.INFO);

			logconfig.addLogger(loggerName, loggerConfig);
			// updateLoggers makes existing Logger objects pick up the new configuration.
			// initLogger calls getLogger only after this step.
			log4jContext.updateLoggers();
		}
	}
	
	/**
	 * Sets up the logger, writing to a dated file under the work path when
	 * logging is enabled.
	 * 
	 * @throws IOException 
	 * if the log file path could not be resolved
	 */
	private void initLogger() throws IOException {

		if (useLogging) {
			// The logger name joins a table prefix, the machine and a random id, so it is unique
			// per instance even when the machine repeats.
			String loggerName = strings[14] + machine + EMPTY + nextRandomId();
			LoggerDate date = new LoggerDate();
			String dateString = date.getDate();
			String logbase = null;
			synchronized (workPath) {
				// Reading workPath under its monitor pairs this line with setWorkPath.
				logbase = workPath + strings[38] + EMPTY + sanitizeMachine();
			}

			logDirectory = logbase + strings[8];
			File logFolder = new File(logDirectory);
			logFolder.mkdirs();

			// The file path depends only on the sanitised machine and the date string, not on the
			// random id, so instances for the same machine with the same date string share one
			// file path.
			File logFile = new File(logFolder, dateString + strings[35]);

			attachFileAppender(logFile, loggerName);

			logger = LogManager.getLogger(loggerName);

			String timeString = date.getTime();

			// Set before the first write, so close will tear this logger down.
			loggingActive = true;

			logger.info(strings[6] + timeString);
		} else {
			// With logging off, no file appender is attached and loggingActive stays false, so
			// close skips the log4j teardown.
			logger = LogManager.getLogger(strings[76] + machine);
		}
	}

	@Override
	public synchronized void addObserver(Observer observer) {
		super.addObserver(observer);
		// The local list gets the same change as Observable's own list.
		observers.add(observer);
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		observers.remove(observer);
	}

	@Override
	public synchronized void deleteObservers() {
		super.deleteObservers();
		observers.clear();
	}

	/**
	 * Sets the log level of this instance's logger.
	 * 
	 * @param level
	 */
	public void setLogLevel(Level level) {
		// With logging off, the call does nothing. Otherwise the LoggerConfig found by the
		// logger's name gets the new level, and updateLoggers applies it.
		if (useLogging) {
			synchronized (lock) {
				org.apache.logging.log4j.core.LoggerContext context = (org.apache.logging.log4j.core.LoggerContext) LogManager
						.getContext(false);
				LoggerConfig config = context
						.getConfiguration().getLoggerConfig(logger.getName());
				config.setLevel(level);
				context.updateLoggers();
			}
		}
	}

	/**
	 * @return true if this is locally logging.
	 */
	public boolean isLogging() {
		return loggingActive;
	}

	/**
	 * @return main constructor parameter.
	 */
	public String getMachine() {
		return machine;
	}

	/**
	 * @return session identifier.
	 */
	public String getSession() {
		return session;
	}

	public boolean isLocal() {
		return localHandle != null;
	}

	/**
	 * Adds a configuration listener; only allowed on local connections.
	 */
	public void add(ConfigurationListener listener) {
		// A remote instance gets an Error rather than an exception.
		if (localHandle == null) {
			throw new Error(strings[79]);
		}
		// The listener is added before the request is sent. A failed request is only printed, so
		// the listener stays registered.
		listeners.add(listener);
		try {
			HttpExchange exchange = connection.sendRequest(strings[13], null);
			// The response is not read; its connection is released and its client closed straight
			// away.
			exchange.getPost().releaseConnection();
			exchange.getClient().close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a configuration listener; only allowed on local connections.
	 */
	public void remove(ConfigurationListener listener) {
		if (localHandle == null) {
			throw new Error(strings[28]);
		}
		listeners.remove(listener);
	}

	public Hashtable getConfiguration(String commandName) throws IOException {
		return connection.fetchProperties(commandName); 
	}

	public Hashtable getAPSettings() throws IOException {
		return connection.fetchSettings();
	}

	public AdminAccountSettings getAdminAccountSettings() throws IOException {
		// These admin getters need the helper built by the user/password constructor and throw an
		// Error on instances made any other way.
		if (adminSettings == null) {
			throw new Error(strings[46]);
		}
		return adminSettings.readAdminAccount();
	}

	public AdminAuthSettings getAdminAuthSettings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[24]);
		}
		return adminSettings.readAdminAuth();
	}

	public StatusSettings getStatusSettings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[36]);
		}
		return adminSettings.readStatus();
	}

	public SnmpSettings getSnmpSettings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[60]);
		}
		return adminSettings.readSnmp();
	}

	public DateTimeSettings getDateTimeSettings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[59]);
		}
		return adminSettings.readDateTime();
	}

	public IPv4Settings getIPv4Settings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[78]);
		}
		return adminSettings.readIPv4();
	}

	public InterfaceSettings getInterfaceSettings() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[64]);
		}
		return adminSettings.readInterface();
	}
	
	public void setConfiguration(String commandName, Properties props) throws IOException{
		connection.sendProperties(commandName, props);
	}

	public void setAPSettings(Properties props) throws IOException{
		connection.sendDefaultProperties(props);
	}

	public void enableCacAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[52]);
		}
		adminSettings.enableCac();
	}

	public void enableCacUserAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[75]);
		}
		adminSettings.enableCacUser();
	}

	public void enableCacAdministratorAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[7]);
		}
		adminSettings.enableCacAdmin();
	}

	public void disableCacAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[18]);
		}
		adminSettings.disableCac();
	}

	public void disableUserCacAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[18]);
		}
		adminSettings.disableUserCac();
	}

	public void disableCacAdministratorAuthentication() throws IOException {
		if (adminSettings == null) {
			throw new Error(strings[33]);
		}
		adminSettings.disableCacAdmin();
	}

	public void mergeConfiguration(String commandName, Properties props) throws IOException{
		connection.sendForced(commandName, props);
	}

	public void readFile(String path, String op, FileOutputStream output) throws IOException {
		connection.downloadToStream(path, op, output);
	}

	public void writeFile(String op, String path, File file) throws IOException {
		connection.uploadFile(op, path, file);
	}

	/**
	 * Sets the configuration of the Card Reader Settings.
	 */
	public void SetCardReaderSetting(CardReaderSetting cardSetting) throws IOException {
		// Checks run in this order: a missing helper throws an Error, a null setting throws an
		// IOException, and an unknown or empty reader type throws an IOException through the empty
		// result of toReaderJson.
		if (deviceSettings == null) {
			throw new Error(strings[26]);
		}
		if (cardSetting == null) {
			throw new IOException(strings[10]);
		}
		String json = toReaderJson(cardSetting);
		if (EMPTY.equals(json))
			throw new IOException(strings[4]);
		
		deviceSettings.sendPowerState(json);
	}

	private String toReaderJson(CardReaderSetting cardSetting) {
		// For a READER_USED of NFC, the NFC sub-setting is turned into a tree and the reader key
		// is added with NFC, so the JSON holds the NFC fields plus that key. NOT_USED yields an
		// object with only the key, and any other value returns EMPTY. The chosen sub-setting must
		// be non-null, because Gson turns null into JsonNull and getAsJsonObject then throws
		// IllegalStateException.
		String readerUsed = cardSetting.getREADER_USED();
		if (readerUsed == null || EMPTY.equals(readerUsed))
			return EMPTY;
		Gson gson = new GsonBuilder().create();
		JsonElement settingElement;
		if (CardReaderSetting.NFC.equals(readerUsed)) {
			settingElement = gson.toJsonTree(cardSetting.getNfcSetting());
			JsonObject object = settingElement.getAsJsonObject();
			object.addProperty(CardReaderSetting.READER_USED_KEY,
					CardReaderSetting.NFC);
			return gson.toJson(settingElement);
		} else if (CardReaderSetting.USB.equals(readerUsed)) {
			settingElement = gson.toJsonTree(cardSetting.getUsbSetting());
			JsonObject object = settingElement.getAsJsonObject();
			object.addProperty(CardReaderSetting.READER_USED_KEY,
					CardReaderSetting.USB);
			return gson.toJson(settingElement);
		} else if (CardReaderSetting.NOT_USED.equals(readerUsed)) {
			settingElement = new JsonObject();
			JsonObject object = settingElement.getAsJsonObject();
			object.addProperty(CardReaderSetting.READER_USED_KEY,
					CardReaderSetting.NOT_USED);
			return gson.toJson(settingElement);
		}
		return EMPTY;
	}

	/**
	 * Gets the configuration of the current Card Reader Settings.
	 * 
	 * @throws IOException 
	 * if there was an exception sending the request
	 */
	public CardReaderSetting getCardReaderSetting() throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[48]);
		}
		String readValue = EMPTY;
		try {
			// A URISyntaxException is rethrown as an IOException that keeps only its message.
			readValue = deviceSettings.getNetworkState();			
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		return parseCardReaderSetting(readValue); 
	}

	private CardReaderSetting parseCardReaderSetting(String readValue) {
		Gson gson = new GsonBuilder().create();
		CardReaderSetting setting = new CardReaderSetting();
		
		// Parse Json Object and deserialize the values.
		Map<?,?> map = gson.fromJson(readValue, Map.class);
		// If the reader key is missing or is not a string, an empty setting is returned.
		Object key = map.get(CardReaderSetting.READER_USED_KEY);
		// Check for the validity of key and get it for selection.
		if (!(key instanceof String)) {
			return setting;
		}
		
		// The whole map is turned back into a tree and read into the chosen class. The reader key
		// stays in that JSON, and Gson ignores it unless the class has a matching field.
		JsonElement inputJson = gson.toJsonTree(map);
		String stringKey = (String) key;
		// For any other key value, such as NOT_USED, only READER_USED is set and both sub-settings
		// stay unset.
		setting.setREADER_USED(stringKey);
			if (stringKey.equals(CardReaderSetting.NFC)) {
				setting.setNfcSetting(gson.fromJson(inputJson,
						NFCCardReaderSetting.class));
			} else if (stringKey.equals(CardReaderSetting.USB)) {
				setting.setUsbSetting(gson.fromJson(inputJson,
						USBCardReaderSetting.class));
			}
		return setting;
	}

	public FunctionPrioritySetting getFunctionPriority(String id) throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[40]);
		}
		String json = EMPTY;
		try {
			json = deviceSettings.queryFunctionById(id);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		logger.debug(strings[53] + json);
		
		// This policy maps a field named fooBar to the JSON key foo-bar.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();
		return gson.fromJson(json, FunctionPrioritySetting.class);
	}

	/**
	 * Sets the function priority with default user name/password.
	 * 
	 * @param id the function id
	 * @param enable function enable/disable (true/false)
	 * @throws Exception exceptions
	 */
	public void setFunctionPriority(String id, Boolean enable) throws Exception {
		setFunctionPriority(id, enable, null, null);
	}

	/**
	 * Sets the function priority with user name and password.
	 * 
	 * @param id - the function id.
	 * @param enable - enable, disable flag.
	 * @param userName - user name for authentication.
	 * @param password - password for authentication.
	 * @throws Exception - exceptions
 	 */
	public void setFunctionPriority(String id, Boolean enable,
			String userName, String password) throws Exception {
		if (deviceSettings == null) {
			throw new Error(strings[54]);
		}
		if(userName == null){
			// When no user name is given, the method reads the current admin auth settings, so it
			// also needs adminSettings. A case-insensitive match on the auth type selects this
			// instance's stored credentials; otherwise a user name and password from the string
			// table are used.
			String authtype = (String)getAdminAuthSettings().current().get(strings[58]);
			if(strings[41].equalsIgnoreCase(authtype)){
				deviceSettings.postEncryptedSetting(id, enable, user, this.password);				
			}
			else{
				deviceSettings.postEncryptedSetting(id, enable, strings[49], strings[47]);
			}
		}
		else{
			// When a user name is given, it is used with the given password as is, even if that
			// password is null.
			deviceSettings.postEncryptedSetting(id, enable, userName, password);
		}		
	}	
		
	/**
	 * Gets the current Home Screen Icon Settings.
	 */
	public HomeScreenIconSetting getHomeScreenIconSettings(String section) throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[82]);
		}
		String queryResult = EMPTY;
		try {
			queryResult = deviceSettings.getUserSetting(section);					
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		// JSON keys are mapped to fields by AccessMarker rather than by Gson's default naming.
		AccessMarker namingStrategy = new AccessMarker(this);
		Gson gson = new GsonBuilder().setFieldNamingStrategy(namingStrategy).create();
		// Convert Json formatted data to the class object.
		return gson.fromJson(queryResult, HomeScreenIconSetting.class); 
	}

	/**
	 * Sets the screen icon setting.
	 * 
	 * @param key - the screen icon key name
	 * @param enable - the boolean value
	 * @throws Exception - exceptions
	 */
	public void setHomeScreenIconSetting(String key, Boolean enable) throws Exception {
		setHomeScreenIconSetting(key, enable, null, null);
	}

	/**
	 * Sets the screen icon setting key.
	 * 
	 * @param key - the screen icon key name
	 * @param enable - the boolean value
	 * @param userName - the user name
	 * @param password - the password
	 * @throws Exception - exceptions
	 */
	public void setHomeScreenIconSetting(String key, Boolean enable,
			String userName, String password) throws Exception {
		if (deviceSettings == null) {
			throw new Error(strings[54]);
		}

		// Get the current authentication method.
		if(userName == null){
			// Same selection as setFunctionPriority, but it reads the auth type from a different
			// table key and compares it with a different table value.
			String authtype = (String)getAdminAuthSettings().current().get(strings[63]);
			if(strings[74].equalsIgnoreCase(authtype)){
				deviceSettings.postFlaggedSetting(key, enable, user, this.password);			
			}
			else {
				deviceSettings.postFlaggedSetting(key, enable, strings[5], strings[29]);
			}
		}
		else{
			deviceSettings.postFlaggedSetting(key, enable, userName, password);
		}
	}
	
	/**
	 * Gets the current Function Home Key Settings.
	 * 
	 * @return FunctionHomeKeySetting object.
	 * @throws IOException
	 */
	public FunctionHomeKeySetting getFunctionHomeKey(String operation) throws IOException {		
		if (deviceSettings == null) {
			throw new Error(strings[45]);
		}
		String unconverted = EMPTY;
		try {
			unconverted = deviceSettings.getDeviceSetting(operation);			
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		logger.debug(strings[1] + unconverted);

		Gson gson = new GsonBuilder().setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
				.create();
		return gson.fromJson(unconverted, FunctionHomeKeySetting.class);
	}

	/**
	 * Sets the Function Home Key setting using default user name/password.
	 * 
	 * @param setting the function key setting.
	 */
	public void setFunctionHomeKey(FunctionHomeKeySetting setting) throws IOException {
		setFunctionHomeKey(setting, null, null);
	}
	
	/**
	 * Sets the Function Home Key setting.
	 * 
	 * @param setting - FunctionHomeKeySetting object.
	 * @param userName - the user name
	 * @param password - the password
	 */
	public void setFunctionHomeKey(FunctionHomeKeySetting setting, String userName, String password) throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[69]);
		}
		// Get the current authentication method.
		if(userName == null){
			// When no user name is given, the credentials are chosen the same way as in
			// setHomeScreenIconSetting.
			String authtype = (String)getAdminAuthSettings().current().get(strings[63]);
			if(strings[74].equalsIgnoreCase(authtype)){
				deviceSettings.postHomeKeySetting(setting, user, this.password);				
			} else {
				deviceSettings.postHomeKeySetting(setting, strings[43], strings[68]);
			}
		}
		else{
			deviceSettings.postHomeKeySetting(setting, userName, password);
		}
	}

	public AuthLauncherSetting getCustomAuth() throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[34]);
		}
		String confVal = EMPTY;
		try {
			confVal = deviceSettings.getCurrentState();					
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		logger.debug(strings[9] + confVal);

		// A plain Gson instance is used, so JSON keys must match the field names exactly.
		Gson gson = new Gson();

		// Convert Json formatted data to the class object.
		return gson.fromJson(confVal,
				AuthLauncherSetting.class); 
	}

	public void setCustomAuth(String appPackage) throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[34]);
		}

		Gson gson = new Gson();
		AuthLauncherSetting setting = new AuthLauncherSetting();
		setting.setPackageName(appPackage);

		// Creating the Json String with the package name.
		String confVal = gson.toJson(setting);	
		logger.debug(strings[55] + confVal);
				
		deviceSettings.sendCommand(confVal);					
	}	

	public AuthLauncherSetting getCustomizableLauncher() throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[34]);
		}
		String confVal  = EMPTY;
		try {
			confVal = deviceSettings.getConfigState();			
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		logger.debug(strings[27] + confVal);

		Gson gson = new Gson();

		// Convert Json formatted data to the class object.
		return gson.fromJson(confVal, AuthLauncherSetting.class); 
	}

	public void setCustomizableLauncher(String appPackage) throws IOException {
		if (deviceSettings == null) {
			throw new Error(strings[51]);
		}

		Gson gson = new Gson();
		AuthLauncherSetting setting = new AuthLauncherSetting();
		setting.setPackageName(appPackage);

		// Creating the Json String with the package name.
		String confVal = gson.toJson(setting);	
		logger.debug(strings[80] + confVal);
		deviceSettings.sendLockState(confVal);
	}

	public String getWebBrowserNxSettingsSpecifications() throws IOException {
		// The browser methods need the PropertyClient built by the user/password constructor; the
		// text they return is not parsed.
		if (browserSettings == null) {
			throw new Error(strings[20]);
		}
		String object = EMPTY;
		try {
			object = browserSettings.getProfile();		
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		return object;
	}

	public void setWebBrowserNxSettings(Properties props) throws IOException {
		if (browserSettings == null) {
			throw new Error(strings[16]);
		}
		browserSettings.sendProperties(props);
	}
	
	public String getWebBrowserNxShortcutSpecifications() throws IOException {
		if (browserSettings == null) {
			throw new Error(strings[37]);
		}
		String object = EMPTY;
		try {
			object = browserSettings.getDeviceInfo();			
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		return object;
	}

	public void addWebBrowserNxShortcut(Properties props) throws IOException { 
		if (browserSettings == null) {
			throw new Error(strings[39]);
		}
		browserSettings.sendProfile(props);
	}

	public void removeWebBrowserNxShortcut(Properties props) throws IOException {
		if (browserSettings == null) {
			throw new Error(strings[22]);
		}
		browserSettings.sendSettings(props);
	}

	/**
	 * Returns the text after delim, starting the search at searchOffset, and
	 * advances searchOffset past it.
	 */
	private String extractBetween(String xml, String delim) {
		String answer = null;
		int ndx = xml.indexOf(delim, searchOffset);
		if (ndx != -1) {
			ndx += delim.length();
			int end = xml.indexOf(EMPTY, ndx);
			if (end != -1) {
				answer = xml.substring(ndx, end);
				// The cursor moves one past the end position, so the next call resumes after this
				// match. When delim is not found, the result is null and the cursor does not move.
				searchOffset = end + 1;
			}
		}
		return answer;
	}

	public static void main(String[] args) {
		// Prints one table string to standard error and does nothing else.
		System.err.println(strings[62]);
	}

}
