/*
 * Holds one device record of seven text fields, set once in the constructor, which also drops a
 * two-character alias prefix when the alias starts with a table entry. The getters turn null
 * fields into empty strings, isSameAs compares all seven fields, logDetails writes each field at
 * debug level behind a label, and isMarked tests the value against a fixed entry. Every label
 * comes from a static table that the class initializer builds before any instance can use it.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

class DeviceEntry {

	private String deviceName = null;
	private String deviceType = null;
	private String deviceModel = null;
	private String deviceValue = null;
	private String deviceAlias = null;
	private String deviceTag = null;
	private String deviceNote = null;

	DeviceEntry(String name, String type, String model, String value, String alias, String tag, String note) {
		this.deviceName = name;
		this.deviceType = type;
		this.deviceModel = model;
		this.deviceValue = value;
		// The alias must be non-null. When it matches, exactly the first two characters are
		// removed, whatever the length of the table entry.
		if (alias.startsWith(labels[9])) {
			this.deviceAlias = alias.substring(2);
		} else {
			this.deviceAlias = alias;
		}
		this.deviceTag = tag;
		this.deviceNote = note;
	}

	void logDetails(Logger logger) {
		if (logger == null) {
			return;
		}
		logger.debug(labels[2]);
		logger.debug(labels[7] + this.deviceName);
		logger.debug(labels[0] + this.deviceType);
		logger.debug(labels[8] + this.deviceModel);
		logger.debug(labels[3] + this.deviceValue);
		logger.debug(labels[6] + this.deviceAlias);
		logger.debug(labels[4] + this.deviceTag);
		logger.debug(labels[1] + this.deviceNote);
	}
	
	/**
	 * Fields are compared in declaration order with case-sensitive String.equals, and the first
	 * mismatch returns false. This entry's fields and dvi itself must be non-null, because the
	 * getters' null-to-empty handling is not used here.
	 */
	boolean isSameAs(DeviceEntry dvi) {

		boolean result = this.deviceName.equals(dvi.deviceName);
		if (!result) {
			return false;
		}

		result = deviceType.equals(dvi.deviceType);
		if (!result) {
			return false;
		}

		result = deviceModel.equals(dvi.deviceModel);
		if (!result) {
			return false;
		}

		result = deviceValue.equals(dvi.deviceValue);
		if (!result) {
			return false;
		}

		result = deviceAlias.equals(dvi.deviceAlias);
		if (!result) {
			return false;
		}

		result = deviceTag.equals(dvi.deviceTag);
		if (!result) {
			return false;
		}

		result = deviceNote.equals(dvi.deviceNote);
		if (!result) {
			return false;
		}

		return true;
	}

	/**
	 * These getters return "" for a null field, so callers never get null.
	 */
	String getDeviceName() {
		return (deviceName == null) ? "" : deviceName;
	}

	String getDeviceType() {
		return (deviceType == null) ? "" : deviceType;
	}

	String getDeviceModel() {
		return (deviceModel == null) ? "" : deviceModel;
	}

	String getDeviceValue() {
		return (deviceValue == null) ? "" : deviceValue;
	}

	String getDeviceAlias() {
		return (deviceAlias == null) ? "" : deviceAlias;
	}

	String getDeviceTag() {
		return (deviceTag == null) ? "" : deviceTag;
	}

	String getDeviceNote() {
		return (deviceNote == null) ? "" : deviceNote;
	}

	boolean isMarked() {
		// Calling equals on the table entry keeps a null deviceValue from throwing; it just gives
		// false.
		return labels[5].equals(deviceValue);
	}

	private static final String[] labels;

	// Decodes two packed strings of length-prefixed, XOR-masked chunks into the label table
	static {
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 13;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			// The increment skips the length character that comes before each chunk after the
			// first; the first chunk's length is preset and starts at 0.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// Each character is XORed with a mask that repeats every seven positions, counted
				// from the start of the chunk.
				switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 39;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a 13-character first chunk at 0–12, pos is 13, the character there gives the
			// next length, and the loop's increment starts that chunk at 14.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The second packed string restarts at position -1 with its own preset first length of
			// 10, and decoded keeps filling from the current count.
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 10;
			pos = -1;
		}
		labels = decoded;
	}

}
