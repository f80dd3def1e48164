/*
 * Turns an install configuration response into panel, media and application settings that the
 * installer can query. The constructor resets every field and stops if the response has no title
 * or TitleFilter rejects it. Otherwise it runs XPath expressions over the document in a fixed
 * order: panel node, root mount, then either the apps section or the xlets section. After
 * construction, callers look up, add, filter and clear app entries, and resolve mount and free
 * space by media name. Every tag and expression string comes from a static table filled once when
 * the class loads.
 */
package ricoh.rxop.rxinst;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxcommon.PanelType;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

final class PanelConfig extends BaseInstallInfo {
	private final String appsTag = strings[63];
	private final String nameTag = strings[42];
	private final String pathTag = strings[54];
	private final String versionTag = strings[68];
	/**
	 * Starts as strings[3]. The constructor switches it to strings[20] when no panel node exists,
	 * and that comparison later picks apps or xlet parsing.
	 */
	private String lookupTag = strings[3];
	private String title = "";
	private String panelName = "";
	private String panelId = "";
	private PanelType panelType;
	/**
	 * Stays null until the first media entry is parsed. getMediaList returns an empty list in its
	 * place.
	 */
	private ArrayList mediaList;
	private String mountRoot;
	private String xletPath;
	private String appsNode;
	private String appSource;
	private String mediaName;
	private String mountPoint;
	private String iconUrl;
	private String helpUrl;
	private String bootPath; 
	private String startPath;
	private String appFolder;
	/**
	 * A null value means no apps. Every add path creates the list on first use, and clearApps sets
	 * it back to null.
	 */
	private ArrayList apps;
	/**
	 * Created in the constructor only after the title is accepted. The parse methods depend on it
	 * being set before they run.
	 */
	private XPath xpath;
	
