package ricoh.rxop.rxconf;

import java.util.Locale;

import org.jsoup.Jsoup;

/**
 * A forward cursor over a device page. Each search starts at the cursor; a
 * found marker moves the cursor past it, a missing one leaves it where it is.
 */
class ResponseParser {

	private final String text;
	private final String lower;
	private int pos = 0;

	ResponseParser(String response) {
		text = response;
		// A lowercase copy used only to find table tags in any case. Locale.ROOT keeps the default
		// locale out of it.
		lower = response.toLowerCase(Locale.ROOT);
	}

	/** Moves past the next marker; false when there is none. */
	boolean skip(String marker) {
		int ndx = text.indexOf(marker, pos);
		if (ndx == -1) {
			return false;
		}
		// Moves past the marker, so the next search cannot find the same one again.
		pos = ndx + marker.length();
		return true;
	}

	/** Position of the next marker, or -1; the cursor stays. */
	int getIndex(String marker) {
		return text.indexOf(marker, pos);
	}

	/**
	 * Text between the next start marker (or the cursor when it is null) and the
	 * end marker after it; the cursor moves past the end marker. Null when one
	 * of them is missing.
	 */
	String getString(String start, String end) {
		// For example, getString("<b>", "</b>") on "x<b>42</b>y" returns "42" and leaves the
		// cursor before "y".
		int from = pos;
		if (start != null) {
			from = text.indexOf(start, pos);
			if (from == -1) {
				return null;
			}
			from += start.length();
		}
		// Searched from after the start marker, so the end marker is never matched inside the
		// start.
		int to = text.indexOf(end, from);
		if (to == -1) {
			return null;
		}
		pos = to + end.length();
		return text.substring(from, to);
	}

	/** {@link #getString} as a number, or -1 when it is missing. */
	int getInt(String start, String end) {
		String value = getString(start, end);
		// Non-numeric text throws NumberFormatException. A real "-1" on the page reads the same as
		// a missing value.
		return value == null ? -1 : Integer.parseInt(value.trim());
	}

	/** Text of the first table cell after the marker, or null. */
	String getTdString(String marker) {
		int ndx = text.indexOf(marker, pos);
		if (ndx == -1) {
			return null;
		}
		// The tag is found in the lowercase copy, so "<TD" and "<td" both match. The text itself
		// is cut from the original.
		int open = lower.indexOf("<td", ndx + marker.length());
		// from is the '>' that closes the opening tag, so attributes are skipped. For example,
		// "<td class=x>42</td>" gives "42".
		int from = open == -1 ? -1 : lower.indexOf('>', open);
		int to = from == -1 ? -1 : lower.indexOf("</td", from);
		if (to == -1) {
			return null;
		}
		// Unlike getString, the cursor stops at "</td", not past it.
		pos = to;
		// Jsoup drops markup inside the cell and decodes entities. For example, "<b>A&amp;B</b>"
		// gives "A&B".
		return Jsoup.parseBodyFragment(text.substring(from + 1, to)).text();
	}

	/**
	 * Whether the needle stands between the next start marker and the end
	 * marker after it; the cursor stays.
	 */
	boolean exists(String start, String end, String needle) {
		int from = text.indexOf(start, pos);
		if (from == -1) {
			return false;
		}
		from += start.length();
		int to = text.indexOf(end, from);
		// The needle must lie wholly before the end marker.
		return to != -1 && text.substring(from, to).indexOf(needle) != -1;
	}

	/** The rest of the page; the cursor moves to its end. */
	String remaining() {
		String rest = text.substring(pos);
		pos = text.length();
		return rest;
	}
}
