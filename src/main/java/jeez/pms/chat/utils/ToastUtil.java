/*
 * Shows a short or long Toast with the given text in the given context.
 */
package jeez.pms.chat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短/长提示
 */
public class ToastUtil {

	public static void toastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
