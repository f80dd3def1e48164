package ricoh.rxop.rxinst;

/**
 * A device as the fetch tasks see it; its protocol and message texts are hidden.
 */
class RicohJavaDevice {
	/**
	 * Static: one value shared by every instance and every thread.
	 */
	static int flowFlag;

	void fetch() {
		throw new UnsupportedOperationException();
	}

	String getLanguage() {
		throw new UnsupportedOperationException();
	}

	String getLocation() {
		throw new UnsupportedOperationException();
	}

	static String message(String key) {
		throw new UnsupportedOperationException();
	}
}
