package com.dorteno.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the current password that GetPassSet sends: AES under the key that the shop's server also holds.
 */
public class Encryptor {
	// The AES key, then after '|' the suffix that the caller appends and the server strips.
	private static final String KEY = "D0rt3noHbms59Key|dhotel";

	public String getKey() {
		return KEY;
	}

	// The text encrypted with AES under the key, as Base64 text.
	public String encrypt(String text, String key) throws Exception {
		// The mode and padding must match what the server decrypts with.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// NO_WRAP gives one line with no newlines, fit for a form field.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
