package ricoh.rxop.rxinst;

/**
 * Type of a component in the device's component list.
 */
public enum ComponentType {
	/**
	 * Constant order fixes ordinal() and compareTo; keep it when adding values.
	 */
	DISTRIBUTION_PACKAGE, FIRMWARE, TYPEC_APPLICATION, TYPEJ_APPLICATION;

	static ComponentType fromString(String value) {
		throw new UnsupportedOperationException();
	}
}
