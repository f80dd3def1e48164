package ricoh.rxop.rxinst;

/**
 * Texts of the install answers and messages; their markers and wording are hidden.
 */
final class InstallFormatter {
	static boolean isTextFormat(String title) {
		throw new UnsupportedOperationException();
	}

	static String formatResult(String result) {
		throw new UnsupportedOperationException();
	}

	static String formatValue(String value) {
		throw new UnsupportedOperationException();
	}

	static String formatOrigin(String origin) {
		throw new UnsupportedOperationException();
	}
}
