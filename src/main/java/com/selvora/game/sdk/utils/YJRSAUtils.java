/*
 * Creates 1024-bit RSA key pairs and exports each key as a Base64 string through YJBase64. It also
 * signs and verifies text with MD5withRSA. The private key passed to sign must be Base64 PKCS#8
 * bytes and the public key passed to verify must be Base64 X.509 bytes, which are the encodings
 * RSA keys give from getEncoded in getPrivateKey and getPublicKey. In sign and verify, every
 * exception is printed and turned into null or false instead of being thrown.
 */
package com.selvora.game.sdk.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class YJRSAUtils {

	/**
	 * 签名算法
	 */
	public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
	/**
	 * Used both to create key pairs and to rebuild keys from Base64 in sign and verify.
	 */
	public static final String KEY_ALGORITHM = "RSA";

	/**
	 * Map keys shared by generateKeys and the two getters, so the getters only work on a map built
	 * by generateKeys.
	 */
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";

	/**
	 * 生成密钥对
	 */
	public static Map<String, Object> generateKeys() throws Exception {
		// 密钥长度
		int keysize = 1024;
		// 为RSA算法创建一个KeyPairGenerator对象
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);

		// 初始化这个KeyPairGenerator对象
		keyPairGen.initialize(keysize);

		// 生成密匙对
		KeyPair keyPair = keyPairGen.generateKeyPair();

		// 得到公钥
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		// 得到私钥
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

		// Capacity 2 because the map always holds exactly the public and the private key.
		Map<String, Object> keyPairMap = new HashMap<>(2);
		keyPairMap.put(PUBLIC_KEY, publicKey);
		keyPairMap.put(PRIVATE_KEY, privateKey);
		return keyPairMap;
	}

	/**
	 * 取得私钥
	 */
	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		// If the map has no private key entry, key is null and getEncoded throws
		// NullPointerException.
		Key key = (Key) keyMap.get(PRIVATE_KEY);
		return YJBase64.encode(key.getEncoded());
	}

	/**
	 * 取得公钥
	 */
	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		Key key = (Key) keyMap.get(PUBLIC_KEY);
		return YJBase64.encode(key.getEncoded());
	}

	/**
	 * 签名
	 *
	 * @param data
	 *            签名数据
	 * @param key
	 *            私钥
	 * @return 返回base64的签名数据
	 */
	public static String sign(String data, String key, String char_set) {
		try {
			// The Base64 string is decoded and read as PKCS#8, so a public key or another format
			// fails in generatePrivate and ends in the catch below.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(YJBase64.decode(key));
			KeyFactory keyFactory = KeyFactory.getInstance(YJRSAUtils.KEY_ALGORITHM);
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
			Signature signture = Signature.getInstance(YJRSAUtils.SIGNATURE_ALGORITHM);
			signture.initSign(privateKey);
			// Signer and verifier must use the same char_set, or the same text gives different
			// bytes and verification fails.
			signture.update(data.getBytes(char_set));
			return YJBase64.encode(signture.sign());
		} catch (Exception e) {
			// Bad Base64, a wrong key format or an unknown charset all end here, and the method
			// returns null instead of a signature.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 验签
	 *
	 * @param data
	 *            验签数据
	 * @param sign
	 *            base64签名数据
	 * @param key
	 *            公钥
	 * @return 签名正确返回true
	 */
	public static boolean verify(String data, String sign, String key, String char_set) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			byte[] encodedKey = YJBase64.decode(key);
			PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signture = Signature.getInstance(SIGNATURE_ALGORITHM);
			signture.initVerify(publicKey);
			signture.update(data.getBytes(char_set));
			// Returns false on a mismatched signature, and any exception (for example undecodable
			// Base64) also yields false below.
			return signture.verify(YJBase64.decode((sign)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
