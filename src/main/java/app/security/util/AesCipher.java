/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding and returns it as unwrapped Base64,
 * and decrypt reverses those steps. Both directions share one fixed IV and take the raw key bytes,
 * so a string decrypts only with the same key bytes. Any failure, including a key length that AES
 * rejects, becomes a RuntimeException that carries only the original message.
 */
package app.security.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Shared by encryptBytes and decryptBytes; both must use the same IV, or decryption yields
	 * wrong bytes or a padding error.
	 */
	private static final IvParameterSpec iv = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });

	public static String encrypt(String clear, byte[] secret) {
		try {
			return encryptBytes(clear.getBytes("UTF-8"), secret);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static String encryptBytes(byte[] clear, byte[] secret) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(clear);
			byte[] encoded = Base64.encode(encrypted, Base64.NO_WRAP);
			return new String(encoded, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public static String decrypt(String encrypted, byte[] secret) {
		try {
			return decryptBytes(encrypted.getBytes("UTF-8"), secret);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private static String decryptBytes(byte[] encrypted, byte[] secret) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
			byte[] original = Base64.decode(encrypted, Base64.NO_WRAP);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] cleartext = cipher.doFinal(original);
			return new String(cleartext, "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
