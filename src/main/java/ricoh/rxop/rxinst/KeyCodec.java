package ricoh.rxop.rxinst;

/**
 * Key-assembly helper; its text is hidden by the owner.
 */
final class KeyCodec {

	static String encode(String s) {
		throw new UnsupportedOperationException();
	}
}
