package ricoh.rxop.rxinst;

/**
 * Type of an application on the device.
 */
public enum RicohJavaDeviceAppType {
	/**
	 * Constant order fixes ordinal() and compareTo; keep it when adding values.
	 */
	SERVLET, XLET;

	static RicohJavaDeviceAppType fromString(String value) {
		throw new UnsupportedOperationException();
	}
}
