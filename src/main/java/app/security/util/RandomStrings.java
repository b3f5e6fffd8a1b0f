/*
 * Builds random strings by picking each character independently from a symbol set with
 * java.util.Random; both wrapper overloads lead to the char-array version.
 */
package app.security.util;

import android.text.TextUtils;

import java.util.Random;

public class RandomStrings {
	public static String randomString(int length) {
		return randomString("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", length);
	}

	public static String randomString(String symbols, int length) {
		return TextUtils.isEmpty(symbols) ? null : randomString(symbols.toCharArray(), length);
	}

	public static String randomString(char[] chars, int length) {
		// Null or empty symbols, or a negative length, give null; a length of 0 gives an empty
		// string.
		if (chars == null || chars.length == 0 || length < 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder(length);
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			builder.append(chars[random.nextInt(chars.length)]);
		}
		return builder.toString();
	}
}
