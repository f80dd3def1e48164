package ricoh.rxop.rxinst;

/**
 * Key-assembly helper; its text is hidden by the owner.
 */
final class CryptoContext {

	static String derive(String s) {
		throw new UnsupportedOperationException();
	}
}
