/*
 * Checks a mobile number with one regex; for example 13812345678 passes, while 12812345678 and
 * null fail.
 */
package com.mirero.smilewall.util;

/**
 * 正则校验
 */
public class RegexValidateUtil {

	/**
	 * @return 是否为11位手机号码
	 */
	public static boolean checkMobliephone(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
