/*
 * Checks and requests Android runtime permissions and handles the answers. A screen requests with
 * one of the request codes, and its permission result then has to be passed to
 * onRequestPermissionsResult here. On a grant, that method calls the registered OnRequestCallBack
 * or dials. On a denial, it shows a dialog that offers a new request or the app's settings page.
 * State lives in static fields: the last request code and permissions, the phone number, the
 * storage message and finish flag, and a single callback. Below API 23 nothing is checked or
 * requested.
 */
package jeez.pms.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.common.CommonHelper;
import jeez.pms.view.CommonDialog;

import static android.os.Build.VERSION.SDK_INT;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

/**
 * Android 系统权限申请及常用权限工具类
 */
public class JeezPermission {

	/**
	 * 框架级请求 code
	 */
	public static final int MAIN_REQUEST_CODE = 10001;
	/**
	 * 相机请求 Code
	 */
	public static final int CAMERA_REQUEST_CODE = 10002;
	/**
	 * 定位请求 code
	 */
	public static final int LOCATION_REQUEST_CODE = 10003;
	/**
	 * 拨打电话请求 code
	 */
	public static final int CALL_PHONE_REQUEST_CODE = 10004;
	/**
	 * 录音请求 code
	 */
	public static final int RECORD_AUDIO_REQUEST_CODE = 10005;
	/**
	 * 存储卡请求 code
	 */
	public static final int STORAGE_REQUEST_CODE = 10006;
	/**
	 * 扫描请求 Code
	 */
	public static final int SCAN_REQUEST_CODE = 10007;
	/**
	 * 上下班打卡 Code
	 */
	public static final int PUNCH_REQUEST_CODE = 10008;

