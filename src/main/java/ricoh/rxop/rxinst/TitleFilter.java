package ricoh.rxop.rxinst;

/**
 * Tells the panel configuration page by its title; the title marker is hidden.
 */
final class TitleFilter {
	static boolean accepts(String title) {
		throw new UnsupportedOperationException();
	}
}
