package ricoh.rxop.rxinst;

import java.io.File;

/**
 * Obtains the package keys; the key data and entry names are hidden by the owner.
 */
final class KeyDerivation {

	static String deriveKey(String data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Failures surface as the checked InstallException, not as FileOperationException.
	 */
	InstallLogFile obtainFromPackage(File packageFile, String fallbackName, File workingDir) throws InstallException {
		throw new UnsupportedOperationException();
	}

	InstallLogFile obtainByName(String name, File dir) throws InstallException {
		throw new UnsupportedOperationException();
	}
}
