/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package ricoh.rxop.firmware;

public class FirmwareFileException extends Exception {

	public FirmwareFileException(String message) {
		super(message);
	}
}
