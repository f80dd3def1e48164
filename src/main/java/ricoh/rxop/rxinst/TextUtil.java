package ricoh.rxop.rxinst;

/**
 * Key-assembly helper; its text is hidden by the owner.
 */
final class TextUtil {

	static String suffixOf(String s) {
		throw new UnsupportedOperationException();
	}
}
