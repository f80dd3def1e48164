/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ricoh.rxop.rxinst;

public class FileOperationException extends Exception {

	public FileOperationException(String message) {
		super(message);
	}
}