	/**
	 * Together with currentRequestPermission, this is what the dialog's re-request button asks for
	 * again. Both are replaced on every permission result.
	 */
	public static int currentRequestCode = MAIN_REQUEST_CODE;
	/**
	 * 需要进行检测的权限数组
	 */
	public static String[] mainPermission = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA
	};

	public static String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
	};

	public static String[] callPhonePermissions = {
			Manifest.permission.CALL_PHONE
	};

	public static String[] recordAudioPermissions = {
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public static String[] cameraPermissions = {
			Manifest.permission.CAMERA
	};

	public static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Message for the storage denial dialog; setMessage replaces it.
	 */
	private static String msg = "选择文件需要存储卡权限, 请授权";

	private static String[] temp = {
			Manifest.permission.CALL_PHONE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
	};

	public static String[] currentRequestPermission = mainPermission;

	/**
	 * Only one callback is held; setting a new one drops the previous one.
	 */
	private static OnRequestCallBack onRequestCallBack;

	/**
	 * Decides whether the storage denial dialog finishes the activity when its left button is
	 * pressed.
	 */
	private static boolean isFinish;

	/**
	 * 申请尚未授予的权限
	 */
	public static void requestPermissions(Context context, String[] permissions, int requestCode) {
		// Requests only permissions not yet granted and sends nothing if all are. The context must
		// be an Activity. Below API 23 nothing is checked or requested.
		List<String> deniedPermissionList = new ArrayList<String>();
		if (SDK_INT >= 23) {
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissionList.add(permissions[i]);
				}
			}
			if (deniedPermissionList.size() > 0) {
				ActivityCompat.requestPermissions((Activity) context, deniedPermissionList.toArray(new String[0]), requestCode);
			}
		}
	}
	/**
	 * The number is kept for onRequestPermissionsResult, which dials it once CALL_PHONE is
	 * granted. It is stored only on API 23 and above.
	 */
	public static void requestCallPhonePermissions(Context context, String permissions, int requestCode, String phone) {
		if (SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(context, permissions) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) context, new String[]{permissions}, requestCode);
			}
            phoneNumber = phone;
		}
	}



	/**
	 * 检测是否具有相应权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Below API 23 every permission counts as granted.
		if (SDK_INT >= 23){
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} else{
			return true;
		}
	}

	private static String phoneNumber;

	/**
	 * 启动应用的设置
	 */
	public static void gotoSetting(Context context) {
		// Opens the system details page for this app's own package.
		Intent intent = new Intent();
		intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * ENSURE offers a new request, SETTING offers the settings page, and SETTING_AND_ENSURE puts
	 * settings on the left button.
	 */
	public enum Type {
		ENSURE, SETTING, SETTING_AND_ENSURE
	}

	public static void showTipsDialog(final Activity activity,final Type type,String message) {
		// Pressing the left button of this dialog always finishes the activity.
		showTipsDialog(activity, type, message,true);
	}

	/**
	 * The isFinish parameter hides the static field of the same name inside this method.
	 */
	public static void showTipsDialog(final Activity activity, final Type type, String message,boolean isFinish) {
		String leftTip = "取消", rightTip = "确定";
		if (type == Type.ENSURE)
			rightTip = "重新授权";
		else if (type == Type.SETTING) {
			rightTip = "设置";
		}else if(type == Type.SETTING_AND_ENSURE){
			leftTip = "设置";
		}
		new CommonDialog(activity, message, leftTip, rightTip) {
			@Override
			public void onBtnLeftClick() {
				dismiss();
				// The activity is finished before settings are opened, so with SETTING_AND_ENSURE
				// both happen.
				if (isFinish) {
					activity.finish();
				}
				if (type == Type.SETTING_AND_ENSURE) {
					gotoSetting(activity);
				}
			}

			@Override
			public void onBtnRightClick() {
				dismiss();
				// Asks again with the permissions and code saved by the last result, skipping any
				// that were granted meanwhile.
				if (type == Type.ENSURE)
					requestPermissions(activity, currentRequestPermission, currentRequestCode);
				// With SETTING_AND_ENSURE, the right button only closes the dialog.
				if (type == Type.SETTING) {
					gotoSetting(activity);
				}
			}
		}.show();
	}

	/**
	 * Affects only the storage branch of onRequestPermissionsResult.
	 */
	public static void setMessage(String message,boolean isFinish){
		msg = message;
		JeezPermission.isFinish = isFinish;
	}

	/**
	 * Only the first grant result decides each branch. The callback is only ever told true, and a
	 * denial leads to a dialog instead. The rationale check tells the two denial cases apart. When
	 * Android would no longer show the prompt, the user is sent to settings; otherwise the request
	 * can be made again. Unknown codes are ignored.
	 */
	public static void onRequestPermissionsResult(int code, @NonNull String permissions[], @NonNull int[] grantResults, final Activity activity) {
		// An empty result, as when a request is interrupted, changes nothing.
		if(grantResults.length > 0) {
			// Saved so that an ENSURE dialog re-requests exactly this set.
			currentRequestPermission = permissions;
			currentRequestCode = code;
			if (code == CALL_PHONE_REQUEST_CODE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CommonHelper.callPhone(activity, phoneNumber);
				} else {
					//提示设置权限
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)){
						showTipsDialog(activity,Type.SETTING,"打电话需要电话权限, 请授权",false);
					} else{
						showTipsDialog(activity,Type.ENSURE,"打电话需要电话权限, 请授权",false);
					}
				}
			} else if(code == RECORD_AUDIO_REQUEST_CODE){
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					if (onRequestCallBack != null) {
						onRequestCallBack.isGranted(true);
					}
				}else{
					//提示设置权限
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)){
						showTipsDialog(activity,Type.SETTING,"录音需要录音权限, 请授权",false);
					} else{
						showTipsDialog(activity,Type.ENSURE,"录音需要录音权限, 请授权",false);
					}
				}
			} else if (code == CAMERA_REQUEST_CODE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (onRequestCallBack != null) {
						onRequestCallBack.isGranted(true);
					}

				} else {
					//提示设置权限
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
						showTipsDialog(activity,Type.SETTING,"拍照需要摄像头权限, 请授权",false);
					} else{
						showTipsDialog(activity,Type.ENSURE,"拍照需要摄像头权限, 请授权",false);
					}
				}
			} else if (code == STORAGE_REQUEST_CODE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (onRequestCallBack != null) {
						onRequestCallBack.isGranted(true);
					}
				} else{
					// Uses the message and finish flag from setMessage, unlike the other branches,
					// which fix their own text.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
						showTipsDialog(activity, Type.SETTING, msg,isFinish);
					} else{
						showTipsDialog(activity, Type.ENSURE, msg,isFinish);
					}
				}
			} else if (code == SCAN_REQUEST_CODE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (onRequestCallBack != null) {
						onRequestCallBack.isGranted(true);
					}
				} else{
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
						// A scan cannot go on without the camera, so either dialog finishes the
						// activity when its left button is pressed.
						showTipsDialog(activity, Type.SETTING, "使用扫一扫功能，需要相机权限",true);
					} else{
						showTipsDialog(activity, Type.ENSURE, "使用扫一扫功能，需要相机权限", true);
					}
				}
			} else if (code == LOCATION_REQUEST_CODE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (onRequestCallBack != null) {
						onRequestCallBack.isGranted(true);
					}
				} else{
					// Uses whichever location permission was asked for first, not a fixed one.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])){
						showTipsDialog(activity, Type.SETTING, "此功能，需要使用定位权限", false);
					} else{
						showTipsDialog(activity, Type.ENSURE, "此功能，需要使用定位权限", false);
					}
				}
			}
		}
	}


	public interface OnRequestCallBack {
		void isGranted(boolean isGranted);
	}

	/**
	 * Replaces any earlier callback, which then receives no further answers.
	 */
	public static void setOnRequestCallBack(OnRequestCallBack onRequestCallBack) {
		JeezPermission.onRequestCallBack = onRequestCallBack;
	}

}
