/*
 * Shows an editable profile screen for the signed-in employee and submits the changes to the web
 * service. Stored personal data is read from the local SelfInfoDb into the text fields, and the
 * current head image is loaded from a cached .jhi file and then refreshed from the GetNewHead
 * call. The user can replace the head image from the gallery or the camera; the chosen file path
 * lives in theLarge and the loaded thumbnail in myBitmap, and sethead sets flag only when that
 * file exists. Pressing the edit button builds an XML payload, with the image only when flag is
 * set, and sends it through UpdatePersonalInfo. On success the local database and the cached .jhi
 * file are updated, a "change_head_complete" broadcast is sent and the screen finishes.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jeez.pms.adapter.SpinnerAdapter;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CultrueDegreee;
import jeez.pms.bean.Head;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.contacts.JeezPath;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckUtil;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.util.permission.PermissionListener;
import jeez.pms.util.permission.PermissionsUtil;
import jeez.pms.view.CommonDialog;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class EditSelfInfoActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult; the same values are stored in type so that
	 * onRestoreInstanceState knows which picker was last launched.
	 */
	public static final int IMAGE = 1;
	public static final int CAMERA = 2;
	private RelativeLayout rl_head;// 获取图片
	private RelativeLayout rl_emailbox;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_mobilephone;
	private RelativeLayout rl_birthday;
	private ImageView im_head;
	private TextView tv_name, tv_post, tv_edit;
	private EditText et_email, et_phone, et_mobilephone, et_birthday,
			et_birthaddress, et_address;
	private Spinner sp_culturedegree;
	private ImageButton bt_back;
	private String EmployeeID;
	private String UserID;
	private SortModel sortModel;
	private int itemid;
	private String itemname;
	private Context cxt;
	private String email, phone, mobilephone;
	/**
	 * True only after sethead found an existing file and loaded myBitmap; the submit handler reads
	 * it to choose image mode 1 or 0, then resets it to false.
	 */
	private boolean flag = false;
	private Bitmap uploadBitmap;
	private int width;
	/**
	 * 200x200 thumbnail from the last successful sethead; it is JPEG-encoded as an upload fallback
	 * and for the cached .jhi file, and recycled in onDestroy.
	 */
	private Bitmap myBitmap;
	private String imagePath = null;
	/**
	 * Base folder for the .jhi file written after a successful submit; getnewheadAsync writes
	 * under JeezPath.headImageLocalPath too, so both write the same file name.
	 */
	private String startPath = JeezPath.headImageLocalPath;
	/**
	 * Holds IMAGE or CAMERA for the last picker launched; saved under "type" across recreation.
	 */
	private int type;
	private Uri imageUri;
	private Uri origUri;
	/**
	 * Absolute path of the chosen or captured image; for the camera it is set before the camera
	 * starts, so it survives recreation through the "url" key.
	 */
	private String theLarge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editselfinfo);
		CommonHelper.initSystemBar(this);
		cxt = this;
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
		// 60dp converted to pixels for this device, e.g. 120 on a screen with density 2.0.
		width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				60.0F, cxt.getResources().getDisplayMetrics());
		initview();
		setlistener();
		// On recreation (for example when the process was killed while the camera app was in
		// front), this explicit call refills the fields and shows the pending image; the framework
		// also calls onRestoreInstanceState after onStart, so that logic runs a second time and
		// only reassigns the same views.
		if (savedInstanceState != null) {
			onRestoreInstanceState(savedInstanceState);
		} else {
			filldata();
			getnewhead();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeping theLarge here is what lets a camera result find its file after recreation, since
		// onActivityResult reads the path from this field and not from the returned Intent.
		outState.putString("url", this.theLarge);
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String url = "";
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			theLarge = url;
			type = savedInstanceState.getInt("type");
			filldata();
			// The camera path is always tried because it was set before launch; a gallery path is
			// tried only when one was resolved, and sethead itself ignores files that do not
			// exist.
			if (type == CAMERA || (type == IMAGE && !TextUtils.isEmpty(url))) {
				sethead(url);
			}
		}
		// Without a saved path it tries a .jpg named after EmployeeID, which filldata has just set
		// above.
		if (TextUtils.isEmpty(url)) {
			String filename = JeezPath.headImageLocalPath + EmployeeID + ".jpg";
			sethead(filename);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void setlistener() {

		bt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});
		tv_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String birthday = "";
				String birthaddress = "";
				String address = "";
				// When editing is not permitted, only a toast is shown and nothing is sent.
				if (CommonUtils.IsEditPersonalInfo == 1) {
					ToastUtil.toastLong(getApplicationContext(), "抱歉，您没有编辑个人资料的权限");
				} else {
					// A field still showing the placeholder "未填写" is sent as an empty string;
					// email, phone and mobilephone go into fields so validate can read them, the
					// rest stay local.
					email = et_email.getText().toString().equals("未填写") ? "" : et_email
							.getText().toString();
					phone = et_phone.getText().toString().equals("未填写") ? "" : et_phone
							.getText().toString();
					mobilephone = et_mobilephone.getText().toString()
							.equals("未填写") ? "" : et_mobilephone.getText()
							.toString();
					birthday = et_birthday.getText().toString()
							.equals("未填写") ? "" : et_birthday.getText()
							.toString();
					birthaddress = et_birthaddress.getText().toString()
							.equals("未填写") ? "" : et_birthaddress.getText()
							.toString();
					address = et_address.getText().toString().equals("未填写") ? ""
							: et_address.getText().toString();
					// When isUnderLine (read from config in onCreate) is true, nothing is
					// submitted and the screen stays open.
					if(!isUnderLine){
						String xml;
						// With a new image, the full file at theLarge is encoded through
						// getHeadBase64; without a path, or if that throws, the JPEG of the
						// thumbnail myBitmap is encoded instead. The mode argument is 1 with an
						// image and 0 with an empty image string, and flag is cleared in every
						// branch so a repeated submit sends no image unless a new one is picked.
						if (flag == true) {
							try {
								String image = "";
								if (!TextUtils.isEmpty(theLarge)) {
									image = UndertakeCheckUtil
											.getHeadBase64(theLarge);
								} else {
									image = android.util.Base64.encodeToString(
											Bitmap2Bytes(myBitmap),
											android.util.Base64.DEFAULT);
								}
								xml = CommonHelper.EditSelfInfoXml(email, phone,
										mobilephone, birthday, birthaddress, address,
										1, image);
								Log.i("xml", xml);
								flag = false;
							} catch (Exception e) {
								String image = android.util.Base64.encodeToString(
										Bitmap2Bytes(myBitmap),
										android.util.Base64.DEFAULT);
								e.printStackTrace();
								xml = CommonHelper.EditSelfInfoXml(email, phone,
										mobilephone, birthday, birthaddress, address,
										1, image);
								Log.i("xml", xml);
								flag = false;
							}
						} else {
							xml = CommonHelper.EditSelfInfoXml(email, phone,
									mobilephone, birthday, birthaddress, address,
									0, "");
							Log.i("xml", xml);
							flag = false;
						}
						// The request runs off the main thread; EditSelfInfoAsync closes the
						// screen only on a successful reply.
						EditSelfInfoAsync myAsyncTask = new EditSelfInfoAsync();
						myAsyncTask.execute(xml);
					}
				}
			}
		});
		rl_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdialog();
			}
		});

		et_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(et_birthday, cxt);

			}
		});

		rl_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDateDialog(et_birthday, cxt);

			}
		});
	}


	protected void showBackDialog() {
		// The left button discards the edits and finishes; the right button only closes the
		// dialog.
		new CommonDialog(cxt, "是否放弃对个人资料的修改", "放弃", "继续编辑") {

			@Override
			public void onBtnRightClick() {
				dismiss();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
				finish();
			}
		}.show();
	}

	/**
	 * Empty values pass; the mobile number is checked before the email, and the first failure
	 * shows an alert and returns false.
	 */
	private boolean validate() {
		if (!TextUtils.isEmpty(mobilephone)) {

			if (!isMPhoneNumberValid(mobilephone)) {
				alert("输入的手机号码格式不正确");
				return false;
			}
		}
		if (!TextUtils.isEmpty(email)) {
			if (!checkEmail(email)) {
				alert("输入的邮箱地址不正确");
				return false;
			}
		}
		return true;
	}

	private boolean checkEmail(String email) {
		Pattern p = Pattern
				.compile("^[0-9a-z_]+@(([0-9a-z]+)[.]){1,2}[a-z]{2,3}$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	private boolean isPhoneNumberValid(String phonenum) {
		// A leading 0, 2 or 3 more digits, then 7 or 8 digits, so 10 to 12 digits in all;
		// "01012345678" matches as 0, 10, 12345678.
		String regex = "0\\d{2,3}\\d{7,8}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phonenum);
		return m.matches();
	}

	private boolean isMPhoneNumberValid(String mobilephone) {
		// Eleven digits starting with 13, 15 or 18; matches() requires the whole string to match,
		// so the ^ and $ anchors do not change the result. "15912345678" passes, "17012345678"
		// fails.
		String regex = "^13[0-9]{1}[0-9]{8}$|15[0-9]{1}[0-9]{8}$|18[0-9]{1}[0-9]{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mobilephone);
		return m.matches();

	}

	/**
	 * 将图片转成二进制
	 * 
	 * @param bm
	 * @return
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes as JPEG at quality 80; bm must not be null.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}

	/*
	 * 将Drawable转化为Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取得drawable的长宽
		int w = drawable.getIntrinsicWidth();
		// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic
		// size, and createBitmap rejects such sizes, so the drawable must have a real size.
		int h = drawable.getIntrinsicHeight();

		// 取得drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;

		// 建立对应bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);

		// 利用bitmap生成画布
		Canvas canvas = new Canvas(bitmap);

		// 把drawable内容画到画布中
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * Reuses the photo_choose_dialog layout as a full-width sheet: btn_phone is hidden,
	 * btn_mobilephone becomes the gallery choice and btn_message the camera choice. Each choice
	 * closes the dialog and asks for a permission first; on denial nothing happens.
	 */
	protected void showdialog() {
		final View view = LayoutInflater.from(cxt).inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(cxt, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset of the full display height, with the window animation set above, pushes the
		// dialog down to the bottom edge.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
		btn_phone.setVisibility(View.GONE);
		TextView textview1 = (TextView) view.findViewById(R.id.text1);
		Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
		btn_mobilephone.setText("手机相册上传图片");
		btn_mobilephone.setVisibility(View.VISIBLE);
		TextView textview2 = (TextView) view.findViewById(R.id.text2);
		textview2.setVisibility(View.VISIBLE);
		Button btn_message = (Button) view.findViewById(R.id.btn_message);
		btn_message.setText("拍照上传图片");
		btn_message.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_mobilephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo(
						"此功能需要存储卡权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。",
						"此功能需要存储卡权限，没有授权将无法使用。");
				// Storage permission is needed before the gallery can be read; upFromFile runs
				// only from the granted callback.
				PermissionsUtil.requestPermission(EditSelfInfoActivity.this,
						new PermissionListener() {
							@Override
							public void permissionGranted(@NonNull String[] permissions) {
								upFromFile();
							}

							@Override
							public void permissionDenied(@NonNull String[] permissions) {
							}
						}, JeezPermission.storagePermissions, true, info);

			}
		});
		btn_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo(
						"拍照功能需要拍照权限。\n \n 请点击 \"设置\"-\"权限\"-打开所需权限。",
						"拍照功能需要拍照权限，没有授权将无法使用。");
				// Camera permission is requested the same way, and upFromTakePhoto runs only once
				// it is granted.
				PermissionsUtil.requestPermission(EditSelfInfoActivity.this,
						new PermissionListener() {
							@Override
							public void permissionGranted(@NonNull String[] permissions) {
								upFromTakePhoto();
							}

							@Override
							public void permissionDenied(@NonNull String[] permissions) {
							}
						}, JeezPermission.cameraPermissions, true, info);

			}
		});

	}

	private void upFromTakePhoto() {
		// type is set first so it is saved along with theLarge if the screen is recreated while
		// the camera is open.
		type = CAMERA;
		String savePath = "";
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		// Only with mounted external storage is appCachePath used (created if absent); otherwise
		// savePath stays empty and the alert below stops the capture.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			savePath = JeezPath.appCachePath;
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		if (CommonHelper.isEmpty(savePath)) {
			alert("无法保存照片，请检查SD卡是否挂载");
			return;
		}
		// 以时间戳命名照片
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String imageFileName = timeStamp + ".jpg";
		File file = new File(savePath, imageFileName);
		origUri = Uri.fromFile(file);
		// The camera writes to this path, and onActivityResult passes it to sethead for a CAMERA
		// result.
		theLarge = savePath + imageFileName;// 该照片的绝对路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					CommonHelper.getUriForFile(this, file));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		}
		startActivityForResult(intent, CAMERA);
	}

	private void upFromFile() {
		type = IMAGE;
		// Below API 19 the generic ACTION_GET_CONTENT picker is used, otherwise ACTION_PICK on
		// external images; both go through a chooser with request code IMAGE.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),IMAGE);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");

			startActivityForResult(Intent.createChooser(intent, "选择图片"), IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick keeps the previous image, theLarge and flag as they were.
		if (resultCode != RESULT_OK) {
			return;
		}

		// A gallery result arrives as a Uri that must be turned into a file path; a camera photo
		// is already at theLarge.
		if (requestCode == IMAGE) {
			theLarge = getUploadTempFile(data.getData());
			sethead(theLarge);
		} else if (requestCode == CAMERA) {
			sethead(theLarge);
		}

	}

	/**
	 * A missing file clears flag and leaves im_head unchanged; an existing one is scaled to a
	 * 200x200 thumbnail and shown with corner radius 100, which rounds a 200-pixel image into a
	 * circle.
	 */
	private void sethead(String headpath) {// 设置头像
		File file = new File(headpath);
		if(file.exists()){
			myBitmap = CommonHelper.getImageThumbnail(headpath, 200, 200);
			Log.e("my", myBitmap.getByteCount() + "");
			im_head.setImageBitmap(CommonHelper.getRoundedCornerBitmap(myBitmap, 100));
			flag = true;
		}else{
			flag = false;
		}

	}

	/**
	 * The path is first looked up from a non-standard Uri and then through the image content
	 * lookup; when getFileFormat finds no extension, "jpg" is appended to the returned path.
	 */
	private String getUploadTempFile(Uri uri) {
		String path = "";
		path = CommonHelper.getAbsolutePathFromNoStandardUri(uri);
		if (CommonHelper.isEmpty(path))
			path = CommonHelper.getAbsoluteImagePath(this, uri);
		return path
				+ (CommonHelper.isEmpty(CommonHelper.getFileFormat(path)) ? "jpg" : "");
	}

	/**
	 * The database is closed right after the single read. The email, phone and mobilephone locals
	 * here hide the fields of the same names, so the fields are filled only by the submit handler.
	 */
	private void filldata() {
		tv_edit.setVisibility(View.VISIBLE);
		SelfInfoDb selfinfodb = new SelfInfoDb();
		PersonalData ps_data = selfinfodb.getPersonalData();
		DatabaseManager.getInstance().closeDatabase();
		EmployeeID = "";
		UserID = "";
		String Name = ps_data.getName();
		String depname = ps_data.getDeptName();
		String gangwei = ps_data.getGangWei();
		String email = ps_data.getEmail();
		String phone = ps_data.getPhone();
		String mobilephone = ps_data.getMobile();
		ps_data.getCulturedegree();
		String birthday = ps_data.getBirthday();
		String birthaddress = ps_data.getBirthaddress();
		String address = ps_data.getAddress();
		// EmployeeID and UserID come from String.valueOf, and getnewhead and sethead build file
		// names from EmployeeID, so filldata must run before them.
		EmployeeID = String.valueOf(ps_data.getEmployeeID());
		UserID = String.valueOf(ps_data.getUserID());

		Name = TextUtils.isEmpty(Name) ? "" : Name;
		depname = TextUtils.isEmpty(depname) ? "" : depname;
		// The post text becomes "department|post", e.g. "Sales|Manager"; with no post it is just
		// "Sales".
		gangwei = TextUtils.isEmpty(gangwei) ? "" : "|" + gangwei;

		tv_name.setText(Name);
		tv_post.setText(depname + gangwei);
		email = TextUtils.isEmpty(email) ? "" : email;
		phone = TextUtils.isEmpty(phone) ? "" : phone;
		mobilephone = TextUtils.isEmpty(mobilephone) ? "" : mobilephone;
		birthday = TextUtils.isEmpty(birthday) ? "" : birthday;
		birthaddress = TextUtils.isEmpty(birthaddress) ? "" : birthaddress;
		address = TextUtils.isEmpty(address) ? "" : address;

		et_email.setText(email);
		et_phone.setText(phone);
		et_mobilephone.setText(mobilephone);
		et_birthday.setText(birthday);
		et_birthaddress.setText(birthaddress);
		et_address.setText(address);
	}

	/**
	 * The cached .jhi image at CommonUtils.savePath is shown at once, then a server refresh starts
	 * only when EmployeeID is not empty.
	 */
	private void getnewhead() {
		String EmpDb = CommonHelper.getConfigSingleStringKey(cxt, "DbNumber");
		String newpath = CommonUtils.savePath + EmpDb + EmployeeID + ".jhi";
		CommonUtils.setUserHeadImg(cxt, im_head, newpath);
		if (!TextUtils.isEmpty(EmployeeID)) {
			getnewheadAsync ch = new getnewheadAsync();
			ch.execute();
		}
	}

	/**
	 * Must run before setlistener and filldata, which both use these views.
	 */
	private void initview() {
		((TextView) findViewById(R.id.titlestring)).setText("编辑");
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		im_head = (ImageView) findViewById(R.id.im_head);
		rl_emailbox = (RelativeLayout) findViewById(R.id.rl_emailbox);// 邮箱
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);// 家庭电话
		rl_mobilephone = (RelativeLayout) findViewById(R.id.rl_mobilephone);// 手机号码
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);// 生日

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_post = (TextView) findViewById(R.id.tv_post);
		et_email = (EditText) findViewById(R.id.et_email);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mobilephone = (EditText) findViewById(R.id.et_mobilephone);
		sp_culturedegree = (Spinner) findViewById(R.id.sp_culturedegree);
		et_birthday = (EditText) findViewById(R.id.et_birthday);// 生日
		et_birthaddress = (EditText) findViewById(R.id.et_birthaddress);// 出生地点
		et_address = (EditText) findViewById(R.id.et_address);// 家庭联系地点
		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.VISIBLE);
		tv_edit.setText("完成");
	}

	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: 400x200 to 100x100 uses
	 * factors 0.25 and 0.5, with filtering on.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	@Override
	protected void onDestroy() {
		// Frees the thumbnail's pixel memory; the guard avoids recycling a bitmap twice or
		// touching null when no image was loaded.
		if (myBitmap != null && !myBitmap.isRecycled()) {
			myBitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Calls GetDegrees with DbName and UserID from config and fills the spinner with one
	 * ContentValue per degree, its text set to the name and its tag to the ID. A null reply, an
	 * unsuccessful reply, an empty list or a parse error leaves the spinner as it was; the loading
	 * bar is hidden in every case.
	 */
	public class GetCultrueDegreeAsync extends
			AsyncTask<Void, Void, SoapObject> {

		@Override
		protected void onPreExecute() {

			loading(cxt, "正在下载文化程度");

		}

		@Override
		protected SoapObject doInBackground(Void... params) {
			String DbName = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			HashMap<String, Object> dictionary = new HashMap<String, Object>();
			dictionary.put("DbName", DbName);
			dictionary.put("UserID", UserID);
			SoapObject so = null;
			try {
				so = ServiceHelper.Invoke("GetDegrees", dictionary, cxt);
			} catch (Exception e) {

			}
			return so;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				// The first property carries the reply XML; it is parsed as a ResponseResult, and
				// the degree list is parsed from that result's toString.
				String str = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(str)) {
					try {
						Log.i("culdegree", str);
						ResponseResult response = XmlHelper.deResponseResultSerialize(str);
						if (response.isSuccess()) {
							List<CultrueDegreee> culturelist = XmlHelper
									.deCultrueDegreeSerialize(response.toString()).getList();
							if (culturelist != null && culturelist.size() > 0) {
								List<ContentValue> list = new ArrayList<ContentValue>();
								for (int i = 0; i < culturelist.size(); i++) {
									ContentValue content = new ContentValue();
									content.setText(culturelist.get(i).getName());
									content.setTag(String.valueOf(culturelist
											.get(i).getID()));
									list.add(content);
								}

								SpinnerAdapter adapter = new SpinnerAdapter(cxt, 0,
										list);
								sp_culturedegree.setAdapter(adapter);
							}
						}
					} catch (Exception e) {
					}

				}
			}
			hideLoadingBar();
			super.onPostExecute(result);
		}
	}

	/**
	 * params[0] is the XML from the submit handler. UserID here is the int from config, not the
	 * activity's string UserID field.
	 */
	public class EditSelfInfoAsync extends AsyncTask<String, Void, SoapObject> {

		@Override
		protected void onPreExecute() {

			loading(cxt, "正在提交数据");

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			String xml = params[0];
			String DbName = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			HashMap<String, Object> dictionary = new HashMap<String, Object>();
			dictionary.put("DbName", DbName);
			dictionary.put("UserID", UserID);
			dictionary.put("Param", xml);
			Log.i("Param", xml);
			SoapObject so = null;
			try {
				so = ServiceHelper.Invoke("UpdatePersonalInfo", dictionary, cxt);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return so;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String str = result.getProperty(0).toString();
				Log.i("editselfinfo", str);
				if (!TextUtils.isEmpty(str)) {
					try {
						Log.i("editselfinfo", str);
						ResponseResult response = XmlHelper.deResponseResultSerialize(str);
						// The database is updated with the raw EditText texts, not the
						// placeholder-stripped values that were sent. The thumbnail is then
						// written as JPEG over the same .jhi name that getnewhead reads, so the
						// new head shows next time without a download.
						if (response.isSuccess()) {
							SelfInfoDb update = new SelfInfoDb();
							update.modify(et_phone.getText().toString(), EmployeeID,
									et_mobilephone.getText().toString(), et_email
											.getText().toString(),
									et_birthday.getText().toString(),
									et_birthaddress.getText().toString(),
									et_address.getText().toString());
							DatabaseManager.getInstance().closeDatabase();
							if (myBitmap != null) {
								byte[] bt = Bitmap2Bytes(myBitmap);
								String EmpDb = CommonHelper.getConfigSingleStringKey(
										cxt, "DbNumber");
								String newpath = startPath + EmpDb + EmployeeID + ".jhi";
								File destDir = new File(newpath);
								destDir.getParentFile().mkdirs();
								if (destDir.exists()) {
									destDir.delete();
								}
								FileOutputStream fos = new FileOutputStream(newpath);
								fos.write(bt);
								fos.close();
							}
							Toast.makeText(cxt, "编辑成功", Toast.LENGTH_LONG).show();
							// Result code 1 and the "change_head_complete" broadcast tell other
							// screens that the profile changed; finish closes this screen only on
							// success.
							setResult(1);
							Intent intent = new Intent();
							intent.setAction("change_head_complete");// 自定义广播
							sendBroadcast(intent);
							finish();

						} else {
							// On a refused update the server's message is shown and the screen
							// stays open; an exception while parsing or writing also skips the
							// toast and finish, but the loading bar is still hidden below.
							Toast.makeText(cxt, response.getErrorMessage(),
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			hideLoadingBar();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Asks GetNewHead for this employee's head image with DbName and UserID from config. A null
	 * reply from either exception branch ends in the so == null check, which hides the loading bar
	 * and reports msg.
	 */
	@SuppressLint("StaticFieldLeak")
	private class getnewheadAsync extends AsyncTask<Void, Void, SoapObject> {

		private String msg;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected SoapObject doInBackground(Void... params) {

			String EmpDb = CommonHelper.getConfigSingleStringKey(cxt,
					"DbNumber");
			int UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");
			// The UpdateTime sent is a fixed constant, not a stored timestamp.
			String newtime = "1799/1/2 00:00:00";
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", EmpDb);
			map.put("UserID", UserID);
			map.put("UpdateTime", newtime);
			map.put("EmployeeID", EmployeeID);

			SoapObject so = null;
			try {
				so = ServiceHelper.Invoke("GetNewHead", map, cxt);
			} catch (XmlPullParserException e) {
				sendErrorMsg("无法登陆服务器，服务器异常");
			} catch (Exception e) {
				msg = e.getMessage();
			}
			if (so == null) {
				hideLoadingBar();
				sendErrorMsg(msg);
			}

			return so;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(SoapObject result) {
			if (result != null) {
				String str = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(str)) {
					Log.i("newhead", str);
					try {
						// The Base64 Picdata is decoded and written over the .jhi file, then shown
						// as a rounded 200x200 thumbnail. An empty Picdata keeps the cached image
						// that getnewhead showed. myBitmap and flag are not touched, so a
						// downloaded head is uploaded only after the user picks a new image.
						Head head = XmlHelper.deHeadSerialize(str);
						head.getUpdatetime();
						String img = head.getPicdata();
						if (!TextUtils.isEmpty(img)) {
							byte[] bt = Base64.decode(img, Base64.DEFAULT);
							String EmpDb = CommonHelper.getConfigSingleStringKey(
									cxt, "DbNumber");
							String newpath = JeezPath.headImageLocalPath + EmpDb
									+ EmployeeID + ".jhi";
							File destDir = new File(newpath);
							destDir.getParentFile().mkdirs();
							if (destDir.exists()) {
								destDir.delete();
							}
							FileOutputStream fos = new FileOutputStream(newpath);
							fos.write(bt);
							fos.close();
							Bitmap bitmap = CommonHelper
									.getImageThumbnail(newpath, 200, 200);
							bitmap = CommonHelper.getRoundedCornerBitmap(
									bitmap, 100);
							im_head.setImageBitmap(bitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}
}
