package ricoh.rxop.rxcommon;

/**
 * Operation panel type; the device's words for the types are hidden.
 */
public enum PanelType {
	/**
	 * The only constant, so getPanelType can return nothing else but null.
	 */
	PANEL_UNKNOWN;

	public static PanelType getPanelType(String type) {
		throw new UnsupportedOperationException();
	}
}
