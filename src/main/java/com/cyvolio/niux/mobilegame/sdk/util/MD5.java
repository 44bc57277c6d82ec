/*
 * Returns the MD5 digest of the bytes as 32 lowercase hex characters. A missing MD5 provider
 * becomes IllegalStateException.
 */
package com.cyvolio.niux.mobilegame.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 取 md5，返回小写十六进制
	 */
	public static String getMD5(byte[] source) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
				// Masking makes byte -1 print as "ff" rather than "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
