/*
 * Encrypts a string by Base64-encoding its UTF-8 bytes, encrypting them with
 * DESUtils.Union3DesEncrypt under the UTF-8 bytes of PluginConfig.PLUGIN_SECRET_KEY, and returning
 * the ciphertext as hex from EncodeUtils.byte2HexString.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.core;

import android.util.Base64;

import com.bramelio.plugin.conf.PluginConfig;

import java.io.UnsupportedEncodingException;

public class ThreeDESEncryptProvider {

	public static String encrypt(String source) {
		String resultHexString = null;
		try {
			String key = PluginConfig.PLUGIN_SECRET_KEY;
			byte[] keybyte = key.getBytes("UTF-8");
			byte[] sourceStrByte = Base64.encode(source.getBytes("UTF-8"),
					Base64.DEFAULT);
			byte[] resByte = DESUtils.Union3DesEncrypt(keybyte, sourceStrByte);
			resultHexString = EncodeUtils.byte2HexString(resByte);

		} catch (UnsupportedEncodingException e) {

		}
		// If the UTF-8 conversion throws, this returns null.
		return resultHexString;
	}

}