	/**
	 * Every field gets an empty default before anything is parsed, so when the title is missing or
	 * rejected the getters return "" and empty collections.
	 */
	PanelConfig(HttpXmlResponse cfgfile) throws XPathExpressionException, RxInstallException {
		super(cfgfile);
		panelType = PanelType.PANEL_UNKNOWN;
		mediaList = null;
		mountRoot = "";
		xletPath = "";
		appsNode = "";
		mediaName = "";
		mountPoint = "";
		iconUrl = "";
		helpUrl = "";
		bootPath = "";
		startPath = "";
		appSource = "";
		appFolder = "";
		apps = null;
		xpath = null;
		// The local title is used only for the filter check. The title field is set later from the
		// panel node in parsePanel.
		String title = cfgfile.getTitle();
		if (title == null)
			return;
		title = cfgfile.getTitle();
		if (TitleFilter.accepts(title)) {
			Document cfg = getDocument();
			xpath = XPathFactory.newInstance().newXPath();
			// A response without a parsed document is reported as RxInstallException, carrying the
			// endpoint.
			if (cfg == null)
				throw new RxInstallException(RicohJavaDevice.message(strings[46]), getEndpoint(), strings[32]);
			// result type 4 yields a single Node, 3 a NodeList
			Node panel = (Node)xpath.evaluate(strings[2], cfg, 4);
			if (panel != null) 
				parsePanel(panel);
			else {
				// With no panel node, the panel fields keep their defaults. The changed lookupTag
				// sends parsing to the xlet layout below.
				lookupTag = strings[20];
			}
			// Runs whichever layout is chosen, so mountRoot is read in both cases.
			parseRoot((Node)xpath.evaluate(strings[53], cfg, 4));
			// If a panel node was found, lookupTag is still strings[3] and parseApps runs. If none
			// was found, it is strings[20] and parseXlets runs.
			if (strings[3].equals(lookupTag)) {
				Node apps = (Node)xpath.evaluate(strings[44], cfg, 4);
				parseApps(apps);
			} else {
				Node xlets = (Node)xpath.evaluate(strings[51], cfg, 4);
				parseXlets(xlets);
			}
		}
	}
	/**
	 * Reads title, panel name (upper-cased), id and type, then builds one media entry per matching
	 * media node, in document order.
	 */
	private void parsePanel(Node panel) throws XPathExpressionException {
		title = xpath.evaluate(strings[0], panel);
		panelName = xpath.evaluate(strings[30], panel).toUpperCase();
		panelId = xpath.evaluate(strings[60], panel);
		if (this.panelId == null)
			this.panelId = "";
		String type = xpath.evaluate(strings[47], panel);
		// When the expression yields null, panelType stays PANEL_UNKNOWN from the constructor.
		if (type != null)
			panelType = PanelType.getPanelType(type);
		NodeList medias = (NodeList)xpath.evaluate(strings[9],
				panel, 3);
		// If no media nodes match, mediaList stays null instead of becoming an empty list.
		for (int i = 0; i < medias.getLength(); i++) {
			Node media = (Node)medias.item(i);
			String name = xpath.evaluate(strings[8], media);
			String mount = xpath.evaluate(strings[66], media);
			String freeSpace = xpath.evaluate(strings[59], media);
			RicohJavaDeviceMedia dmedia = new RicohJavaDeviceMedia(
					name, mount, freeSpace);
			if (mediaList == null)
				mediaList = new ArrayList(); 
			mediaList.add(dmedia);
		} 
	}
	private void parseRoot(Node root) throws XPathExpressionException {
		mountRoot = xpath.evaluate(strings[39], root);
	}
	/**
	 * Reads the location fields, then builds one AppInstall per app node. Each entry's type is
	 * parsed from text with RicohJavaDeviceAppType.fromString.
	 */
	private void parseApps(Node apps) throws XPathExpressionException {
		appSource = xpath.evaluate(strings[61], apps);
		mediaName = xpath.evaluate(strings[25], apps);
		mountPoint = xpath.evaluate(strings[21], apps);
		iconUrl = xpath.evaluate(strings[4], apps);
		helpUrl = xpath.evaluate(strings[38], apps);
		appFolder = xpath.evaluate(strings[22], apps);
		xletPath = xpath.evaluate(strings[17], apps);
		// Only xletPath and appsNode are turned from null into "". The other fields keep whatever
		// the XPath call returns.
		if (xletPath == null)
			xletPath = "";
		appsNode = xpath.evaluate(strings[64], apps);
		if (appsNode == null)
			appsNode = ""; 
		NodeList appList = (NodeList)xpath.evaluate(strings[33], apps, 3);
		for (int i = 0; i < appList.getLength(); i++) {
			Node app = (Node)appList.item(i);
			String name = xpath.evaluate(strings[1], app);
			String fname = xpath.evaluate(strings[27], app);
			String descr = xpath.evaluate(strings[39], app);
			String version = xpath.evaluate(strings[58], app);
			String vendor = xpath.evaluate(strings[16], app);
			String id = xpath.evaluate(strings[34], app);
			RicohJavaDeviceAppType type = RicohJavaDeviceAppType.fromString(
					xpath.evaluate(strings[15], app));
			String libs = xpath.evaluate(strings[41], app);
			AppInstall dapp = new AppInstall(name, fname, descr, version, vendor, id, type, libs);
			if (this.apps == null)
				this.apps = new ArrayList(); 
			this.apps.add(dapp);
		} 
	}
	/**
	 * Handles the alternate layout. It sets boot and start paths, leaves appSource, appFolder and
	 * xletPath at their defaults, and marks every entry as XLET.
	 */
	private void parseXlets(Node apps) throws XPathExpressionException {
		mediaName = xpath.evaluate(strings[6], apps);
		mountPoint = xpath.evaluate(strings[31], apps);
		iconUrl = xpath.evaluate(strings[40], apps);
		helpUrl = xpath.evaluate(strings[52], apps);
		bootPath = xpath.evaluate(strings[57], apps);
		startPath = xpath.evaluate(strings[43], apps);
		NodeList xletsList = (NodeList)xpath.evaluate(strings[56], apps, 3);
		for (int i = 0; i < xletsList.getLength(); i++) {
			Node xlet = (Node)xletsList.item(i);
			String name = xpath.evaluate(strings[1], xlet);
			String fname = xpath.evaluate(strings[23], xlet);
			String descr = xpath.evaluate(strings[14], xlet);
			String version = xpath.evaluate(strings[62], xlet);
			String vendor = xpath.evaluate(strings[18], xlet);
			String id = xpath.evaluate(strings[45], xlet);
			RicohJavaDeviceAppType type = RicohJavaDeviceAppType.XLET;
			String libs = xpath.evaluate(strings[49], xlet);
			AppInstall dapp = new AppInstall(name, fname, descr, version, vendor, id, type, libs);
			if (this.apps == null)
				this.apps = new ArrayList(); 
			this.apps.add(dapp);
		} 
	}
	/**
	 * Compares fname with each entry's getName exactly and case-sensitively. Returns false when
	 * the list is null.
	 */
	boolean hasApp(String fname) {
		if (apps != null)
			for (int i = 0; i < apps.size(); i++) {
				AppInstall dapp = (AppInstall)apps.get(i);
				if (dapp.getName().equals(fname))
					return true; 
			}  
		return false;
	}
	/**
	 * A null or empty vendor falls back to a name-only match. For example, ("x", "") behaves like
	 * hasApp("x"). Otherwise both name and vendor must be equal.
	 */
	boolean hasAppMatching(String fname, String vendor) {
		if (vendor == null)
			return hasApp(fname); 
		if ("".equals(vendor))
			return hasApp(fname); 
		if (apps != null)
			for (int i = 0; i < apps.size(); i++) {
				AppInstall dapp = (AppInstall)apps.get(i);
				if (dapp.getName().equals(fname) && vendor
						.equals(dapp.getVendor()))
					return true; 
			}  
		return false;
	}
	/**
	 * Matches ids ignoring case and returns the first matching name, or "" when nothing matches.
	 */
	String findAppName(String id) {
		if (apps != null)
			for (int i = 0; i < apps.size(); i++) {
				AppInstall dapp = (AppInstall)apps.get(i);
				if (dapp.getId().equalsIgnoreCase(id))
					return dapp.getName(); 
			}  
		return "";
	}
	/**
	 * Appends the entries in order with no duplicate check. A null array is ignored, and an empty
	 * array leaves apps null.
	 */
	void addApps(AppInstall[] appset) {
		if (appset != null)
			for (int i = 0; i < appset.length; i++) {
				if (apps == null)
					apps = new ArrayList(); 
				apps.add(appset[i]);
			}  
	}
	void clearApps() {
		apps = null;
	}
	/**
	 * i moves forward only when nothing is removed, because a removal shifts later entries down.
	 * For [A:X, B:X, C:Y] with type X: A goes at 0, B moves to 0 and goes, C stays at 0, then i
	 * becomes 1 and the loop ends.
	 */
	void removeAppsOfType(RicohJavaDeviceAppType type) {
		if (apps == null)
			return; 
		int i = 0;
		while (i < apps.size()) {
			AppInstall app = (AppInstall)apps.get(i);
			if (type == app.getType()) {
				apps.remove(app);
				continue;
			} 
			i++;
		} 
	}
	String getAppSource() {
		return appSource;
	}
	String getAppFolder() {
		return appFolder;
	}
	/**
	 * Returns the first entry whose name matches exactly, or null.
	 */
	AppInstall findApp(String name) {
		if (apps != null)
			for (int i = 0; i < apps.size(); i++) {
				AppInstall app = (AppInstall)apps.get(i);
				if (app.getName().equals(name))
					return app; 
			}  
		return null;
	}
	/**
	 * Copies the entries into a new array, so changes to the array do not reach the list. Returns
	 * an empty array when apps is null.
	 */
	AppInstall[] getApps() {
		AppInstall[] out;
		if (apps != null) {
			out = new AppInstall[apps.size()];
			for (int i = 0; i < apps.size(); i++)
				out[i] = (AppInstall)apps.get(i); 
		} else {
			out = new AppInstall[0];
		} 
		return out;
	}
	/**
	 * Returns null when no media name matches. getMediaList keeps the loop working when mediaList
	 * is null.
	 */
	String findFreeSpace(String name) {
		for (Iterator iter = getMediaList().iterator(); iter.hasNext(); ) {
			RicohJavaDeviceMedia media = (RicohJavaDeviceMedia)iter.next();
			if (media.getName().equals(name))
				return media.getFreeSpace(); 
		} 
		return null;
	}
	/**
	 * Unlike findFreeSpace, returns "" rather than null when no media matches.
	 */
	String findMount(String name) {
		String out = "";
		for (Iterator iter = getMediaList().iterator(); iter.hasNext(); ) {
			RicohJavaDeviceMedia media = (RicohJavaDeviceMedia)iter.next();
			if (media.getName().equals(name)) {
				out = media.getMount();
				break;
			} 
		} 
		return out;
	}
	String getMediaName() {
		return mediaName;
	}
	/**
	 * Looks up the media name from the apps or xlets section in the panel's media list.
	 */
	String getFreeSpace() {
		return findFreeSpace(mediaName);
	}
	String getMountPoint() {
		return mountPoint;
	}
	String getMount() {
		return findMount(getMediaName());
	}
	String getMountRoot() {
		return mountRoot;
	}
	String getXletPath() {
		return xletPath;
	}
	String getAppsNode() {
		return appsNode;
	}
	String getIconUrl() {
		return iconUrl;
	}
	String getHelpUrl() {
		return helpUrl;
	}
	String getBootPath() {
		return bootPath;
	}
	String getStartPath() {
		return startPath;
	}
	/**
	 * The empty list is a new object on each call, so anything added to it is not kept.
	 */
	ArrayList getMediaList() {
		return (mediaList != null) ? mediaList : new ArrayList(0);
	}
	String getPanelName() {
		return panelName;
	}
	String getTitle() {
		return title;
	}
	String getPanelId() {
		return panelId;
	}
	PanelType getPanelType() {
		return panelType;
	}
	@Override
	public void debug(Logger logger) {
		if (logger == null)
			return; 
		logger.debug(strings[11]);
		logger.trace(strings[50] + getText());
		logger.debug(strings[19] + getEndpoint());
		logger.debug(strings[7] + getStatusCode());
		logger.debug(strings[26] + getContentType());
		logger.debug(strings[28] + getEncoding());
		logger.debug(strings[13] + getContentLength());
		logger.debug(strings[10] + appSource);
		logger.debug(strings[24] + mediaName);
		logger.debug(strings[65] + mountPoint);
		logger.debug(strings[5] + mountRoot);
		logger.debug(strings[48] + xletPath);
		logger.debug(strings[35] + iconUrl);
		logger.debug(strings[36] + panelName);
		logger.debug(strings[37] + title);
		logger.debug(strings[12] + panelId);
		logger.debug(strings[55] + panelType);
		if (mediaList != null) {
			for (Iterator iter = mediaList.iterator(); iter.hasNext(); )
				((RicohJavaDeviceMedia)iter.next()).debug(logger);  
		}
		if (apps == null)
			return; 
		for (Iterator iter = apps.iterator(); iter.hasNext(); )
			((AppInstall)iter.next()).debug(logger);  
	}
	/**
	 * Every tag and XPath expression in the class is an index into this table, set once by the
	 * static block.
	 */
	private static final String[] strings;
	private static String marker;
	private static String suffix;
	/**
	 * Returns "" unless name equals marker. In that case the result is
	 * InstallPaths.prefixFor(suffix) followed by suffix.
	 */
	static String buildPath(String name) {
		String path = "";
		if (name.equals(marker))
			path = InstallPaths.prefixFor(suffix) + suffix; 
		return path;
	}
	// Unpacks the length-prefixed, XOR-encoded string table.
	static {
		String[] table = new String[69];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 9;
		int pos = -1;
		boolean lastPart = false;
		while (true) {
			pos++;
			// Each entry is read starting at pos+1 for chunkLength characters. The character right
			// after the entry gives the length of the next one.
			table[count++] = decode(packed.substring(pos, pos + chunkLength));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// When the first packed part runs out, the loop restarts once on the second part with
			// its own first length. It stops when that part runs out too.
			if (lastPart)
				break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\'';
			pos = -1;
		}
		strings = table;
		marker = strings[29];
		suffix = strings[67];
	}
	/**
	 * XORs each character with a key that repeats every seven positions, then interns the result
	 * so equal entries share one instance.
	 */
	private static String decode(String chunk) {
		char[] c = chunk.toCharArray();
		int n = 0;
		do {
			int n2;
			switch (n % 7) {
				case 0: n2 = 53;										break;
				case 1: n2 = 49;										break;
				case 2: n2 = 47;										break;
				case 3: n2 = 119;										break;
				case 4: n2 = 8; 										break;
				case 5: n2 = 82;										break;
				default: n2 = 34;										break;
			}
			c[n] ^= n2; 
			n++;
		} while (n < c.length);
		return new String(c).intern();
	}
}
