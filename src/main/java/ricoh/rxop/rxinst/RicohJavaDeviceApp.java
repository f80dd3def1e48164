/*
 * Holds one device application's record. It is built from an AppInstall listing, optionally with
 * an AppDescriptor of the same name, and can then be enriched by a TypeJComponent whose product id
 * matches. Static factories build single records or arrays, and attachComponents then pushes
 * components into an already built array, so components are applied after construction. Most text
 * getters turn null into an empty string. print, detailPrint and debug emit labeled fields, taking
 * their labels from a string table decoded once in the static initializer.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

public final class RicohJavaDeviceApp implements Debuggable {

    /**
     * Filled from AppInstall.getName() and used as the key on which attachComponents and
     * applyComponent match components.
     */
    private String productId = null;
    private String name = null;
    private String version = null;
    private String path = null;
    private String autoRun = null;
    private String expDate = null;
    private String activationExpDate = null;
    private String size = null;
    private RicohJavaDeviceAppType type = null;
    private String description = "";
    private RicohJavaDeviceAppState state = null;
    private RicohJavaDeviceAppPriority priority = null;
    private String vendor = "";
    private String email = "";
    private String telephone = "";
    private String fax = "";
    private String detailDescription = "";

    /**
     * Fields from here down are set only by applyComponent; until then they keep these defaults,
     * and apkCategory stays null.
     */
    private String id = "";
    private String updated = "";
    private String summary = "";
    private String downloadDate = "";
    private String downloadExecutioner = "";
    private String latestUpdateExecutioner = "";
    private boolean activated = false;
    private boolean validated = false;
    private String licenseUid = "";
    private String updatableDate = "";
    private String apkCategory;
    private String edited = "";

    /**
     * Label table read at fixed positions by isAutoRun and the three reporting methods; it is
     * filled once by the static initializer.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[61];
        int count = decodeBlock("", 9, strings, 0);
        // The second block is written starting at the count returned by the first, so indices run
        // on across both blocks into the 61 slots.
        decodeBlock("", 12, strings, count);
        STRINGS = strings;
    }

    // A block is a run of encoded strings, each one preceded by its length as a char;
    // the length of the first string is passed in separately.
    private static int decodeBlock(String block, int firstLength, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decodeString(block.substring(pos, pos + length));
            pos += length;
            // Stops only when pos lands at or past the end of the block, so the length chars must
            // exactly tile the block.
            if (pos >= block.length()) {
                return count;
            }
            // Each later length is the raw char value just before its string; e.g. block "abc" +
            // (char)2 + "de" with firstLength 3 yields "abc", reads length 2 at pos 3, yields "de"
            // and stops at pos 6, returning count + 2.
            length = block.charAt(pos);
            pos++;
        }
    }

    /**
     * XORs each char with the repeating key from keyAt; XOR undoes itself, so the same step turns
     * encoded text back into plain text. The result is interned, so equal labels share one
     * instance.
     */
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        // The key repeats every seven positions, so index 9 uses the same key as index 2.
        switch (index % 7) {
            case 0:
                return 42;
            case 1:
                return 18;
            case 2:
                return 83;
            case 3:
                return 61;
            case 4:
                return 99;
            case 5:
                return 118;
            default:
                return 95;
        }
    }

    /**
     * Install-only record: every descriptor-derived field keeps its declared default.
     */
    static RicohJavaDeviceApp create(AppInstall appInstall) {
        return new RicohJavaDeviceApp(appInstall, null);
    }

    static RicohJavaDeviceApp createMatched(AppInstall appInstall, AppDescriptor appDescriptor) {
        // Returns null instead of a record when the names differ, so callers must check the
        // result.
        if (appInstall.getName().equals(appDescriptor.getName()))
        {
            return new RicohJavaDeviceApp(appInstall, appDescriptor);

        } else {
            return null;
        }

    }

    static RicohJavaDeviceApp[] createAll(AppInstall[] appInstalls) {

        return createAllMatched(appInstalls, null);
    }

    static RicohJavaDeviceApp[] createAllMatched(AppInstall[] appInstalls, AppDescriptor[] appDescriptors) {

        // Descriptors are used only when both arrays exist and there are at least as many
        // descriptors as installs; otherwise control falls through to install-only records.
        if (appInstalls != null && appDescriptors != null) {
            if (appInstalls.length <= appDescriptors.length) {
                // An install with no descriptor of the same name leaves a null slot in the
                // returned array.
                RicohJavaDeviceApp[] apps = new RicohJavaDeviceApp[appInstalls.length];
                // every matching descriptor is applied, so the last match wins
                for (int i = 0; i < appInstalls.length; i++) {
                    for (int j = 0; j < appDescriptors.length; j++) {
                        if (appInstalls[i].getName().equals(appDescriptors[j].getName())) {
                            apps[i] = new RicohJavaDeviceApp(appInstalls[i], appDescriptors[j]);
                        }
                    }
                }
                return apps;

            }
        }
        // A null install array yields an empty array rather than null.
        if (appInstalls == null) {
            return new RicohJavaDeviceApp[0];
        } else {
            RicohJavaDeviceApp[] apps = new RicohJavaDeviceApp[appInstalls.length];
            for (int i = 0; i < appInstalls.length; i++) {
                apps[i] = new RicohJavaDeviceApp(appInstalls[i], null);
            }
            return apps;
        }
    }

    /**
     * Each component is cast to TypeJComponent, so every element must be one. A component goes
     * only to the first app with an equal product id, and one that matches no app is dropped. The
     * same array is returned after being changed in place.
     */
    static RicohJavaDeviceApp[] attachComponents(RicohJavaDeviceApp[] apps, Component[] components) {

        for (int i = 0; i < components.length; i++) {
            TypeJComponent component = (TypeJComponent) components[i];
            for (int j = 0; j < apps.length; j++) {
                if (component.getProductId().equals(apps[j].getProductID())) {
                    apps[j].applyComponent(component);
                    break;
                }
            }
        }
        return apps;
    }

    /**
     * Copies the install fields first. Descriptor fields, including a name taken from the
     * descriptor's getId() that replaces the install's, are applied only when a descriptor is
     * given.
     */
    private RicohJavaDeviceApp(AppInstall appInstall, AppDescriptor appDescriptor) {
        productId = appInstall.getName();
        name = appInstall.getId();
        version = appInstall.getVendor();
        path = appInstall.getVersion();
        autoRun = appInstall.getCategory();
        size = appInstall.getUrl();
        expDate = appInstall.getDescription();
        type = appInstall.getType();

        if (appDescriptor == null) {
            return;
        }
        name = appDescriptor.getId();
        description = appDescriptor.getDescription();
        state = appDescriptor.getState();
        priority = appDescriptor.getPriority();
        vendor = appDescriptor.getInstallPath();
        email = appDescriptor.getUrl();
        telephone = appDescriptor.getUrl();
        fax = appDescriptor.getHelpUrl();
        detailDescription = appDescriptor.getSignature();
        activationExpDate = appDescriptor.getManifest();
    }

    void applyComponent(TypeJComponent component) {
        // Ignores a component whose product id differs, so a direct call with the wrong component
        // changes nothing.
        if (!productId.equals(component.getProductId())) {
            return;
        }
        id = component.getId();
        updated = component.getUpdated();
        summary = component.getSummary();
        downloadDate = component.getDownloadDate();
        downloadExecutioner = component.getDownloadExecutioner();
        latestUpdateExecutioner = component.getLatestUpdateExecutioner();
        activated = component.isActivated();
        validated = component.isValidated();
        licenseUid = component.getLicenseUID();
        updatableDate = component.getUpdatableDate();
        apkCategory = component.getApkCategory();
        edited = component.getAppEdited();
    }

    /**
     * Like most text getters here, this maps null to an empty string; the component-backed getters
     * further down return their fields as stored.
     */
    public String getAutoRun() {
        if (autoRun == null) {
            return "";
        }
        return autoRun;
    }

    /**
     * True when the raw autoRun field equals table entry 27; it reads the field directly rather
     * than going through getAutoRun.
     */
    public boolean isAutoRun() {
        return (autoRun.equals(STRINGS[27]));
    }

    public String getExpDate() {
        if (expDate == null) {
            return "";
        }
        return expDate;
    }

    public String getActivationExpDate() {
        if (activationExpDate == null) {
            return "";
        }
        return activationExpDate;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public String getPath() {
        if (path == null) {
            return "";
        }
        return path;
    }

    public String getProductID() {
        if (productId == null) {
            return "";
        }
        return productId;
    }

    public String getSize() {
        if (size == null) {
            return "";
        }
        return size;
    }

    /**
     * The type, priority and state getters return null when no value was set. Type comes from the
     * install, while priority and state come only from a descriptor.
     */
    public RicohJavaDeviceAppType getType() {
        return type;
    }

    public String getVersion() {
        if (version == null) {
            return "";
        }
        return version;
    }

    public String getDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public String getDetailDescription() {
        if (detailDescription == null) {
            return "";
        }
        return detailDescription;
    }

    public String getEmail() {
        if (email == null) {
            return "";
        }
        return email;
    }

    public String getFax() {
        if (fax == null) {
            return "";
        }
        return fax;
    }

    public RicohJavaDeviceAppPriority getPriority() {
        return priority;
    }

    public boolean isPriority() {
        // isPriority, isActive and isPause compare by identity with enum constants, so each
        // returns false when no descriptor set the value.
        return (RicohJavaDeviceAppPriority.ENABLE == priority);
    }

    public RicohJavaDeviceAppState getState() {
        return state;
    }

    public boolean isActive() {
        return (RicohJavaDeviceAppState.ACTIVE == state);
    }

    public boolean isPause() {
        return (RicohJavaDeviceAppState.PAUSE == state);
    }

    public String getTelephone() {
        if (telephone == null) {
            return "";
        }
        return telephone;
    }

    public String getVendor() {
        if (vendor == null) {
            return "";
        }
        return vendor;
    }

    /**
     * Component-backed getters return the defaults set at declaration until applyComponent runs.
     */
    public String getId() {
        return id;
    }

    public String getUpdated() {
        return updated;
    }

    public String getSummary() {
        return summary;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public String getDownloadExecutioner() {
        return downloadExecutioner;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isValidated() {
        return validated;
    }

    public String getLicenseUid() {
        return licenseUid;
    }

    public String getUpdatableDate() {
        return updatableDate;
    }

    public String getApkCategory() {
        return apkCategory;
    }

    public String getLatestUpdateExecutioner() {
        return latestUpdateExecutioner;
    }

    public String getEdited() {
        return edited;
    }

    /**
     * Compares seven install-derived fields in a fixed order and returns false at the first
     * difference; descriptor and component fields are not compared. Because its parameter type is
     * this class, it is an overload, and code calling equals(Object) does not reach it.
     */
    public boolean equals(RicohJavaDeviceApp app) {
        boolean equal = name.equals(app.name);
        if (!equal) {
            return false;
        }
        equal = productId.equals(app.productId);
        if (!equal) {
            return false;
        }
        equal = expDate.equals(app.expDate);
        if (!equal) {
            return false;
        }
        equal = path.equals(app.path);
        if (!equal) {
            return false;
        }
        equal = size.equals(app.size);
        if (!equal) {
            return false;
        }
        equal = type.equals(app.type);
        if (!equal) {
            return false;
        }
        equal = version.equals(app.version);
        if (equal) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Appends a header entry, then one labeled line per core field. Fields are concatenated raw,
     * so an unset one prints as "null" rather than the empty string the getters give.
     */
    public void print(StringBuffer sb) {

        sb.append(STRINGS[19]);
        sb.append(STRINGS[60] + name + "\n");
        sb.append(STRINGS[39] + productId + "\n");
        sb.append(STRINGS[34] + version + "\n");
        sb.append(STRINGS[12] + type + "\n");
        sb.append(STRINGS[8] + state + "\n");
        sb.append(STRINGS[10] + priority + "\n");
        sb.append(STRINGS[0] + autoRun + "\n");

    }

    public void detailPrint(StringBuffer sb) {
        // Opens with its own header entry, repeats the seven lines that print writes, then adds
        // every remaining descriptor and component field.
        sb.append(STRINGS[44]);
        sb.append(STRINGS[60] + name + "\n");
        sb.append(STRINGS[39] + productId + "\n");
        sb.append(STRINGS[34] + version + "\n");
        sb.append(STRINGS[12] + type + "\n");
        sb.append(STRINGS[8] + state + "\n");
        sb.append(STRINGS[10] + priority + "\n");
        sb.append(STRINGS[0] + autoRun + "\n");
        sb.append(STRINGS[26] + expDate + "\n");
        sb.append(STRINGS[42] + activationExpDate + "\n");
        sb.append(STRINGS[52] + path + "\n");
        sb.append(STRINGS[15] + size + "\n");
        sb.append(STRINGS[33] + description + "\n");
        sb.append(STRINGS[17] + vendor + "\n");
        sb.append(STRINGS[4] + email + "\n");
        sb.append(STRINGS[24] + telephone + "\n");
        sb.append(STRINGS[35] + fax + "\n");
        sb.append(STRINGS[36] + detailDescription + "\n");
        sb.append(STRINGS[6] + id + "\n");
        sb.append(STRINGS[7] + updated + "\n");
        sb.append(STRINGS[20] + summary + "\n");
        sb.append(STRINGS[37] + downloadDate + "\n");
        sb.append(STRINGS[16] + downloadExecutioner + "\n");
        sb.append(STRINGS[41] + latestUpdateExecutioner + "\n");
        sb.append(STRINGS[9] + activated + "\n");
        sb.append(STRINGS[43] + validated + "\n");
        sb.append(STRINGS[59] + licenseUid + "\n");
        sb.append(STRINGS[31] + updatableDate + "\n");
        sb.append(STRINGS[56] + apkCategory + "\n");
        sb.append(STRINGS[58] + edited + "\n");

    }

    /**
     * Logs one debug line per field, each under a label from the table; a null logger makes the
     * call do nothing.
     */
    @Override
    public void debug(Logger logger) {

        if (logger == null) {
            return;
        }
        logger.debug(STRINGS[3]);
        logger.debug(STRINGS[2] + name);
        logger.debug(STRINGS[50] + productId);
        logger.debug(STRINGS[53] + version);
        logger.debug(STRINGS[29] + type);
        logger.debug(STRINGS[40] + state);
        logger.debug(STRINGS[28] + priority);
        logger.debug(STRINGS[57] + autoRun);
        logger.debug(STRINGS[54] + expDate);
        logger.debug(STRINGS[14] + activationExpDate);
        logger.debug(STRINGS[5] + path);
        logger.debug(STRINGS[51] + size);
        logger.debug(STRINGS[11] + description);
        logger.debug(STRINGS[48] + vendor);
        logger.debug(STRINGS[13] + email);
        logger.debug(STRINGS[1] + telephone);
        logger.debug(STRINGS[55] + fax);
        logger.debug(STRINGS[22] + detailDescription);
        logger.debug(STRINGS[21] + id);
        logger.debug(STRINGS[30] + updated);
        logger.debug(STRINGS[32] + summary);
        logger.debug(STRINGS[25] + downloadDate);
        logger.debug(STRINGS[49] + downloadExecutioner);
        logger.debug(STRINGS[46] + latestUpdateExecutioner);
        logger.debug(STRINGS[38] + activated);
        logger.debug(STRINGS[47] + validated);
        logger.debug(STRINGS[18] + licenseUid);
        logger.debug(STRINGS[45] + updatableDate);
        logger.debug(STRINGS[23] + edited);


    }
}
