/*
 * Encrypts and decrypts text with AES under a key derived from a seed string, and converts
 * ciphertext to and from uppercase hex. encryptStringToHexString runs encrypt then
 * parseByte2HexStr; decryptHexStringToString runs parseHexStr2Byte then decrypt. Both byte methods
 * build the key through deriveKey, so only the same seed reverses an encryption. Any failure
 * surfaces as a RuntimeException with the cause attached.
 */
package com.baidu.android.collection_common.util;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密类
 */
public class AESEncryptor { 
	
	public static String encryptStringToHexString(String cleartext, String seed) {
		byte[] encrypted;
		try {
			encrypted = encrypt(cleartext, seed);
		} 
		catch (Exception e) {
			throw new RuntimeException("encrypt failed", e);
		}
		return parseByte2HexStr(encrypted);
	}
	
	public static String decryptHexStringToString(String encrypted, String seed) {
		byte[] enc = parseHexStr2Byte(encrypted);
		byte[] result;
		try {
			result = decrypt(enc, seed);
		} 
		catch (Exception e) {
			throw new RuntimeException("decrypt failed", e);
		}
		return new String(result);
	}
	
	/**
	 * 加密
	 * @param cleartext
	 * @param seed
	 */
	public static byte[] encrypt(String cleartext, String seed) {

		try {

			byte[] raw = deriveKey(seed);

			// The 16-byte key from deriveKey selects AES-128; the bare "AES" transformation leaves
			// mode and padding to the provider's default, and decrypt uses the same string so the
			// two match.
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES");

			byte[] byteContent = cleartext.getBytes("utf-8"); //药校验的话 注意这个编码

			// 初始化成加密模式 
			//ENCRYPT_MODE 加密模式 
			//DECRYPT_MODE 解密模式 
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			// 加密
			return cipher.doFinal(byteContent);

		} catch (Exception e) {
			throw new RuntimeException("encrypt failed", e);
		}
	}
	
	/**
	 *  解密
	 * @param content
	 * @param seed
	 */
	public static byte[] decrypt(byte[] content, String seed) {

		try {

			byte[] raw = deriveKey(seed);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// 创建密码器
			Cipher cipher = Cipher.getInstance("AES");
			// 初始化成解密模式 
			//ENCRYPT_MODE 加密模式 
			//DECRYPT_MODE 解密模式 
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			// 解密
			return cipher.doFinal(content);
		} catch (Exception e) {
			throw new RuntimeException("decrypt failed", e);
		}
		
	}
	
	/**
	 * Hashes the seed's UTF-8 bytes with SHA-256 and keeps the first 16 of the 32 digest bytes, so
	 * every seed yields a key of the length AES-128 needs.
	 */
	private static byte[] deriveKey(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("utf-8"));
		return Arrays.copyOf(digest, 16);
	}
	
	/**
	 * parseByte2HexStr 将二进制转换为十六进制字符输出
	 * @param buf
	 */
	@SuppressLint("DefaultLocale") public static String parseByte2HexStr(byte buf[]){         
	       StringBuffer sb = new StringBuffer();      
	       for (int i = 0; i < buf.length; i++) {      
	                // Masking with 0xFF turns a negative byte into 0..255, e.g. (byte)0xFF gives
	                // 255 and "ff"; a single digit such as "a" for 10 is padded to "0a", so each
	                // byte yields exactly two characters.
	                String hex = Integer.toHexString(buf[i] & 0xFF);      
	                if (hex.length() == 1) {      
	                        hex = '0' + hex;      
	               }      
	                sb.append(hex.toUpperCase());      
	       }      
	       return sb.toString();      
	}      
	// 十六进制字符串转换成二进制字符串输出      
	public static byte[] parseHexStr2Byte(String hexStr){       
	       // An empty string returns null instead of an empty array; an odd-length string loses
	       // its last character because the loop runs length/2 times.
	       if (hexStr.length() < 1)   
	                return null;         
	       byte[] result  = new byte[hexStr.length() / 2];        
	       for (int i  = 0; i < hexStr.length() / 2; i++){      
	                int highDight  = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16); 
	                int lowDight   = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);  
	                // Example: "0AFF" gives 0x0A, then 15*16+15 = 255, stored as the byte -1; a
	                // non-hex character makes Integer.parseInt throw NumberFormatException.
	                result[i] = (byte) (highDight * 16 + lowDight); 
	        }     
	        return result;  
	}
}
