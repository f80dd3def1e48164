package ricoh.rxop.rxinst;

/**
 * State of an application on the device.
 */
public enum RicohJavaDeviceAppState {
	/**
	 * Constant order fixes ordinal() and compareTo; keep it when adding values.
	 */
	ACTIVE, INACTIVE, PAUSE;

	static RicohJavaDeviceAppState fromString(String value) {
		throw new UnsupportedOperationException();
	}
}
