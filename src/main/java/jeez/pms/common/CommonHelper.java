/*
 * Gathers static helpers used across the app. They cover the shared "Config" preferences, window
 * and list layout, network, phone and camera checks, and GPS with Baidu location. They also
 * compute spherical distance, open files through FileProvider URIs and make thumbnails and round
 * images. The last section builds the XML strings sent when bills are submitted. write serialises
 * a bean with Simple XML, entries concatenates that output for a list, and appendToRoot inserts
 * extra elements before the root's closing tag. These pieces add fields the beans' annotations do
 * not cover. Commlatitude and Commlongitude are shared static state for the last known position.
 */
package jeez.pms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.simpleframework.xml.core.Persister;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.TiaoXiu;
import jeez.pms.bean.WareHouseBill;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.bean.RePunchBillBean;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.util.permission.PermissionListener;
import jeez.pms.util.permission.PermissionsUtil;

/**
 * 公共方法：配置读写、界面、系统、定位、图片、文件和提交用 XML 的生成
 */
public class CommonHelper {

	private static final String TAG = "CommonHelper";
	/** 配置文件名 */
	private static final String CONFIG = "Config";
	/** 地球半径（米） */
	private static final double EARTH_RADIUS = 6378137.0;

	/** 最近一次定位的纬度、经度 */
	public static double Commlatitude;
	public static double Commlongitude;

	// ---------------------------------------------------------------- 配置

