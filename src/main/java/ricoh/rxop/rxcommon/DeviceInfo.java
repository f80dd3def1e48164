package ricoh.rxop.rxcommon;

/**
 * A device's type and hex code.
 */
public class DeviceInfo {
	/**
	 * Neither field has a setter or constructor here, so both read null until filled.
	 */
	private DevType devType;
	private String hexCode;

	public DevType getDevType() {
		return devType;
	}

	public String getHexCode() {
		return hexCode;
	}
}
