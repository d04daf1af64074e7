package cn.welleren.customer.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtil {

	/**
	 * Characters above 128 become their first pinyin reading, lowercase and without tones. Others,
	 * and characters with no reading (full-width punctuation...), pass through unchanged.
	 */
	public static String toPinyin(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer tempPinying = new StringBuffer();
		if (c > 128) {
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				tempPinying.append(readings.length == 0 ? String.valueOf(c) : readings[0]);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
		} else {
			tempPinying.append(c);
		}
		return tempPinying.toString();
	}

	/**
	 * Concatenates with no separator; an empty array gives "".
	 */
	public static String join(String[] strArray) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strArray.length; i++) {
			buffer.append(strArray[i]);
			if (strArray.length != (i + 1))
				buffer.append("");
		}
		return buffer.toString();
	}

	/**
	 * One letter per char, joined. Chars up to 128 are kept as they are; others become the
	 * uppercase first letter of the first reading, or the uppercase char itself when it has no
	 * reading (full-width punctuation...). Three characters in yield three letters.
	 */
	public static String toInitials(String strChinese) {
		char[] letters = null;
		char[] chars = strChinese.toCharArray();
		String[] cinitials = new String[chars.length];
		int index = 0;
		for (char chr : chars) {
			if (chr <= 128) {
				letters = new char[1];
				letters[0] = chr;
			} else {
				String[] result = PinyinHelper.toHanyuPinyinStringArray(chr);
				if (result == null)
					result = new String[] { String.valueOf(chr) };

				letters = new char[result.length];

				int i = 0;
				for (String str : result) {
					char c = Character.toUpperCase(str.charAt(0));
					letters[i++] = c;
				}
			}
			cinitials[index++] = new StringBuffer().append(letters[0])
					.toString();
		}
		return join(cinitials);
	}
}
