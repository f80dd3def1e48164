package ricoh.rxop.rxinst;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Decrypts with an RSA key given as the Base64 text of its encoded form:
 * a public (X.509) key, or a private (PKCS#8) key when the flag is set.
 */
final class RsaDecryptor {
	private final Key key;

	RsaDecryptor(String key) throws GeneralSecurityException {
		this(key, false);
	}

	RsaDecryptor(String key, boolean privateKey) throws GeneralSecurityException {
		// The basic decoder rejects line breaks and URL-safe characters with
		// IllegalArgumentException, not GeneralSecurityException.
		byte[] encoded = Base64.getDecoder().decode(key);
		KeyFactory factory = KeyFactory.getInstance("RSA");
		this.key = privateKey ? factory.generatePrivate(new PKCS8EncodedKeySpec(encoded))
				: factory.generatePublic(new X509EncodedKeySpec(encoded));
	}

	// key data hidden by the owner
	static String getAlgorithmName() {
		throw new UnsupportedOperationException();
	}

	// key data hidden by the owner
	static String getProviderName() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Input longer than the key's modulus makes doFinal throw.
	 */
	byte[] decrypt(byte[] data) throws GeneralSecurityException {
		// Bare "RSA" leaves mode and padding to the provider default, PKCS#1 v1.5 in the standard
		// JDK provider.
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
