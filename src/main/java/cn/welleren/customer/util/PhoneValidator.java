/*
 * Checks mobile numbers and emails with precompiled regular expressions and pulls a 4 to 6 digit
 * code out of SMS text; isNumeric delegates to StringUtils.
 */
package cn.welleren.customer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号、邮箱校验, 短信验证码提取.
 */
public final class PhoneValidator {

	/**
	 * The lookarounds reject digit runs longer than six, so "code 12345678" matches nothing while
	 * "code 1234, ref 99" gives 1234.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** 短信内容中的4-6位数字验证码, 没有时为 null */
	public static String extractVerifyCode(String body) {
		if (StringUtils.isEmpty(body)) {
			return null;
		}
		Matcher matcher = CODE.matcher(body);
		return matcher.find() ? matcher.group(1) : null;
	}

	/** 11位手机号, 以1开头 */
	public static boolean isValid(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isNumeric(String str) {
		return StringUtils.isNumeric(str);
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

}
