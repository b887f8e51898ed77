package com.sist.ProductQRCode.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * The transform applied to a password before it is sent. Register, login and password reset all
 * call encode, so the server always sees the same value for the same password.
 */
public final class CryptoUtils {

	private CryptoUtils() {
	}

	/**
	 * Lower-case MD5 hex of the bytes.
	 */
	public static String encode(byte[] data) {
		return DigestUtils.md5Hex(data);
	}

}
