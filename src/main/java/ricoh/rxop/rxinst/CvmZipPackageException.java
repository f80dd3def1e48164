/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ricoh.rxop.rxinst;

public class CvmZipPackageException extends Exception {

	public CvmZipPackageException(String message) {
		super(message);
	}
}
