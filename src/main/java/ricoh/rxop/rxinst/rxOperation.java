package ricoh.rxop.rxinst;

/**
 * Result or error of a fetch task; also its lock.
 */
class rxOperation {
	/**
	 * Plain fields with no volatile or synchronization here, so reads from another thread need
	 * outside locking.
	 */
	Object result;
	Throwable error;
}
