/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding and returns uppercase hex, and decrypt
 * reverses this by parsing the hex and decoding the plaintext as UTF-8. The constructor builds one
 * key and one cipher, and both directions share them through process.
 */
package com.bellemex.internal.encryption;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryption {

	private static final String CIPHER_ENCRYPTION_SCHEME = "DES/ECB/PKCS5Padding";
	private static final String KEY_ENCRYPTION_SCHEME = "DES";
	private static final String HEX = "0123456789ABCDEF";

	private Cipher myCipher;
	private SecretKey mySecretKey;

	public DesEncryption(String secretKey) {
		try {
			// DESKeySpec reads the first 8 bytes of the UTF-8 key and throws InvalidKeyException
			// if there are fewer, which becomes IllegalArgumentException here.
			DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ENCRYPTION_SCHEME);
			mySecretKey = keyFactory.generateSecret(keySpec);
			myCipher = Cipher.getInstance(CIPHER_ENCRYPTION_SCHEME);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid key supplied", e);
		} catch (UnsupportedEncodingException | InvalidKeySpecException | NoSuchPaddingException
				| NoSuchAlgorithmException e) {
		}
	}

	/** Converts a hex string to bytes, two characters per byte */
	protected static byte[] fromHex(final String hexString) {
		// An odd-length string drops its last character. Each pair is parsed as an int and
		// narrowed, so "7F80" yields 127 and then -128.
		final int buffSize = hexString.length() / 2;
		final byte[] buffer = new byte[buffSize];
		int i = 0;
		while (i < buffSize) {
			buffer[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
			i++;
		}
		return buffer;
	}

	protected static String toHex(final byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			StringBuffer hexBuffer = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				// The high nibble is masked after the signed shift so negative bytes still index 0
				// to 15; byte -128 shifts to -8, masks to 8, and prints "80".
				hexBuffer.append(HEX.charAt((bytes[i] >> 4) & 0x0f)).append(HEX.charAt(bytes[i] & 0x0f));
			}
			return hexBuffer.toString();
		}
	}

	/** Do the actual encryption or decryption */
	public String encrypt(String unencryptedString) {
		return toHex(process(Cipher.ENCRYPT_MODE, unencryptedString.getBytes()));
	}

	public String decrypt(String encryptedString) {
		String result = null;
		byte[] buffer = process(Cipher.DECRYPT_MODE, fromHex(encryptedString));
		try {
			result = new String(buffer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	private byte[] process(int mode, byte[] unprocessedBuffer) {
		try {
			// The shared cipher is re-initialised on every call so it can switch between
			// encrypting and decrypting. Any failure, such as a bad key or bad padding, is
			// rethrown as IllegalArgumentException.
			myCipher.init(mode, mySecretKey);
			return myCipher.doFinal(unprocessedBuffer);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to process data", e);
		}
	}
}
