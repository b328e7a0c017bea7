/*
 * Asks for runtime permissions. requestPermission uses getDenied to find the permissions not yet
 * granted. If some are missing and the context is an Activity on API 23 or later, it adds a
 * view-less RequestFragment that holds the listener, both lists and the tip. The fragment asks the
 * system in onCreate. When the result comes back it checks again with getDenied, tells the
 * listener, may show the tip, and then removes itself. In the denied case the listener gets the
 * permissions that are still missing, not the raw grant results.
 */
package jeez.pms.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授予时直接回调 permissionGranted，否则向系统申请，结果回调给 PermissionListener
 */
public class PermissionsUtil {

	private static final String TAG = "PermissionsUtil";

	/**
	 * 拒绝时的提示：reason 在不能再次询问时显示（引导到设置），rationale 在还能再次询问时显示
	 */
	public static class TipInfo {
		String reason;
		String rationale;

		public TipInfo(String reason, String rationale) {
			this.reason = reason;
			this.rationale = rationale;
		}
	}

	public static void requestPermission(Context context, PermissionListener listener,
			String[] permissions, boolean isShowTip, TipInfo tip) {
		String[] denied = getDenied(context, permissions);
		if (denied.length == 0) {
			listener.permissionGranted(permissions);
		} else if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
			listener.permissionDenied(denied);
		} else {
			// The fragment gets its data through plain fields set before it is added, not through
			// arguments.
			RequestFragment fragment = new RequestFragment();
			fragment.listener = listener;
			fragment.permissions = permissions;
			fragment.denied = denied;
			// With isShowTip false the tip is dropped, so a refusal brings no toast or dialog.
			fragment.tip = isShowTip ? tip : null;
			((Activity) context).getFragmentManager().beginTransaction()
					.add(fragment, TAG).commitAllowingStateLoss();
		}
	}

	private static String[] getDenied(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied.toArray(new String[0]);
	}

	/**
	 * 无界面的 Fragment，代替 Activity 接收申请结果
	 */
	public static class RequestFragment extends Fragment {
		PermissionListener listener;
		String[] permissions;
		String[] denied;
		TipInfo tip;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A fragment that the system rebuilds gets none of those fields, so it removes itself
			// without asking.
			if (listener == null) {// 被系统重建，回调已丢失
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			} else {
				// Only the missing permissions are asked for. The request code 1 is never checked
				// when the result arrives.
				requestPermissions(denied, 1);
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
			final Activity activity = getActivity();
			// The result arrays are ignored. Every permission first asked for is checked again, so
			// the listener gets either the full granted list or only those still missing.
			String[] stillDenied = getDenied(activity, permissions);
			if (stillDenied.length == 0) {
				listener.permissionGranted(permissions);
			} else {
				if (tip != null) {
					showTip(activity, stillDenied);
				}
				listener.permissionDenied(stillDenied);
			}
			// The fragment removes itself only after the listener has been called, whatever the
			// outcome.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}

		private void showTip(final Activity activity, String[] stillDenied) {
			for (String permission : stillDenied) {
				// While the system would still ask again for some permission, the rationale
				// appears as a toast. Only when none can be asked again does the dialog offer the
				// settings screen.
				if (shouldShowRequestPermissionRationale(permission)) {
					Toast.makeText(activity, tip.rationale, Toast.LENGTH_LONG).show();
					return;
				}
			}
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(tip.reason)
					.setNegativeButton("取消", null)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							JeezPermission.gotoSetting(activity);
						}
					}).show();
		}
	}
}
