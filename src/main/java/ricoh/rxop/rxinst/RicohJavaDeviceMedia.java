package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * A storage medium listed in the panel configuration: its name, mount and free space.
 */
final class RicohJavaDeviceMedia {
	/**
	 * All fields are final and set once in the constructor.
	 */
	private final String name;
	private final String mount;
	/**
	 * Free space is kept as the text given; callers parse it themselves.
	 */
	private final String freeSpace;

	RicohJavaDeviceMedia(String name, String mount, String freeSpace) {
		this.name = name;
		this.mount = mount;
		this.freeSpace = freeSpace;
	}

	String getName() {
		return name;
	}

	String getMount() {
		return mount;
	}

	String getFreeSpace() {
		return freeSpace;
	}

	void debug(Logger log) {
		log.debug(name);
		log.debug(mount);
		log.debug(freeSpace);
	}
}
