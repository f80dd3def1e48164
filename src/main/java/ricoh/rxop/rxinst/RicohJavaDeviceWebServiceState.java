package ricoh.rxop.rxinst;

/**
 * State of a web service on the device.
 */
enum RicohJavaDeviceWebServiceState {
	/**
	 * Package-private, unlike the other enums here, so usable only inside rxinst.
	 */
	ACTIVE, UNKNOWN;

	static RicohJavaDeviceWebServiceState fromValue(String value) {
		throw new UnsupportedOperationException();
	}
}
