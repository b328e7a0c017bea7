/*
 * Reads an int from the same "Config" preferences that CommonHelper uses, falling back to
 * defValue.
 */
package jeez.pms.chat.utils;

import android.content.Context;

/**
 * 读取配置文件 "Config" 中的值
 */
public class SharedPrefsUtil {

	public static int getValue(Context context, String key, int defValue) {
		return context.getSharedPreferences("Config", Context.MODE_PRIVATE).getInt(key, defValue);
	}
}
