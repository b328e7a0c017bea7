/*
 * Shows toasts through one shared Toast, so a new message replaces the visible one instead of
 * queuing.
 */
package jeez.pms.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast toast;
	
	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			// The first call fixes the context and duration. Later calls change only the text.
			toast = Toast.makeText(context, text, duration);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
	
	public static void dismissToast(){
		if (toast != null) {
			toast.cancel();
		}
	}
}