	private static SharedPreferences getConfig(Context context) {
		// Every config reader and writer here goes through the same private "Config" file.
		// SharedPrefsUtil reads that same file.
		return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	/** 没有该键时返回 0 */
	public static Integer getConfigSingleIntKey(Context context, String key) {
		// The default 0 means the boxed result is never null.
		return getConfig(context).getInt(key, 0);
	}

	/** 没有该键时返回 "" */
	public static String getConfigSingleStringKey(Context context, String key) {
		return getConfig(context).getString(key, "");
	}

	public static boolean getConfigSingleboolKey(Context context, String key) {
		return getConfig(context).getBoolean(key, false);
	}

	public static void setConfigSingleStringKey(Context context, String key, String value) {
		// commit writes to storage before returning, so a read right after sees the new value.
		getConfig(context).edit().putString(key, value).commit();
	}

	// ---------------------------------------------------------------- 界面

	/** 沉浸式状态栏：内容不变，状态栏着标题栏的颜色 */
	public static void initSystemBar(Activity activity) {
		Window window = activity.getWindow();
		// Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed
		// for setStatusBarColor to take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.statusbar_bg));
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, and then the height is
		// reported as 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** ScrollView 中的 ListView：高度设为所有行高与分隔线之和 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 40 px with 1 px dividers give 120 + 2 = 122. With an empty
		// adapter, max(...) keeps the divider term at 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** 选中第一个文字等于 text 的项 */
	public static void setSpinnerItemSelectedByValue(Spinner spinner, String text) {
		android.widget.SpinnerAdapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(adapter.getItem(i).toString())) {
				// The break keeps the first match when several items have the same text.
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	/** 两位数字，不足补 0，如 5 → "05" */
	public static String doubleFormat(int value) {
		// For example, 12 gives "12" and 0 gives "00".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only text such as "  " also counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** 按单据类型显示图标 */
	public static void showItemTypeIcon(Context context, int entityID, ImageView imageView) {
		// The four attendance bill types share one icon, and any unlisted entity id gets the
		// generic icon.
		switch (entityID) {
			case EntityEnum.DeviceMaintain:
				imageView.setImageResource(R.drawable.ic_type_device);
				break;
			case EntityEnum.WAREHOUSEBILL:
				imageView.setImageResource(R.drawable.ic_type_material);
				break;
			case EntityEnum.Tiaoxiu:
			case EntityEnum.Vacation:
			case EntityEnum.OverTime:
			case EntityEnum.ENTITY_RE_PUNCH:
				imageView.setImageResource(R.drawable.ic_type_attendance);
				break;
			case EntityEnum.Dispatch:
				imageView.setImageResource(R.drawable.ic_type_dispatch);
				break;
			default:
				imageView.setImageResource(R.drawable.ic_type_other);
				break;
		}
	}

	// ---------------------------------------------------------------- 系统

	public static boolean isConnectNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no active network, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/** 拨打电话（需要时先申请电话权限） */
	public static void callPhone(final Context context, final String phone) {
		PermissionsUtil.requestPermission(context, new PermissionListener() {
			@Override
			public void permissionGranted(@NonNull String[] permissions) {
				// The call starts only after the permission is granted; a denial does nothing.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				if (!(context instanceof Activity)) {
					// Starting an activity from a non-Activity context requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

			@Override
			public void permissionDenied(@NonNull String[] permissions) {
			}
		}, JeezPermission.callPhonePermissions, true, new PermissionsUtil.TipInfo(
				"拨打电话需要电话权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。",
				"拨打电话需要电话权限，没有授权将无法使用。"));
	}

	/** 当前应用的包名是否为 packageName */
	public static boolean isPackageName(Context context, String packageName) {
		return context.getPackageName().equals(packageName);
	}

	public static boolean isCameraCanUse() {
		// Probes the camera by actually opening it and setting its parameters. Any exception gives
		// false, including when the camera is held elsewhere or access is refused.
		try {
			Camera camera = Camera.open();
			camera.setParameters(camera.getParameters());
			// Release frees the camera for the code that actually wants to use it.
			camera.release();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 打开本应用的权限设置页 */
	public static void gotoPermission(Context context) {
		JeezPermission.gotoSetting(context);
	}

	/** 错误上报：写入日志 */
	public static void postErrorMessage(String message) {
		Log.e(TAG, message);
	}

	// ---------------------------------------------------------------- 定位

	/**
	 * GPS 未开启时提示用户去设置并返回 true；已开启返回 false
	 */
	public static boolean openGPS(final Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false;
		}
		// The dialog is shown without waiting for the user. The method returns true immediately so
		// the caller can stop its location work.
		new AlertDialog.Builder(context).setTitle("提示").setMessage("GPS未开启，请打开GPS后再定位")
				.setNegativeButton("取消", null)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).show();
		return true;
	}

	/** 已启动的百度定位客户端；scanSpan 为定位间隔（毫秒，小于 1000 时只定位一次） */
	public static LocationClient baiduLocation(Context context, int scanSpan) {
		// Using the application context keeps the client from holding on to an activity.
		LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(scanSpan);
		client.setLocOption(option);
		// The client is returned already running, so the caller has to stop it when done.
		client.start();
		return client;
	}

	/** 两点间的球面距离（米），参数顺序：经度1, 纬度1, 经度2, 纬度2 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		// Haversine formula on a sphere of EARTH_RADIUS. For example, two points on the equator 1°
		// of longitude apart give a = 0, b ≈ 0.0174533 rad and s ≈ 0.0174533. That is about
		// 111,319 m.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	// ---------------------------------------------------------------- 文件

	/** API 24 起用 FileProvider，之前用 file:// */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * 用系统中能打开该类型的应用打开本地文件或网址；type 为扩展名，可带点（".jpg"）或不带（"pdf"）
	 */
	public static void openDownload(String path, Context context, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Web addresses are sent without a MIME type so a browser can resolve them.
		if (path.startsWith("http://") || path.startsWith("https://")) {
			intent.setData(Uri.parse(path));
		} else {
			String ext = type.startsWith(".") ? type.substring(1) : type;
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
			intent.setDataAndType(getUriForFile(context, new File(path)), mime == null ? "*/*" : mime);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** file:// 形式的 Uri 取路径，其他返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** 从媒体库查图片的文件路径，查不到返回 "" */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String path = "";
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			// The path stays "" when the query returns no cursor or no rows.
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/** 最后一个 "." 之后的文字（没有 "." 时为整个路径） */
	public static String getFileFormat(String path) {
		if (isEmpty(path)) {
			return "";
		}
		// For example, "a/b.tar.gz" gives "gz". Without a ".", lastIndexOf returns -1 and
		// substring(0) returns the whole path.
		return path.substring(path.lastIndexOf('.') + 1);
	}

	// ---------------------------------------------------------------- 图片

	/** 按比例采样读入，再居中裁成 width x height */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The smaller ratio keeps the sampled image at least as large as the target on both sides.
		// For example, 4000×3000 into 200×200 gives min(20, 15) = 15. The decoder rounds that down
		// to a power of two, 8, giving 500×375. An unreadable file reports -1 sizes, so the value
		// goes negative and is replaced by 1.
		int be = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = be <= 0 ? 1 : be;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Scales and crops to the centre. OPTIONS_RECYCLE_INPUT frees the intermediate bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Filtering is on, so the scaled result is smoothed.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Starts from fully transparent pixels so the area outside the rounded shape stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the source pixels only where the black rounded rectangle was drawn, cutting
		// the corners away. A radius of half the side gives a circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// ---------------------------------------------------------------- 提交用 XML

	/** 个人资料（UpdatePersonalInfo 的 Param）；withImage 为 1 时带头像 Base64 */
	public static String EditSelfInfoXml(String email, String phone, String mobile, String birthday,
			String birthaddress, String address, int withImage, String image) {
		// element HTML-escapes each value and writes null as an empty element. The image Base64 is
		// included whatever withImage is, so callers pass it as needed.
		return "<PersonalData>" + element("Email", email) + element("Phone", phone)
				+ element("Mobile", mobile) + element("Birthday", birthday)
				+ element("Birthaddress", birthaddress) + element("Address", address)
				+ element("IsUpdateHead", String.valueOf(withImage)) + element("Picdata", image)
				+ "</PersonalData>";
	}

	/** 自定义字段的值（单据保存后提交） */
	public static String SaveAddViewXml(List<FlowInfoContentValue> values) {
		// Each value is written as its own serialised element inside one <Fields> wrapper; a null
		// list gives "<Fields></Fields>".
		return "<Fields>" + entries(values) + "</Fields>";
	}

	/** 审批时可编辑的自定义字段的值；没有可编辑字段时为 "" */
	public static String ApprovalAddViewXml(List<FlowInfoContentValue> values) {
		StringBuilder sb = new StringBuilder();
		for (FlowInfoContentValue value : values) {
			// Only fields marked editable during approval are sent.
			if (value.getIscanEdit()) {
				sb.append(write(value));
			}
		}
		// Returns "" rather than an empty <Fields/> wrapper when nothing is editable.
		return sb.length() == 0 ? "" : "<Fields>" + sb + "</Fields>";
	}

	/** 领料单；审批人和图片不在 Bill 的注解里，另加 UserList、Images 两个元素 */
	public static String createWareHouseBill(WareHouseBill bill) {
		// UserList and Images are inserted just before the bill's closing tag, so they become
		// children of its root.
		return appendToRoot(write(bill), element("UserList", bill.getUserList())
				+ "<Images>" + entries(bill.getImages()) + "</Images>");
	}

	/** 调休单；新加的附件带上文件内容（Base64） */
	public static String createTiaoXiuXml(TiaoXiu bill) {
		// Must run before write, because it fills each new attachment's FileData and the
		// serialiser then includes it.
		attachFileData(bill.getImages());
		return write(bill);
	}

	/** 新附件还没有文件内容时读入本地文件（Base64） */
	private static void attachFileData(List<Accessory> images) {
		if (images == null) {
			return;
		}
		for (Accessory a : images) {
			// Only new attachments without data are read, so a second submit does not read the
			// files again.
			if (a.getIsNew() && isEmpty(a.getFileData())) {
				try {
					File file = new File(a.getFilePath());
					// The file length is cast to int to size the buffer, and readFully fills it
					// exactly.
					byte[] bytes = new byte[(int) file.length()];
					DataInputStream in = new DataInputStream(new FileInputStream(file));
					try {
						in.readFully(bytes);
					} finally {
						in.close();
					}
					a.setFileData(Base64.encodeToString(bytes, Base64.NO_WRAP));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String DeviceToXml(MainTain bill) {
		return write(bill);
	}

	public static String DispatchToXml(DispatchEntity bill) {
		return write(bill);
	}

	/** 补打卡单；明细、图片和自定义字段另加 RePunchItems、Images、Fields 三个元素 */
	public static String createRePunchBillXml(RePunchBillBean bill, List<FlowInfoContentValue> values) {
		// All three wrappers are always written, even when a list is null, since entries then
		// returns "".
		return appendToRoot(write(bill), "<RePunchItems>" + entries(bill.getRePunchItems()) + "</RePunchItems>"
				+ "<Images>" + entries(bill.getAccessories()) + "</Images>"
				+ "<Fields>" + entries(values) + "</Fields>");
	}

	private static String element(String name, String value) {
		// htmlEncode escapes <, >, &, and quotes, so user text cannot break the markup.
		return "<" + name + ">" + (value == null ? "" : TextUtils.htmlEncode(value)) + "</" + name + ">";
	}

	/** 用 Simple XML 写出一个实体 */
	public static String write(Object bean) {
		try {
			StringWriter writer = new StringWriter();
			// Persister serialises according to the bean's Simple XML annotations.
			new Persister().write(bean, writer);
			return writer.toString();
		} catch (Exception e) {
			// Any serialisation error becomes unchecked, so callers never get partial XML.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each item is serialised with its own root element, and the pieces are simply concatenated.
	 */
	private static String entries(List<?> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (Object item : list) {
				sb.append(write(item));
			}
		}
		return sb.toString();
	}

	/** 把 extra 插到根元素的结束标记之前 */
	private static String appendToRoot(String xml, String extra) {
		// The last "</" is taken to be the root's closing tag. For example,
		// "<Bill><A>1</A></Bill>" splits before "</Bill>", and extra ends up as the root's last
		// children.
		int end = xml.lastIndexOf("</");
		return xml.substring(0, end) + extra + xml.substring(end);
	}
}
