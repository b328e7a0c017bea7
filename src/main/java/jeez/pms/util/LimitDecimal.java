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
		return dot > 0 && text.length() - dot - 1 > 2 ? text.substring(0, dot + 3) : text;
	}

	public static void limitTwoDecimal(Editable s) {
		String text = s.toString();
		int dot = text.indexOf('.');
		if (dot == 0) {
			s.insert(0, "0");
		} else if (dot > 0 && text.length() - dot - 1 > 2) {
			s.delete(dot + 3, text.length());
		}
	}
}
