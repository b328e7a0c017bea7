/*
 * Overlays a full-screen, centered text message on an activity and removes it again. The two
 * methods find each other's view through the shared tvLoading id.
 */
package jeez.pms.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jeez.pms.mobilesys.R;

public class ShowTipsUtil {
	public static void loadingText(Activity activity, String msg) {
		TextView tvLoading = new TextView(activity);
		// The fixed id is what hideLoadingText looks up later. Calling loadingText twice adds two
		// views, and only one of them is found per hide.
		tvLoading.setId(R.id.tvLoading);
		tvLoading.setText(msg);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tvLoading.setTextSize(16);
		tvLoading.setGravity(Gravity.CENTER);
		// addContentView lays the text on top of the existing content instead of replacing it.
		activity.addContentView(tvLoading, params);
	}

	/**
	 * 移除加载提示语
	 */
	public static void hideLoadingText(Activity activity) {
		// If no loading text is shown, nothing happens.
		View tvLoading = activity.findViewById(R.id.tvLoading);
		if (tvLoading != null) {
			((ViewGroup) tvLoading.getParent()).removeView(tvLoading);
		}
	}
}
