/*
 * Loads encrypted installation packages stored as zip archives and extracts their driver payload
 * for a given device. The constructor opens the archive once and recovers a symmetric cipher from
 * an RSA-wrapped key entry. With that cipher it decrypts and parses the package properties, notes
 * whether a secondary pack entry exists, and registers any device info entry with DeviceInfoList,
 * then closes the archive. The load methods later reopen the archive when they need an entry, copy
 * the encrypted entry to disk, decrypt it with the stored cipher and pass the result to Crypto.
 * The static Load methods scan a file or directory tree and build one instance per file that
 * passes isPackageFile.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.DeviceInfo;
import ricoh.rxop.rxcommon.DeviceInfoList;
import ricoh.rxop.rxcommon.FileUtils;

/**
 * This class implements access to and management of CVM zip installation packages.
 * @see CvmPackage
 */
public final class CvmZipPackage extends CvmPackage {
    /* STRINGOBFUSCATION */
    private SymmetricDecryptor cipher;
    /**
     * The named constants below are taken from fixed positions of the strings table in the static
     * initializer, so they are set only after that table is built.
     */
    private static final String suffixJar;
    private static final String zipExtension;

    private static final String signatureEntry;
    private static final String metadataEntry;
    private static final String rootEntry;
    private static final String deviceListKey;

    private static final String versionKey;
    private static final String tempDirName;
    private static final String configKey;
    /**
     * Filled from a property by loadProperties and left null until then; getSupportedDevices hides
     * the null behind an empty list.
     */
    private ArrayList supportedDevices;
    /**
     * Set only when loadProperties finds the strings[1] property, so it can stay null for the
     * instance's whole life.
     */
    private ArrayList alternateDevices;
    /**
     * Holds every property whose key ends with strings[18], copied once during construction and
     * returned directly by getPrerequisites.
     */
    private Hashtable prerequisites;
    /**
     * True only when the constructor had to read the key from the strings[50] entry because the
     * strings[11] entry was absent.
     */
    private boolean encrypted;
    /**
     * Decrypted package properties, which are the source of the driver name, device lists,
     * prerequisites, version and per-device entry paths.
     */
    private Properties properties;
    /**
     * Set by the constructor when the strings[33] entry exists; the load methods then decrypt that
     * entry as well and use the secondary extraction path.
     */
    private boolean hasSecondaryPack;

    /**
     * Indexed table shared by all members; each index used elsewhere must match the position of
     * the intended string in the encoded data.
     */
    private static final String[] strings;

    static {
        // Sized for the 53 entries the table is expected to hold; stringsCount advances by one for
        // each decoded chunk.
        String[] strings_ = new java.lang.String[53];
        int stringsCount = 0;
        // the string table is stored in two encoded parts; each part is a
        // sequence of length-prefixed chunks XOR-ed with a seven-entry key
        String encodedString = "";
        int encodedLength = "".length();
        // Length of the first chunk of the first part; after each chunk the character that follows
        // it gives the length of the next chunk.
        char delim = 3;
        // Starts one before the data so that the pre-increment in the substring call lands on the
        // first chunk character.
        int j = -1;
        boolean secondPart = false;
        while (true) {
            if (encodedLength > 0) {
                // The ++j runs before j + delim is evaluated, so the substring spans exactly delim
                // characters starting just past the length character.
                String tmp = encodedString.substring(++j, j + delim);
                char[] chars = tmp.toCharArray();
                for (int k = 0, l = chars.length; l > k; k++) {
                    // Each character is XOR-ed with one of seven key values chosen by its position
                    // modulo 7, and the position restarts at zero for every chunk.
                    chars[k] ^=
                        (((k % 7) ==  0) ? (char) (92) :
                        (((k % 7) ==  1) ? (char) (78) :
                        (((k % 7) ==  2) ? (char) (32) :
                        (((k % 7) ==  3) ? (char) (56) :
                        (((k % 7) ==  4) ? (char) (97) :
                        (((k % 7) ==  5) ? (char) (122) :
                        (char) (25)))))));
                }
                // Interned so that decoded strings share the pool instance of any equal literal.
                strings_[stringsCount++] = (new String(chars)).intern();
            }
            // After the chunk j points at the next length character; while it is still inside the
            // data, that character becomes the next chunk length.
            if ((j += delim) < encodedLength) {
                delim = encodedString.charAt(j);
                continue;
            }
            // The second part has been consumed at this point, so the loop ends here.
            if (secondPart) {
                break;
            }
            // Switches to the second encoded part, whose first chunk length is 18, and resets j so
            // decoding resumes at its start.
            encodedString = "";
            encodedLength = "".length();
            delim = 18;
            j = -1;
            secondPart = true;
        }
        strings = strings_;
        metadataEntry = strings[46];
        versionKey = strings[37];
        tempDirName = strings[35];
        configKey = strings[25];
        zipExtension = strings[52];
        suffixJar = strings[9];
        rootEntry = strings[2];
        deviceListKey = strings[13];
        signatureEntry = strings[44];
    }

