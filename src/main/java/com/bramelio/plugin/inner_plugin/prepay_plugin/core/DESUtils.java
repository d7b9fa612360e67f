/*
 * Encrypts bytes with Triple DES in ECB mode with PKCS5 padding. Any checked crypto failure, such
 * as a key the cipher refuses, becomes an unchecked IllegalArgumentException.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.core;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {

	/**
	 * 3DES加密(DESede/ECB/PKCS5Padding)，key为24字节
	 */
	public static byte[] Union3DesEncrypt(byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			// Padding always adds 1 to 8 bytes, so 16 input bytes give 24 output bytes.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
