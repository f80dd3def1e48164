package ricoh.rxop.rxconf;

/**
 * Launcher setting, read and written as JSON.
 */
public class AuthLauncherSetting {

	private String packageName;

	/**
	 * Lets JSON readers build it with no arguments before filling its fields.
	 */
	public AuthLauncherSetting() {
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
