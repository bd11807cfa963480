// Stand-in for the BCE SDK's StringUtils: the string checks the app calls.
package com.baidubce.util;

public class StringUtils {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
