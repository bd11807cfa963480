/*
 * Computes the MD5 of a string's UTF-8 bytes or of a file's contents, and both forms format the
 * digest through toHex. The string form rethrows any failure as an unchecked exception; the file
 * form logs the failure instead.
 */
package com.baidu.android.collection_common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Helper {
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String encodeByMD5(String text) {
		// Null passes through rather than being digested.
		if (text == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException("Failed to digest", e);
		}
	}

	/**
	 * Returns "" when the file cannot be read.
	 */
	public static String getFileMd5(File file) {
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Reads 8 KB at a time, so the whole file is never held in memory.
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) != -1) {
				digest.update(buffer, 0, length);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			LogHelper.log("MD5Helper", "Failed to digest " + file);
			return "";
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					// nothing left to do
				}
			}
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble first, then low. The masks strip sign extension, so byte 0xAB (-85)
			// becomes "ab".
			sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
		}
		return sb.toString();
	}
}
