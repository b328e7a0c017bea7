/*
 * Opens the named SharedPreferences file in private mode when constructed, and keeps it in sp.
 */
package jeez.pms.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences 包装
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
