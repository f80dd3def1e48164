package ricoh.rxop.rxconf;

/**
 * Encrypts the password sent with a setting; its key and cipher mode are hidden
 * by the owner.
 */
class AESUtils {

	/**
	 * The key comes from the caller on each call, and the instance keeps nothing.
	 */
	String encrypt(String key, String text) throws Exception {
		throw new UnsupportedOperationException();
	}
}
