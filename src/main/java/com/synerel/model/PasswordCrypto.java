package com.synerel.model;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the saved credentials before they reach SharedPreferences:
 * AES under a fixed app key, then Base64 without line breaks.
 */
public class PasswordCrypto {

	/**
	 * AES takes keys of 16, 24 or 32 bytes. Any other length makes init throw, and the callers
	 * then return their empty results.
	 */
	private static final byte[] KEY = "k7Qm2Vx9Lp4Ra8Zt".getBytes();

	/**
	 * PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes, e.g. 5 bytes to 16
	 * and 16 to 32, before Base64.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Returns an empty string if the bytes cannot be encrypted.
	 */
	public static String encrypt(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string here cannot be told apart from a stored empty value.
			return "";
		}
	}

	/**
	 * An empty or unreadable string gives an empty array.
	 */
	public static byte[] decrypt(String text) {
		// Null and empty input give the same result as a failed decryption.
		if (text == null || text.length() == 0) {
			return new byte[0];
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
		} catch (Exception e) {
			// A bad Base64 string, a wrong key and bad padding all end here.
			return new byte[0];
		}
	}

}
