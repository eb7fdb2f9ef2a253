/*
 * Encrypts with DESede in ECB mode with PKCS5 padding. The key is the UTF-8 bytes of the
 * desede.key setting, read again on each call. Null text gives null instead of an exception.
 */
package com.evtetec.util.encrypt;

import com.evtetec.config.ConfigurationInfoFactory;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 三重DES加密，密钥为设置项 desede.key（24字节），结果为Base64文本；同一明文得到同一密文。
 */
public class DESEDE {

	public static String encryptIt(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] key = ConfigurationInfoFactory.getConfigurationInfo().getProperty("desede.key")
					.getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Any failure, including a key the cipher rejects, surfaces as IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
