/*
 * Turns strings or byte arrays into lowercase hex digests with MessageDigest, using MD5 or SHA-1.
 */
package com.ixvotec.smssdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashAlgorithm {

	private static String digestToHex(MessageDigest digest, byte[] data) {
		digest.update(data);
		byte[] digestBytes = digest.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : digestBytes) {
			// Each byte gives its high nibble and then its low nibble, so leading zeros survive.
			// For example, 0x0a becomes "0a", and a 16-byte MD5 becomes 32 characters.
			sb.append(Integer.toHexString((b >> 4) & 0x0f));
			sb.append(Integer.toHexString((b >> 0) & 0x0f));
		}
		return sb.toString();
	}

	private static String hashString(String algorithm, String message) {
		if (message == null)
			message = "";
		// getBytes() uses the platform default charset.
		return digestBytes(algorithm, message.getBytes());
	}

	private static String digestBytes(String algorithm, byte[] data) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// Returns null when the algorithm is unavailable, instead of throwing.
			return null;
		}
		return digestToHex(digest, data);
	}

	public static String md5hash(String message) {
		return hashString("MD5", message);
	}

	public static String sha1hash(String message) {
		return hashString("SHA-1", message);
	}

	public static String sha1hash(byte[] message) {
		return digestBytes("SHA-1", message);
	}
}
