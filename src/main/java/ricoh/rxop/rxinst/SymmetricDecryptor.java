/*
 * Decrypts with AES from a raw key, either a whole byte array at once or a file streamed in
 * chunks.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts data and files with the AES key it is given.
 */
final class SymmetricDecryptor {
	private final SecretKeySpec key;

	SymmetricDecryptor(byte[] key) {
		this.key = new SecretKeySpec(key, "AES");
	}

	SymmetricDecryptor(byte[] key, boolean flag) {
		this(key);
	}

	/**
	 * A new cipher is built for each call, so separate decrypt calls never share partial-block
	 * state.
	 */
	private Cipher newCipher() throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher;
	}

	byte[] decrypt(byte[] data) throws GeneralSecurityException {
		return newCipher().doFinal(data);
	}

	void decryptFile(File in, File out) throws GeneralSecurityException, IOException {
		Cipher cipher = newCipher();
		try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
			byte[] buffer = new byte[1024];
			int len;
			// Each chunk of up to 1024 bytes goes through update, which can return null while it
			// holds back an incomplete block. Only non-null output is written.
			while ((len = is.read(buffer)) > 0) {
				byte[] part = cipher.update(buffer, 0, len);
				if (part != null) {
					os.write(part);
				}
			}
			// doFinal writes the held-back last block and checks the padding; a bad length or
			// padding throws here.
			os.write(cipher.doFinal());
		}
	}
}
