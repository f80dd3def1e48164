/*
 * Represents a named option with a key, label, group and enabled flag, filling in defaults in the
 * constructor. A null or empty group becomes a fixed table entry, and shortName is the key minus
 * two leading characters when it starts with another entry. isSameAs compares only key, label and
 * group, the getters turn nulls into empty strings, and logDetails writes every field at debug
 * level. Labels come from a static table built by the class initializer.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

class NamedOption {

	/**
	 * Options made with this constructor start disabled.
	 */
	NamedOption(String lKey, String lLabel, String lGroup) {
		this(lKey, lLabel, lGroup, false);
	}

	NamedOption(String lKey, String lLabel, String lGroup, boolean lEnabled) {
		key = lKey;
		label = lLabel;
		group = lGroup;
		if ( ( group == null) || "".equals(group) ) {
			group = labels[6];
		}
		// The key must be non-null; shortName is always derived from it.
		if ( key.startsWith(labels[2]) ) {
			shortName = key.substring(2);
		} else {
			shortName = key;
		}
		enabled = lEnabled;
	}
	
	void logDetails(Logger logger) {
		if (logger == null) {
			return;
		}
		logger.debug(labels[7]);
		logger.debug(labels[3] + shortName);
		logger.debug(labels[0] + key);
		logger.debug(labels[4] + label);
		logger.debug(labels[1] + group);
		logger.debug(labels[5] + enabled);
	}
	
	/**
	 * The enabled flag is ignored, and shortName needs no check because it follows from the key.
	 * This option's fields and no must be non-null.
	 */
	boolean isSameAs(NamedOption no) {

		boolean result = this.key.equals(no.key);
		if (!result) {
			return false;
		}

		result = label.equals(no.label);
		if (!result) {
			return false;
		}

		result = group.equals(no.group);
		if (!result) {
			return false;
		}

		return true;
	}
	
	String getShortName() {
		return (shortName == null) ? "" : shortName;
	}

	String getKey() {
		return (key == null) ? "" : key;
	}

	String getGroup() {
		return (group == null) ? "" : group;
	}

	String getLabel() {
		return (label == null) ? "" : label;
	}
	
	boolean isEnabled() {
		return enabled;
	}
	
	private String shortName = null;
	private String key = null;
	private String label = null;
	private String group = null;
	private boolean enabled = false;

	private static final String[] labels;

	// Decodes two packed strings of length-prefixed, XOR-masked chunks into the label table
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			// The increment skips each later chunk's length character, and the first chunk's
			// length is preset to 6.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 39;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 1;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character just past a chunk holds the next chunk's length; when the string runs
			// out, the second string is loaded with preset length 5, then the loop ends.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 5;
			pos = -1;
		}
		labels = decoded;
	}
}
