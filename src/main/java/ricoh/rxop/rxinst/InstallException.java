/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ricoh.rxop.rxinst;

public class InstallException extends Exception {

	public InstallException(String message) {
		super(message);
	}
}
