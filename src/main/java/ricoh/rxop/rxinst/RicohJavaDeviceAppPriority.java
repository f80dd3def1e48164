package ricoh.rxop.rxinst;

/**
 * Priority of an application on the device.
 */
public enum RicohJavaDeviceAppPriority {
	/**
	 * Single constant, so a switch over this type has just one case.
	 */
	ENABLE;

	static RicohJavaDeviceAppPriority fromString(String value) {
		throw new UnsupportedOperationException();
	}
}
