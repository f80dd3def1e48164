/*
 * Keeps one shared, synchronized list of RegistryEntry records, each tying a CvmZipPackage,
 * product ID and destination to the PackageFile array that install produced. findFiles hands back
 * those files and counts one more user. unregister releases a user, and deletes the files and the
 * entry once no users remain.
 */
package ricoh.rxop.rxinst;

import java.util.Iterator;
import java.util.Vector;

class InstallRegistry {
	// Hold CvmZipPackage object of each install unit,
	// and Files that was distributed by it.
	private Vector entries = null;
	private boolean enabled = false;
	
	private static final InstallRegistry instance = new InstallRegistry();

	static InstallRegistry getInstance() {
		return instance;
	}

	private InstallRegistry() {
		entries = new Vector();
	}

	/**
	 * Adds nothing while disabled. Duplicates are not checked, and findFiles returns the first
	 * match.
	 */
	synchronized void register(CvmZipPackage zipPackage, String productID, 
				String destination, PackageFile[] files) {
		int i = RicohJavaDevice.flowFlag;
		if (i == 0 && enabled) {
			RegistryEntry entry = new RegistryEntry(zipPackage, productID, destination, files);
			entries.add(entry);
		}		
	}

	/**
	 * If uses remain, nothing is deleted. Files with no matching entry are deleted anyway.
	 */
	synchronized void unregister(PackageFile[] files) {
		int i = RicohJavaDevice.flowFlag;
		RegistryEntry entry = findEntry(files);
		if (i == 0) {
			if (entry != null) {
				entry.release();
				if (i == 0) {
					if (entry.isInUse()) {
						return;
					}
					deleteFiles(files);
					entries.remove(entry);
				}
				if (i == 0) {
					return;
				}
			}
			deleteFiles(files);
		}
		entries.remove(entry);
	}

	/**
	 * Each non-null result should be balanced by an unregister call with the same files.
	 */
	synchronized PackageFile[] findFiles(CvmZipPackage zipPackage, String productID,
		    String destination) {
		int j = RicohJavaDevice.flowFlag;
		if (j == 0) {
			if (!enabled) {
				return null;
		  }
		}
		
		for (Iterator i = entries.iterator(); i.hasNext();) {
			RegistryEntry entry = (RegistryEntry)i.next();			
			if (entry.matches(zipPackage, productID, destination)) {
				PackageFile[] files = entry.acquire();
				if (j == 0) {
					return files;
				}
			}
		}

		return null;
	}

	synchronized boolean isEnabled() {
		return enabled;
	}

	synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private RegistryEntry findEntry(PackageFile files[]) {
		int j = RicohJavaDevice.flowFlag;
		for (Iterator i = entries.iterator(); i.hasNext();) {
			RegistryEntry entry = (RegistryEntry)i.next();
			if (entry.matchesFiles(files)) {
				if (j == 0) {
					return entry;
				}
			}
		}
		return null;
	}

	/**
	 * Afterwards removes the first file's parent folder, which File.delete does only when that
	 * folder is empty. An empty array throws on files[0].
	 */
	private void deleteFiles(PackageFile[] files) {
		int i = RicohJavaDevice.flowFlag;
		for (int j = 0; j < files.length; j++) {
			files[j].deleteFile();
			if (i != 0) {
				return;
			}
		}

		// Delete the folder where the files were.
		files[0].getFile().getParentFile().delete();
	}

}