    /**
     * Enables or disables caching.
     * @param enableFlag - pass <code>true</code> to enable caching, <code>false</code> to disable it.
     */
    public static void enableCaching(boolean enableFlag) {
        // The flag lives in the InstallRegistry singleton, and loadForDevice reads it on each
        // call, so a change affects the next load on every instance.
        InstallRegistry.getInstance().setEnabled(enableFlag);
    }

    /**
     * Returns whether caching is enabled or not.
     * @return <code>true</code> if caching is enabled, <code>false</code> otherwise
     */
    public static boolean isCaching() {
        return InstallRegistry.getInstance().isEnabled();
    }

    /**
     * Loads a package file or recursively loads all package files contained
     * in a directory and its subdirectories.
     * @param path - path to a package file or to a directory containing
     * package files.
     * @return an array of <code>CvmZipPackage</code> objects.
     * @throws CvmZipPackageException if any package file fails to be loaded.
     */
    public static CvmZipPackage[] Load(String path) throws CvmZipPackageException {
        return Load(new File(path));
    }

    /**
     * Loads a package file or recursively loads all package files contained
     * in a directory and its subdirectories.
     * @param path - path to a package file or to a directory containing
     * package files.
     * @return an array of <code>CvmZipPackage</code> objects.
     * @throws CvmZipPackageException if any package file fails to be loaded.
     */
    public static CvmZipPackage[] Load(File path) throws CvmZipPackageException {
        // collectPackages does all the work; a constructor failure on any file aborts the whole
        // load and no partial array is returned.
        Vector packages = collectPackages(path);
        CvmZipPackage[] packs = new CvmZipPackage[packages.size()];
        // Copies into a typed array in the order the packages were found; the result is empty when
        // the path is neither a file nor a directory.
        for (int i = 0; i < packages.size(); i++) {
            packs[i] = (CvmZipPackage) packages.get(i);
        }
        return packs;
    }

    /**
     * Walks directories depth first, recursing into subdirectories and constructing a package for
     * each file isPackageFile accepts.
     */
    private static Vector collectPackages(File path) throws CvmZipPackageException {
        Vector packs = new Vector();
        boolean packageFileFlag;

        if (path.isDirectory()) {
            File[] innerFiles = path.listFiles();
            // listFiles returns null when the directory cannot be read, and that case yields an
            // empty result instead of an error.
            if (innerFiles == null) {
                return packs;
            }
            for (int j = 0; j < innerFiles.length; j++) {
                if (innerFiles[j].isDirectory()) {
                    packs.addAll(collectPackages(innerFiles[j]));
                } else {
                    packageFileFlag = isPackageFile(innerFiles[j]);
                    if (packageFileFlag) {
                        packs.add(new CvmZipPackage(innerFiles[j]));
                    }
                }
            }
        } else if (path.isFile()) {
            packageFileFlag = isPackageFile(path);
            if (packageFileFlag) {
                packs.add(new CvmZipPackage(path));
            }
        }
        return packs;
    }

