package ricoh.rxop.rxconf;

import java.util.Hashtable;

/**
 * The device's administrator authentication settings, read from a web page
 * that is hidden by the owner.
 */
public final class AdminAuthSettings {

	private Hashtable settings = new Hashtable();

	/**
	 * Returns the table itself, not a copy, so a caller's changes show here.
	 */
	public Hashtable current() {
		return settings;
	}
}
