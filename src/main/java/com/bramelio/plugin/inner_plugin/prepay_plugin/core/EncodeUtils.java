/*
 * Turns bytes into uppercase hex, two characters per byte, high nibble first.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.core;

public class EncodeUtils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String byte2HexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops sign-extended bits, so byte -1 gives "FF".
			hex.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return hex.toString();
	}
}
