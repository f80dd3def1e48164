package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * An object that writes its state to a log.
 */
interface Debuggable {
	/**
	 * Implementations write their state to the given logger; XmlResponse forwards to its source.
	 */
	void debug(Logger log);
}
