/*
 * An IOException carrying only a message, so any IOException handler also catches it.
 */
package ricoh.rxop.rxcommon;

import java.io.IOException;

public class AbortCommand extends IOException {

	public AbortCommand(String message) {
		super(message);
	}
}
