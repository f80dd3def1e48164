package ricoh.rxop.rxinst;

import java.io.File;

import ricoh.rxop.rxcommon.DevType;

/**
 * Extracts the package files from a decrypted driver jar; the entry names
 * and the jar layout are hidden by the owner.
 */
final class Crypto {

	PackageFile[] extract(File jar, String driver, DevType type, String fileInfo, File tmpDir) throws FileOperationException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Like extract, but also takes a second package file besides the jar.
	 */
	PackageFile[] extractWithSecondary(File jar, File secondaryPack, String driver, DevType type, String fileInfo, File tmpDir) throws FileOperationException {
		throw new UnsupportedOperationException();
	}

	PackageFile[] extractFromJar(File jar, String tmpPrefix, File dir) throws FileOperationException {
		throw new UnsupportedOperationException();
	}

	PackageFile[] extractFromJarAlt(File jar, String tmpPrefix, File dir) throws FileOperationException {
		throw new UnsupportedOperationException();
	}
}