    /**
     * Returns a flag indicating whether a file may be a valid package file:
     * its name must end with the package extension and the archive must
     * contain the expected entries.
     * @param packageFilePath - the file under test
     * @return true or false
     * @throws CvmZipPackageException if the archive cannot be read.
     */
    static boolean isPackageFile(File packageFilePath)
        throws CvmZipPackageException {
        // The cheap file name test comes first so that files without the package extension are
        // never opened as archives.
        boolean mayBePackage = packageFilePath.getName().endsWith(strings[52]);
        if (!mayBePackage) {
            return false;
        }

        ZipFile zipFile = null;
        try {
            boolean hasPackageInfo = false;
            boolean hasRootDir = false;
            boolean hasJarFile = false;
            zipFile = new ZipFile(packageFilePath);

            Enumeration en = zipFile.entries();
            while (en.hasMoreElements()) {
                ZipEntry nextEntry = (ZipEntry) en.nextElement();
                String entryName = nextEntry.getName();
                // Each flag, once true, stays true for the rest of the scan, and either of two
                // entry names satisfies the first two checks.
                hasPackageInfo =
                    hasPackageInfo || strings[17].equals(entryName)
                                   || strings[15].equals(entryName);
                hasRootDir =
                    hasRootDir || strings[31].equals(entryName)
                               || strings[4].equals(entryName);
                // A matching jar entry must both start with the strings[41] prefix and end with
                // strings[9].
                hasJarFile =
                    hasJarFile || (entryName.startsWith(strings[41])
                                    && entryName.endsWith(strings[9]));

                // Stops scanning once all three conditions are met, so large archives need not be
                // enumerated fully.
                if (hasPackageInfo && hasRootDir && hasJarFile) {
                    break;
                }
            }

            // must be a cvm zip package...
            return hasPackageInfo && hasRootDir && hasJarFile;

        } catch (IOException ioe) {
            // ZipException is a subclass of IOException, so a corrupt archive also ends up here as
            // a package exception.
            throw new CvmZipPackageException(strings[51] + ioe.getMessage());
        } finally {
            try {
                // Closing in finally releases the archive handle whether the check passed, failed
                // or threw.
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
    }

    /**
     * Opens the package at the fixed path strings[29] and runs loadDrivers and getPrerequisites on
     * it; any exception is discarded, so nothing is reported on failure.
     */
    public static void main(String[] args) {
        try {
            CvmZipPackage instance =
                new CvmZipPackage(new File(strings[29]));
            instance.loadDrivers();
            instance.getPrerequisites();
            System.out.println();
        } catch (Exception e) {
        }
    }

    /**
     * Extracts the strings[30] entry into a new temporary directory, decrypts it next to the copy,
     * then does the same for the secondary pack when present; it returns null in every path that
     * does not throw.
     */
    PackageFile[] loadDrivers() throws CvmZipPackageException {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(packageFile);
            File tmpDir = FileUtils.createTempDir();
            File encrypted = extractEntry(
                zfile, strings[30], tmpDir);
            File jar = new File(
                tmpDir,
                toDriverFileName(encrypted.getName()));
            // Removes any file already at the target name so the decrypted output does not land on
            // top of an earlier file.
            if (jar.exists()) {
                jar.delete();
            }
            this.cipher.decryptFile(encrypted, jar);

            // The encrypted copy is only needed as decryption input and is removed once the plain
            // jar exists.
            encrypted.delete();

            new Crypto();

            if (hasSecondaryPack) {
                // decrypt the secondary pack
                File encryptedSecondaryPack = extractEntry(
                    zfile, strings[33], tmpDir);
                File secondaryPack = new File(
                    tmpDir, strings[23]);
                if (secondaryPack.exists()) {
                    secondaryPack.delete();
                }
                this.cipher.decryptFile(encryptedSecondaryPack, secondaryPack);

                encryptedSecondaryPack.delete();
            }

            // Only the decrypted driver jar is removed here; the decrypted secondary pack stays in
            // tmpDir.
            jar.delete();

            return null;
        } catch (IOException ioe) {
            throw new CvmZipPackageException(ioe.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new CvmZipPackageException(gse.getMessage());
        } finally {
            try {
                if (null != zfile) { zfile.close(); zfile = null; }
            } catch (IOException ignore) {}
        }
    }

    /**
     * Each field gets its default before the try block, so the object has known values at every
     * point where reading the archive can fail.
     */
    CvmZipPackage(File pathToPackageFile) throws CvmZipPackageException {
        ZipEntry entry;
        ZipFile zipFile = null;
        packageFile = pathToPackageFile;
        cipher = null;
        supportedDevices = null;
        alternateDevices = null;
        prerequisites = new Hashtable();
        encrypted = false;
        properties = new Properties();
        hasSecondaryPack = false;
        try {
            zipFile = new ZipFile(this.packageFile);
            // load the symmetric key; the encrypted flag is only set when
            // the key comes from the alternate entry
            if (hasEntry(zipFile, strings[11])) {
                // When the strings[11] entry exists, its raw bytes are decrypted with an
                // RsaDecryptor built from a key returned by KeyDerivation.deriveKey, and the
                // result seeds the SymmetricDecryptor.
                cipher =
                    new SymmetricDecryptor(
                    new RsaDecryptor(
                        KeyDerivation.deriveKey(
                            RsaDecryptor.getAlgorithmName())).decrypt(
                                readEntryBytes(zipFile, strings[11])));
            } else {
                // Otherwise the key bytes come from the strings[50] entry and are decrypted with
                // an RsaDecryptor built from XPathInstallInfo.resolveKey. That decryptor and the
                // SymmetricDecryptor both get the extra true argument; if the strings[50] entry is
                // absent as well, readEntryBytes throws.
                cipher =
                    new SymmetricDecryptor(
                    new RsaDecryptor(
                        XPathInstallInfo.
                            resolveKey(RsaDecryptor.getProviderName()), true).
                        decrypt(
                            readEntryBytes(zipFile, strings[50])), true);
                encrypted = true;
            }
            // load properties
            if (this.hasEntry(zipFile, strings[40])) {
                loadProperties(cipher.decrypt(
                    readEntryBytes(zipFile, strings[40])));
            } else {
                loadProperties(cipher.decrypt(
                    readEntryBytes(zipFile, strings[12])));
            }
            // has secondary pack?
            if (this.hasEntry(zipFile, strings[33])) {
                hasSecondaryPack = true;
            }

            // register the device info data contained in the package
            entry = findDriverEntry(zipFile);
            if (null != entry) {
                DeviceInfoList.update(
                    entry.getName(),
                    new ByteArrayInputStream(
                        readEntryBytes(zipFile, entry.getName())));
            }
        } catch (GeneralSecurityException gse) {
            // Security and I/O failures are rethrown as package exceptions whose message prefix
            // tells them apart.
            throw new CvmZipPackageException(strings[7] + gse.getMessage());
        } catch (IOException ioe) {
            throw new CvmZipPackageException(strings[47] + ioe.getMessage());
        } finally {
            try {
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
    }

    /**
     * The caching flag is read on each call, so the same instance can take either path depending
     * on the current registry setting.
     */
    PackageFile[] loadForDevice(DeviceInfo deviceInfo, String fileInfo)
        throws CvmZipPackageException {
        PackageFile[] pfs = null;

        if (CvmZipPackage.isCaching()) {
            pfs = loadForDeviceCached(deviceInfo, fileInfo);
        } else {
            pfs = loadForDeviceUncached(deviceInfo, fileInfo);
        }

        return pfs;
    }

    PackageFile[] loadForDeviceUncached(DeviceInfo deviceInfo, String fileInfo) throws CvmZipPackageException {
        PackageFile[] packageFiles = null;
        ZipFile zipFile = null;

        // The device hex code is used as a property key whose value, when present, names the zip
        // entry holding this device's driver.
        String hexCode = deviceInfo.getHexCode();
        try {
            zipFile = new ZipFile(packageFile);
            // driver entry
            File tmpDir = FileUtils.createTempDir();
            // resolveHexProperty returns "" when no property matches. For example, with no key
            // equal to the hex code in any letter case, an LP device falls back to the strings[16]
            // property and any other device to strings[5].
            String driverPath = resolveHexProperty(hexCode);
            if ("".equals(driverPath)) {
                if (deviceInfo.getDevType() == DevType.LP) {
                    driverPath = properties.getProperty(strings[16]);
                } else
                {
                    driverPath = properties.getProperty(strings[5]);
                }
            }
            File encryptedDriver = extractEntry(zipFile, driverPath, tmpDir);
            File jar = new File(
                tmpDir,
                toDriverFileName(encryptedDriver.getName()));

            if (jar.exists()) {
                jar.delete();
            }

            // Decrypts into a file next to the extracted entry, renamed by toDriverFileName, and
            // the encrypted copy is deleted afterwards.
            this.cipher.decryptFile(encryptedDriver, jar);

            encryptedDriver.delete();

            Crypto crypto = new Crypto();

            // With a secondary pack, its strings[33] entry is decrypted to strings[23] in the same
            // directory, and both files go to extractWithSecondary together with the package's
            // driver name, device type and fileInfo.
            if (hasSecondaryPack) {
                // decrypt the secondary pack
                File encryptedSecondaryPack =
                    extractEntry(
                        zipFile, strings[33], tmpDir);
                File secondaryPack = new File(
                    tmpDir,
                    strings[23]);
                if (secondaryPack.exists()) {
                    secondaryPack.delete();
                }
                this.cipher.decryptFile(encryptedSecondaryPack, secondaryPack);

                encryptedSecondaryPack.delete();
                packageFiles = crypto.extractWithSecondary(
                    jar,
                    secondaryPack,
                    driver,
                    deviceInfo.getDevType(),
                    fileInfo, tmpDir);
            } else {
                packageFiles = crypto.extract(
                    jar, driver, deviceInfo.getDevType(), fileInfo, tmpDir);
            }

            // The decrypted jar is removed once Crypto has produced the package files from it.
            jar.delete();

        } catch (IOException ioe) {
            throw new CvmZipPackageException(ioe.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new CvmZipPackageException(gse.getMessage());
        } catch (FileOperationException foe) {
            throw new CvmZipPackageException(foe.getMessage());
        } finally {
            try {
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
        return packageFiles;
    }

    /**
     * Synchronized on this instance so that two threads cannot both miss the registry and extract
     * and register the same driver and fileInfo pair at once.
     */
    synchronized PackageFile[] loadForDeviceCached(DeviceInfo deviceInfo, String fileInfo) throws CvmZipPackageException {
        PackageFile[] packageFiles = null;
        ZipFile zipFile = null;

        String hexCode = deviceInfo.getHexCode();
        try {
            // driver entry
            String driverPath = resolveHexProperty(hexCode);
            if ("".equals(driverPath)) {
                if (deviceInfo.getDevType() == DevType.LP) {
                    driverPath = properties.getProperty(strings[26]);
                } else
                {
                    driverPath = properties.getProperty(strings[0]);
                }
            }
            // 1. check cache for already installed files, and return packageFiles right away...
            packageFiles = InstallRegistry.getInstance().findFiles(this, driverPath, fileInfo);
            // 2. if no records exist, package files do not exist...
            if (null == packageFiles) {
                // not cached yet: extract the files from the package
                zipFile = new ZipFile(packageFile);
                File tmpDir = FileUtils.createTempDir();
                // get & decrypt driver
                File encryptedDriver = extractEntry(zipFile, driverPath, tmpDir);
                File jar = new File(
                    tmpDir,
                    toDriverFileName(encryptedDriver.getName()));

                if (jar.exists()) {
                    jar.delete();
                }

                this.cipher.decryptFile(encryptedDriver, jar);

                encryptedDriver.delete();

                // create crypto object
                Crypto crypto = new Crypto();

                // The secondary pack here is read from strings[27] and decrypted to strings[48],
                // which are not the indices the uncached path uses.
                if (hasSecondaryPack) {
                    File encryptedSecondaryPack =
                        extractEntry(
                            zipFile, strings[27], tmpDir);
                    File secondaryPack = new File(
                        tmpDir,
                        strings[48]);
                    if (secondaryPack.exists()) {
                        secondaryPack.delete();
                    }
                    this.cipher.decryptFile(encryptedSecondaryPack, secondaryPack);

                    encryptedSecondaryPack.delete();
                    packageFiles = crypto.extractWithSecondary(
                        jar,
                        secondaryPack,
                        driver,
                        deviceInfo.getDevType(),
                        fileInfo, tmpDir);
                } else {
                    packageFiles = crypto.extract(
                        jar, driver, deviceInfo.getDevType(), fileInfo, tmpDir);
                }

                jar.delete();
                // register in cache...
                InstallRegistry.getInstance().register(
                    this,
                    driverPath,
                    fileInfo,
                    packageFiles);
            }

        } catch (IOException ioe) {
            throw new CvmZipPackageException(ioe.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new CvmZipPackageException(gse.getMessage());
        } catch (FileOperationException foe) {
            throw new CvmZipPackageException(foe.getMessage());
        } finally {
            try {
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
        return packageFiles;
    }

    /**
     * Writes the encrypted driver and its decrypted jar straight into the caller's targetDir
     * instead of a temporary directory. The fallback entry is always strings[16], whatever the
     * device type, and the secondary pack is not used.
     */
    PackageFile[] loadFromFile(File targetDir, DeviceInfo deviceInfo, String tmpPrefix) throws CvmZipPackageException {
        PackageFile[] packageFiles = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packageFile);
            String hexCode = deviceInfo.getHexCode();
            // driver entry
            String driverPath = resolveHexProperty(hexCode);
            if ("".equals(driverPath)) {
                driverPath = properties.getProperty(strings[16]);
            }
            File encryptedDriver = extractEntry(zipFile, driverPath, targetDir);
            File driverJar = new File(
                targetDir,
                toDriverFileName(encryptedDriver.getName()));

            if (driverJar.exists()) {
                driverJar.delete();
            }
            this.cipher.decryptFile(encryptedDriver, driverJar);

            encryptedDriver.delete();

            Crypto crypto = new Crypto();

            // extractFromJar receives the caller's tmpPrefix and targetDir, and the jar is deleted
            // only after it returns.
            packageFiles = crypto.extractFromJar(
                driverJar, tmpPrefix, targetDir);

            driverJar.delete();
        } catch (IOException ioe) {
            throw new CvmZipPackageException(ioe.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new CvmZipPackageException(gse.getMessage());
        } catch (FileOperationException foe) {
            throw new CvmZipPackageException(foe.getMessage());
        } finally {
            try {
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
        return packageFiles;
    }

    /**
     * Same steps as loadFromFile, except that the fallback entry is strings[5] and the extraction
     * goes through extractFromJarAlt.
     */
    PackageFile[] loadFromFileAlt(File targetDir, DeviceInfo deviceInfo, String tmpPrefix) throws CvmZipPackageException {
        PackageFile[] packageFiles = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packageFile);
            String hexCode = deviceInfo.getHexCode();
            // driver entry
            String driverPath = resolveHexProperty(hexCode);
            if ("".equals(driverPath)) {
                driverPath = properties.getProperty(strings[5]);
            }
            File encryptedDriver = extractEntry(zipFile, driverPath, targetDir);
            File driverJar = new File(
                targetDir,
                toDriverFileName(encryptedDriver.getName()));

            if (driverJar.exists()) {
                driverJar.delete();
            }
            this.cipher.decryptFile(encryptedDriver, driverJar);

            encryptedDriver.delete();

            Crypto crypto = new Crypto();

            packageFiles = crypto.extractFromJarAlt(
                driverJar, tmpPrefix, targetDir);

            driverJar.delete();
        } catch (IOException ioe) {
            throw new CvmZipPackageException(ioe.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new CvmZipPackageException(gse.getMessage());
        } catch (FileOperationException foe) {
            throw new CvmZipPackageException(foe.getMessage());
        } finally {
            try {
                if (null != zipFile) { zipFile.close(); zipFile = null; }
            } catch (IOException ignore) {}
        }
        return packageFiles;
    }

    /**
     * Calls unregister on the registry for the given files, and is synchronized on the same
     * monitor as loadForDeviceCached so it cannot interleave with that method's lookup and
     * register steps.
     */
    synchronized void cacheResults(PackageFile[] packageFiles) {
        InstallRegistry.getInstance().unregister(packageFiles);
    }

    /**
     * Returns the list of device part numbers that are
     * known to be compatible with the content of this
     * package file.
     * @return the supported device list.
     */
    public ArrayList getSupportedDevices() {
        // Returns the field itself rather than a copy, so changes made by the caller are seen by
        // supportsDevice; before the list is set, a fresh empty list is returned instead.
        return (supportedDevices != null) ? supportedDevices : new ArrayList(0);
    }

    ArrayList getAlternateDevices() {
        return (alternateDevices != null) ? alternateDevices : new ArrayList(0);
    }

    /**
     * Returns whether this package file supports the given device.
     * @param device - a device part number
     * @return <code>true</code> if device is supported, <code>false</code> otherwise.
     */
    public boolean supportsDevice(String device) {
        boolean supported = false;
        if (supportedDevices != null) {
            // short-circuit eval is key here
            for (int i = 0; !supported && i < supportedDevices.size(); i++) {
                // The comparison ignores case, so with a list of "ABC" the argument "abc" matches;
                // a null argument never matches because equalsIgnoreCase returns false for null.
                supported |= ((String) supportedDevices.get(i)).equalsIgnoreCase(device);
            }
        }

        return supported;
    }

    /**
     * Returns the set of prerequisite Epdl packages and the
     * corresponding versions.
     * @return the prerequisites data in a Hashtable format, where the key is
     * the prerequisite property name and the value contains both the part
     * number and the version.
     */
    public Hashtable getPrerequisites() {
        // Returns the internal table, so changes made by the caller also affect the prefix lookup
        // and the part number and version getters.
        return prerequisites;
    }

    /**
     * Returns the list of Epdl prerequisites that match the given prefix.
     * @param prefix - a string with the leading characters of the Epdl package names to be searched.
     * @return the list of Epdl prerequisites in a Hashtable that follows the same format than for
     * <code>getPrerequisites</code>.
     */
    public Hashtable getPrerequisites(String prefix) {
        Hashtable subset = new Hashtable();
        for (Enumeration en = prerequisites.keys(); en.hasMoreElements(); ) {
            String key = (String) en.nextElement();
            // Builds a new table holding only the keys that start with the prefix; the values are
            // the same objects as in the full table.
            if (key.startsWith(prefix + "")) {
                subset.put(key, prerequisites.get(key));
            }
        }
        return subset;
    }

    /**
     * Returns the part number required for a prerequisite Epdl package.
     * @param prerequisite - a prerequisite name.
     * @return the part number or empty string "".
     * Note the package part number might be empty if the required Epdl
     * number is either irrelevant or not known.
     */
    public String getPrerequisitePartNumber(String prerequisite) {
        String reqInfo, reqPartNumber;
        // if prereq does not exist, return empty
        if (!prerequisites.containsKey(prerequisite)) {
            // An unknown prerequisite yields "" rather than null, so callers can compare the
            // result directly.
            reqPartNumber = "";
        } else {
            // otherwise, the part number is the text before the separator
            reqInfo = (String) prerequisites.get(prerequisite);
            int nsep = reqInfo.indexOf("");
            // When the separator is missing (nsep < 0), the part number is empty instead of the
            // whole value.
            reqPartNumber = (nsep >= 0) ? reqInfo.substring(0, nsep) : "";
        }
        return reqPartNumber;
    }

    /**
     * Returns the Epdl version required for a prerequisite Epdl package.
     * @param prerequisite - a prerequisite name.
     * @return an Epdl version or empty string "".
     * Note the package version might be empty if the required Epdl
     * version is either irrelevant or not known.
     */
    public String getPrerequisiteVersion(String prerequisite) {
        String reqInfo, reqVersion;
        // if prereq does not exist, return empty
        if (!prerequisites.containsKey(prerequisite)) {
            reqVersion = "";
        } else {
            // otherwise, the version is the text after the separator
            reqInfo = (String) prerequisites.get(prerequisite);
            int nsep = reqInfo.indexOf("");
            // The version starts one character past the separator, and a value without a separator
            // yields "".
            reqVersion = (nsep >= 0) ? reqInfo.substring(nsep + 1) : "";
        }
        return reqVersion;
    }

    /**
     * Returns the package version number.
     * @return the version string, or empty string if not set.
     */
    public String getPackVersion() {
        // The version is read through getPropertyValue, so a missing strings[22] property gives ""
        // rather than null.
        return getPropertyValue(strings[22]);
    }

    boolean isEncrypted() {
        return encrypted;
    }

    private void loadProperties(byte[] buffer) throws IOException {
        ByteArrayInputStream stream = new ByteArrayInputStream(buffer);

        try {
            // Loads into the existing properties object, so keys from this buffer are added to any
            // already present.
            properties.load(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        // driver is inherited from CvmPackage; it is set from the decrypted properties and later
        // passed to Crypto and printed by debug.
        driver = properties.getProperty(strings[28]);
        supportedDevices =
            tokenize(properties.getProperty(strings[36]));
        // The presence test uses the strings[1] key while the list is built from the strings[34]
        // key.
        if (properties.getProperty(strings[1]) != null) {
            alternateDevices =
                tokenize(properties.getProperty(strings[34]));
        }

        // cache prerequisites here...
        String value;
        // Walks every key and keeps those ending with strings[18]; because prerequisites is never
        // cleared here, the method relies on being called only once, from the constructor.
        Enumeration it = properties.keys();
        while (it.hasMoreElements()) {
            String key = (String) it.nextElement();
            if (key.endsWith(strings[18])) {
                value = properties.getProperty(key);
                prerequisites.put(key, value);
            }
        }
    }

    /**
     * Returns the first entry whose name has the strings[8] prefix and the strings[45] suffix; a
     * null archive or no match gives null.
     */
    private ZipEntry findDriverEntry(ZipFile zipFile) {
        boolean driverFound = false;
        if (zipFile == null) {
            return null;
        }
        Enumeration en = zipFile.entries();
        ZipEntry entry = null;
        while (en.hasMoreElements()) {
            entry = (ZipEntry) en.nextElement();
            String name = entry.getName();
            driverFound = name.startsWith(strings[8])
                &&
                name.endsWith(strings[45]);
            if (driverFound) {
                break;
            }
        }

        // driverFound holds the test for the last entry examined, so after a full scan without a
        // match it is false and null is returned.
        return driverFound? entry : null;
    }

    /**
     * Splits a property value into its tokens in order, and a value with no tokens gives an empty
     * list.
     */
    private ArrayList tokenize(String propertyValue) {
        StringTokenizer st = new StringTokenizer(propertyValue, "");
        ArrayList values = new ArrayList();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            values.add(token);
        }

        return values;
    }

    /**
     * Reads a whole entry into memory in 1 KB chunks; a missing entry throws with strings[38], and
     * read errors carry the entry name.
     */
    private byte[] readEntryBytes(ZipFile zipFile, String name)
        throws CvmZipPackageException {
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            ZipEntry entry = zipFile.getEntry(name);
            // getInputStream is only called for an existing entry, so a missing name reaches the
            // exception below instead of failing inside ZipFile.
            InputStream is = (null == entry) ? null : zipFile.getInputStream(entry);
            if (is == null) {
                throw new CvmZipPackageException(strings[38]);
            }
            bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            int readBytes = 0;
            byte[] cbuffer = new byte[1024];
            while ((readBytes = bis.read(cbuffer, 0, 1024)) != -1) {
                baos.write(cbuffer, 0, readBytes);
            }
            baos.flush();
            return baos.toByteArray();
        } catch (IOException ioe) {
            throw new CvmZipPackageException(strings[10] + name + " " + ioe.getMessage());
        } finally {
            try {
                // Closing the in-memory buffer cannot lose data; closing bis also closes the entry
                // stream it wraps.
                if (null != baos) { baos.close(); baos = null; }
            } catch (IOException ignore) {}
            try {
                if (null != bis) { bis.close(); bis = null; }
            } catch (IOException ignore) {}
        }
    }

    /**
     * Copies one entry to destination/path and returns that file, whose getName is the last path
     * component that callers rename. The parent directories of a nested path must already exist
     * because none are created here.
     */
    private File extractEntry(ZipFile zipFile, String path, File destination)
        throws CvmZipPackageException {
        InputStream is = null;
        OutputStream os = null;
        try {
            ZipEntry entry = zipFile.getEntry(path);
            is = (null == entry) ? null : zipFile.getInputStream(entry);
            if (is == null) {
                throw new CvmZipPackageException(strings[39]);
            }
            File ret = new File(destination, path);
            // Both paths are canonicalised so that ".." parts are resolved before the prefix test.
            // For example, with destination /tmp/x the path "../y" becomes /tmp/y, which does not
            // start with "/tmp/x/" and is rejected.
            String basePath = destination.getCanonicalPath();
            // The trailing separator keeps a sibling such as /tmp/xy from passing the prefix test
            // for /tmp/x.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!ret.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("entry outside of destination directory");
            }
            os = new FileOutputStream(ret);
            int readBytes = 0;
            byte[] cbuffer = new byte[1024];
            while ((readBytes = is.read(cbuffer)) > 0) {
                os.write(cbuffer, 0, readBytes);
            }
            return ret;
        } catch (IOException ioe) {
            throw new CvmZipPackageException(strings[21] + path + " " + ioe.getMessage());
        } finally {
            try {
                if (null != os) { os.close(); os = null; }
            } catch (IOException ignore) {}
            try {
                if (null != is) { is.close(); is = null; }
            } catch (IOException ignore) {}
        }
    }

    private boolean hasEntry(ZipFile zipFile, String path) {
        return zipFile.getEntry(path) != null;
    }

    /**
     * Looks up the hex code as a property key, ignoring case, and returns that property's value,
     * or "" when there is none; the callers treat "" as the signal to use their fallback entry.
     */
    private String resolveHexProperty(String hexCode) {
        String propertyName = getPropertyIgnoreCase(hexCode);
        if (null == propertyName) {
            propertyName = "";
        }
        return propertyName;
    }

    private String toDriverFileName(String packageFileName) {
        int lastDot = packageFileName.lastIndexOf("");
        // Keeps the name up to lastDot and appends strings[24], giving the name of the decrypted
        // driver file.
        return packageFileName.substring(0, lastDot) + strings[24];
    }

    private String getPropertyValue(String propertyKey) {
        String propertyValue = "";
        // A null or empty key skips the lookup, and any missing value comes back as "" instead of
        // null.
        if ((propertyKey != null) && !"".equals(propertyKey)) {
            String value = properties.getProperty(propertyKey);
            propertyValue = (value != null) ? value : propertyValue;
        }
        return propertyValue;
    }

    /**
     * Returns the value for the property named by <code>key</code>.
     * An exact match is tried first, then a case-insensitive search.
     *
     * @param      key   the property keyword.
     * @return     the string value of the property, or <code>null</code>
     */
    public String getPropertyIgnoreCase(String key) {
        // The exact-match lookup is tried first; only if it fails are all entries scanned for a
        // key that differs only in letter case.
        String val = properties.getProperty(key);
        if (null != val) {
            return val;
        } else {
            for (Map.Entry entry : properties.entrySet()) {
                String child_key = (String) entry.getKey();
                // If several keys differ only in case, the first one returned by the Hashtable's
                // entry set wins, and that order is not defined.
                if (key.equalsIgnoreCase(child_key)) {
                    return (String) entry.getValue();
                }
            }
            return null;
        }
    }

    @Override
    public void debug(Logger logger) {
        // A null logger means no output at all; otherwise the package path, driver, version and
        // flags are logged, then each supported device on its own line.
        if (null == logger) {
            return;
        }
        logger.debug(strings[20]);
        logger.debug(strings[49] + packageFile.getAbsolutePath());
        logger.debug(strings[32] + driver);
        logger.debug(strings[42] + getPackVersion());
        logger.debug(strings[14] + String.valueOf(encrypted));
        logger.debug(strings[6] + String.valueOf(hasSecondaryPack));
        if (supportedDevices != null) {
            Iterator it = supportedDevices.iterator();
            logger.debug(strings[19]);
            while (it.hasNext()) {
                logger.debug(strings[43] + it.next());
            }
        }
        logger.debug(strings[3]);
    }
}
