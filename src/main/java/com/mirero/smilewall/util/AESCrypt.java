/*
 * One shared Cipher is re-initialised on every call, so encrypt and decrypt are synchronized to
 * keep threads from mixing modes on it.
 */
package com.mirero.smilewall.util;

import org.apache.commons.codec.binary.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的AES加解密(手机号, 短信验证码, 支付Key与签名): AES/CBC/PKCS5Padding,
 * 密钥为约定口令的SHA-256, 密文以Base64传输
 */
public class AESCrypt {

	private static final String PASSWORD = "com.mirero.smilewall";
	private static final String CHARSET = "UTF-8";

	private final Cipher cipher;
	private final SecretKeySpec key;
	/**
	 * Created once and reused for every call in both directions, so the other side must use the
	 * same IV.
	 */
	private final IvParameterSpec iv = new IvParameterSpec(new byte[16]);

	public AESCrypt() throws Exception {
		key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(PASSWORD.getBytes(CHARSET)), "AES");
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	public synchronized String encrypt(String plainText) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// UTF-8 text is encrypted, then Base64-encoded; decrypt undoes both steps in reverse.
		return Base64.encodeBase64String(cipher.doFinal(plainText.getBytes(CHARSET)));
	}

	public synchronized String decrypt(String cipherText) throws Exception {
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		// A wrong key, altered text or bad padding makes doFinal throw to the caller.
		return new String(cipher.doFinal(Base64.decodeBase64(cipherText)), CHARSET);
	}
}
