package ricoh.rxop.firmware;

import org.apache.logging.log4j.Logger;

/**
 * An object that writes its state to a log.
 */
interface Debuggable {
	/**
	 * The caller supplies the logger, so the state goes to whichever log the caller is writing.
	 */
	void debug(Logger log);
}
