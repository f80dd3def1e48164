package ricoh.rxop.rxcommon;

import java.io.InputStream;

/**
 * Registry of the device info data held in packages; its format is hidden by the owner.
 */
public final class DeviceInfoList {

	/**
	 * Static, so there is no instance to hold. The caller passes each entry's name with its
	 * stream.
	 */
	public static void update(String entryName, InputStream data) {
		throw new UnsupportedOperationException();
	}
}
