/*
 * Keeps decimal text to at most two digits after the point and puts "0" before a text that starts
 * with the point. The String form works out the new text, and the Editable form compares lengths
 * with it to edit the field in place.
 */
package jeez.pms.util;

import android.text.Editable;

/**
 * 小数输入：小数点后最多两位，以 "." 开头时补 "0"（改后的文字总能 Float.parseFloat）
 */
public class LimitDecimal {

	/** 同样的规则，返回改后的文字 */
	public static String limitTwoDecimal(String text) {
		int dot = text.indexOf('.');
		if (dot == 0) {
			return "0" + text;
		}
		// For "12.345" the point is at 2 and three digits follow, so the text becomes "12.34". A
		// text with no point, or with two digits or fewer after it, comes back unchanged.
		return dot > 0 && text.length() - dot - 1 > 2 ? text.substring(0, dot + 3) : text;
	}

	/** 同样的规则，在输入框的文字上就地改（补的 "0" 插在最前，多的小数位从末尾删去） */
	public static void limitTwoDecimal(Editable s) {
		String text = limitTwoDecimal(s.toString());
		// Only the leading zero makes the result longer, so a longer result means insert, and a
		// shorter one means cut the tail.
		if (text.length() > s.length()) {
			s.insert(0, "0");
		} else if (text.length() < s.length()) {
			s.delete(text.length(), s.length());
		}
	}
}
