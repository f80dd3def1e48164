/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ricoh.rxop.rxinst;

public class APZipPackageException extends Exception {

	public APZipPackageException(String message) {
		super(message);
	}
}
