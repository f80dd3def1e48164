package ricoh.rxop.rxinst;

/**
 * Key-assembly helper; its text is hidden by the owner.
 */
final class KeyResolver {

	static String resolveKey(String s) {
		throw new UnsupportedOperationException();
	}
}
