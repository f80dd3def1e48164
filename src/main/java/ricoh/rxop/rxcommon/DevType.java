package ricoh.rxop.rxcommon;

/**
 * Device type.
 */
public enum DevType {
	/**
	 * The only constant, so getDevType returns LP or null.
	 */
	LP
}
