package ricoh.rxop.rxinst;

/**
 * Key-assembly helper; its text is hidden by the owner.
 */
final class InstallPaths {

	static String prefixFor(String s) {
		throw new UnsupportedOperationException();
	}
}
