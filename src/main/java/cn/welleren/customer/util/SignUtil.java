/*
 * Hashing helpers for request signing: SHA-1 over one string or over three sorted, concatenated
 * parts, written as uppercase hex, plus a random three-digit code.
 */
package cn.welleren.customer.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * 签名的工具方法
 * 
 */
public final class SignUtil {

	private static final SecureRandom RANDOM = new SecureRandom();
	
	public static String randomCode() {
		// nextInt(899) gives 0 to 898, so the code lies in 100 to 998.
		int n = RANDOM.nextInt(899) + 100;
		return "" + n;
	}
	
	public static String sha1(String str) {
		byte[] digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			digest = sha.digest(str.getBytes());
			return toHex(digest);
		} catch (NoSuchAlgorithmException e) {
		}
		// null comes back only if the platform lacks SHA-1; getBytes uses the default charset.
		return null;
	}

	public static String signature(String salt, String token, String time) {
		String signature = null;
		String[] array = new String[] { salt, token, time };
		// Sorting makes the result independent of argument order: "b", "a", "c" hash as "abc".
		Arrays.sort(array);
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			stringBuilder.append(array[i]);
		}
		byte[] digest = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			digest = sha.digest(stringBuilder.toString().getBytes());
			signature = toHex(digest);
		} catch (NoSuchAlgorithmException e) {
		}
		return signature;
	}

	private static String toHex(byte[] input) {
		String output = "";
		for (int i = 0; i < input.length; i++) {
			char charArray[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'A', 'B', 'C', 'D', 'E', 'F' };
			// Each byte gives two digits, high nibble first: -1 (0xFF) becomes "FF" and 10 becomes
			// "0A".
			output += new String(new char[] { charArray[(input[i] >>> 4) & 15],
					charArray[input[i] & 15] });
		}
		return output;
	}
}
