/*
 * Converts between epoch milliseconds and text with SimpleDateFormat in the default locale, except
 * formatChineseDate, which uses Locale.CHINA for the weekday name.
 */
package cn.welleren.customer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

	public static Long parseDate(String dateStr, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable string yields the current time instead of an error, so a bad input
			// returns the moment of the call.
			date = new Date();
		}
		return date.getTime();
	}

	public static String formatDateTime(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(time);
	}

	public static String formatChineseDate(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日 E HH:mm", Locale.CHINA);
		return formatter.format(new Date(time));
	}

}
