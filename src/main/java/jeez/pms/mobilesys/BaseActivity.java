/*
 * Toasts and the closing of the loading dialog go through the UI thread, so worker threads may
 * call them. Date pickers read and write text in the "yyyy-MM-dd" and "yyyy-MM-dd HH:mm" forms
 * that compareDate parses. AddView builds one box per custom field and remembers the container and
 * the list, so onActivityResult can write a picker's or scanner's result back by index. Offline
 * sync is a chain: Sync gets the refresh times, each syncStep starts one download whose success or
 * failure listener starts the next step, and the last step saves and notifies.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.google.Zxing.CaptureActivity;

import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadMetrialByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.asynctask.DownloadWareHouseAsync;
import jeez.pms.asynctask.GetTableRefreshTimeFuncByIDAsync;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.InputTypeEnum;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.ServiceType;
import jeez.pms.bean.Sync;
import jeez.pms.bean.Type;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ItemTypeDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.SyncDb;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.search.SearchActivity;
import jeez.pms.util.ShowTipsUtil;
import jeez.pms.view.FlowInfoBox;

import org.ksoap2.serialization.SoapObject;

/**
 * 业务页面的基类：提示、加载框、日期选择、自定义字段、工作流、撤回和离线同步。
 * onCreate 不设置界面，子类在 super.onCreate 之后才 requestWindowFeature。
 */
public class BaseActivity extends Activity {

	/** 自定义字段选择页（GetTypeActivity / SearchActivity）的请求码 */
	private static final int ADDVIEW_REQUEST = 1999;
	/** 扫描字段的扫码页（CaptureActivity）的请求码 */
	private static final int ADDVIEW_SCAN_REQUEST = 1997;
	/** 离线同步向服务器要刷新时间的编号 */
	private static final String SYNC_ID = "996";

	/** Sync 完成后通知（在界面线程上） */
	public ListenerSource OkListenerSource = new ListenerSource();
	/** 离线模式 */
	protected boolean isUnderLine;
	protected ProgressDialog loadingBar;
	protected TextView mLoading;

	/**
	 * Static, so one engine, its ready flag and its waiting text serve every page in the process.
	 */
	private static TextToSpeech tts;
	private static boolean ttsReady;
	/**
	 * Only the latest unspoken text is kept; a new call before init finishes replaces it.
	 */
	private static String ttsPending;

	/** 最近一次 AddView 的容器和字段，选择页返回时写回 */
	private LinearLayout addViewContainer;
	/**
	 * Position i here matches child i of addViewContainer, and onActivityResult depends on that.
	 */
	private List<FlowInfoContentValue> addViewValues;
	/** 正在扫码的扫描字段 */
	private int addViewScanIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isUnderLine = CommonHelper.getConfigSingleboolKey(this, "isUnderLine");
	}

	/**
	 * Class.cast passes null through, so a missing id returns null, while a view of another class
	 * throws ClassCastException here.
	 */
	protected <T extends View> T $(Class<T> c, int id) {
		return c.cast(findViewById(id));
	}

	public void alert(String msg) {
		alert(msg, false);
	}

	/** isLong：服务器或查无数据等要看清的提示，显示得久一些。可在任何线程调用 */
	public void alert(final String msg, final boolean isLong) {
		// On the UI thread the toast is shown at once; from any other thread it is queued there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void loading(Context context, String msg) {
		// Each call makes a new dialog and overwrites loadingBar, so hideLoadingBar can only close
		// the latest one.
		loadingBar = new ProgressDialog(context);
		loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingBar.setCanceledOnTouchOutside(false);
		Window window = loadingBar.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		window.requestFeature(Window.FEATURE_PROGRESS);
		params.dimAmount = 0.8f;
		params.alpha = 0.8f;
		window.setAttributes(params);
		loadingBar.show();
		// Content is set after show because showing runs ProgressDialog's own setup, which would
		// replace a view set earlier; the title lookup needs this layout in place.
		loadingBar.setContentView(R.layout.dialog_content);
		((TextView) loadingBar.findViewById(R.id.dialog_title)).setText(msg);
	}

	/** 也会在后台线程里调用 */
	public void hideLoadingBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingBar != null && loadingBar.isShowing()) {
					loadingBar.dismiss();
				}
			}
		});
	}

	public void loadingText(Context context) {
		loadingText(context, "正在加载...");
	}

	public void loadingText(Context context, String msg) {
		ShowTipsUtil.loadingText(this, msg);
		mLoading = (TextView) findViewById(R.id.tvLoading);
	}

	public void hideLoadingText() {
		ShowTipsUtil.hideLoadingText(this);
	}

	/** 后台线程报错：关掉加载框并提示 */
	public void sendErrorMsg(final String msg) {
		// Posted even from the UI thread, so it runs after work already queued there; a null msg
		// only closes the dialog.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				hideLoadingBar();
				if (msg != null) {
					alert(msg);
				}
			}
		});
	}

	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 前面带一个空格，接在 getNowDate() 后面 */
	public static String getNowTime() {
		// Joined to getNowDate() this gives the "yyyy-MM-dd HH:mm" form that showdatedialog and
		// compareDate parse.
		return new SimpleDateFormat(" HH:mm", Locale.CHINA).format(new Date());
	}

	/** 用在文件名里 */
	public static String getNowTimeWithSecond() {
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
	}

	public static void initTTS(Context context) {
		initTTS(context, null);
	}

	/** 语音播报 text（为 null 时只准备好引擎） */
	public static void initTTS(Context context, String text) {
		// The engine is built on the application context so the static field holds no page; init
		// finishes later, so the speakPending call below usually finds ttsReady false and the text
		// waits for onInit.
		if (tts == null) {
			ttsPending = text;
			tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					ttsReady = status == TextToSpeech.SUCCESS;
					// If onInit runs before tts is assigned, the text waits for the speakPending
					// call right after construction.
					if (tts != null) {
						speakPending();
					}
				}
			});
			speakPending();
		} else {
			ttsPending = text;
			speakPending();
		}
	}

	private static void speakPending() {
		// ttsReady is true only after a SUCCESS init; QUEUE_ADD plays after anything still
		// speaking, and clearing ttsPending keeps the same text from being spoken twice.
		if (ttsReady && ttsPending != null) {
			tts.setLanguage(Locale.CHINA);
			tts.speak(ttsPending, TextToSpeech.QUEUE_ADD, null, null);
			ttsPending = null;
		}
	}

	/** 日期和时间 "yyyy-MM-dd HH:mm" 写进 editText */
	protected AlertDialog showdatedialog(final EditText editText, Context context) {
		View layout = getLayoutInflater().inflate(R.layout.dateandtimepicker, (ViewGroup) findViewById(R.id.dialog1));
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		((TextView) layout.findViewById(R.id.tv_title)).setText("选择日期和时间");
		Date date = new Date();
		try {
			// An empty or differently formatted field makes parse throw, leaving date at now, so
			// the pickers open on the current time.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(editText.getText().toString().trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The date and time halves are kept apart so each picker's listener replaces only its own,
		// and an array lets the anonymous listeners change them. Calendar months start at 0: March
		// is 2 and is written as 3.
		final String[] dt = {cal.get(Calendar.YEAR) + "-" + CommonHelper.doubleFormat(cal.get(Calendar.MONTH) + 1) + "-" + CommonHelper.doubleFormat(cal.get(Calendar.DAY_OF_MONTH)),
				CommonHelper.doubleFormat(cal.get(Calendar.HOUR_OF_DAY)) + ":" + CommonHelper.doubleFormat(cal.get(Calendar.MINUTE))};
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				dt[0] = year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day);
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				dt[1] = CommonHelper.doubleFormat(hourOfDay) + ":" + CommonHelper.doubleFormat(minute);
			}
		});
		return new AlertDialog.Builder(context).setView(layout).setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button writes, joining both halves with a space, and it clears
				// any error mark set on the field earlier.
				editText.setText(dt[0] + " " + dt[1]);
				editText.setError(null);
			}
		}).setNegativeButton("取消", null).show();
	}

	/** 只选日期 "yyyy-MM-dd" */
	public void selectDateDialog(final EditText editText, Context context) {
		Calendar cal = Calendar.getInstance();
		try {
			// If the field does not parse, cal keeps today's date.
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(editText.getText().toString().trim()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months are 0-based as well, hence month + 1.
				editText.setText(year + "-" + CommonHelper.doubleFormat(month + 1) + "-" + CommonHelper.doubleFormat(day));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** true：结束时间不在开始时间之后（或无法解析） */
	public boolean compareDate(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			// Equal times count as not after: start and end at the same minute give true, as does
			// an end one minute earlier; an end one minute later gives false.
			return !format.parse(end).after(format.parse(start));
		} catch (ParseException e) {
			return true;
		}
	}

	public void hideInputSoft(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 选图片、文件返回的 Uri 对应的文件路径 */
	public String getUriString(Activity activity, Intent data) {
		Uri uri = data.getData();
		String path = CommonHelper.getAbsolutePathFromNoStandardUri(uri);
		// The non-standard URI lookup is tried first; the image-path lookup runs only when it
		// yields null.
		return path != null ? path : CommonHelper.getAbsoluteImagePath(activity, uri);
	}

	/**
	 * 离线同步：服务器的刷新时间和本地记的不同（或本地没有）时，依次下载职员、部门、仓库、物料、故障类型（共用一个数据库），
	 * 都成功才记下服务器的刷新时间；最后在界面线程上通知 OkListenerSource。n：调用者都传 2，同步的内容相同。
	 */
	public void Sync(final Context context, final Activity activity, int n) {
		// The refresh-time request runs first; its result list is then carried through every step
		// and saved at the end.
		GetTableRefreshTimeFuncByIDAsync async = new GetTableRefreshTimeFuncByIDAsync(context, SYNC_ID);
		async.OkListenerSource.addListener(new MyEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doEvent(Object sender, Object data) {
				syncStep(context, activity, (List<Sync>) data, 0, false);
			}
		});
		async.execute();
	}

	private void syncStep(final Context context, final Activity activity, final List<Sync> syncs, final int step, final boolean failed) {
		// 每个下载的成功（true）和失败（消息或 null）都接着下一步
		MyEventListener next = new MyEventListener() {
			@Override
			public void doEvent(Object sender, Object data) {
				// Only Boolean true counts as success, so an error message or null marks failure;
				// once set, failed stays true while the later steps still run, and the times are
				// not saved.
				syncStep(context, activity, syncs, step + 1, failed || !Boolean.TRUE.equals(data));
			}
		};
		// Steps run strictly one after another, each started only by the previous download's
		// listener; a download that fires neither listener ends the chain there and
		// OkListenerSource is not notified.
		switch (step) {
			case 0:
				// An empty FiltrationTime selects the full paged employee download; otherwise the
				// download filtered by that time runs.
				if (TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(context, "FiltrationTime"))) {
					DownloadEmployeesByPageAsync employees = new DownloadEmployeesByPageAsync(context);
					employees.OkListenerSource.addListener(next);
					employees.FailedListenerSource.addListener(next);
					employees.download();
				} else {
					DownloadNewEmployeeByFiltrationTimeAsync employees = new DownloadNewEmployeeByFiltrationTimeAsync(context);
					employees.OkListenerSource.addListener(next);
					employees.FailedListenerSource.addListener(next);
					employees.download();
				}
				break;
			case 1:
				DownloadDepartmentByPageAsync depts = new DownloadDepartmentByPageAsync(context);
				depts.OkListenerSource.addListener(next);
				depts.FailedListenerSource.addListener(next);
				depts.download();
				break;
			case 2:
				DownloadWareHouseAsync wareHouses = new DownloadWareHouseAsync(context);
				wareHouses.OkListenerSource.addListener(next);
				wareHouses.FailedListenerSource.addListener(next);
				wareHouses.download();
				break;
			case 3:
				DownloadMetrialByPageAsync materials = new DownloadMetrialByPageAsync(context);
				materials.OkListenerSource.addListener(next);
				materials.FailedListenerSource.addListener(next);
				materials.download();
				break;
			case 4:
				// The fault-type call blocks, so it runs on a plain thread; next, and with it the
				// default step, then runs on that thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						downloadFaultTypes(context, next);
					}
				}).start();
				break;
			default:
				if (!failed) {
					// Saving and closing the database run on the thread that delivered the last
					// result, the fault-type thread, and only when every step succeeded.
					new SyncDb(CommonHelper.getConfigSingleIntKey(context, "UserID").toString()).save(SYNC_ID, syncs);
					DatabaseManager.getInstance().closeDatabase();
				}
				// The notify is posted to the UI thread because this step can run on the
				// fault-type worker thread; it is sent on failure too, with false.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						OkListenerSource.notifyEvent(!failed);
					}
				});
		}
	}

	/** 维修单的故障类型（未包装的 ServiceType）存进本地 ItemType 表（Kind 2）；在工作线程上，完成后 next 收到 true 或错误信息 */
	private static void downloadFaultTypes(Context context, MyEventListener next) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		params.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
		try {
			// The first property of the SOAP reply holds the XML. A null reply or a parse error
			// goes to the catch, and even a null message counts as failure there, since next
			// treats anything but true as failure.
			ServiceType types = XmlHelper.deServiceItemSerialize(ServiceHelper.Invoke("GetFailureType", params, context).getProperty(0).toString());
			// A reply without Type elements stores an empty list instead of passing null.
			new ItemTypeDb().add(types.getType() == null ? new ArrayList<Type>() : types.getType(), 2);
			DatabaseManager.getInstance().closeDatabase();
			next.doEvent(null, true);
		} catch (Exception e) {
			next.doEvent(null, e.getMessage());
		}
	}

	/** 实体的自定义字段：成功时 h 收到 what=1996，obj=CustomFields 的 XML */
	public void getCustomFieldsByEntityID(Context context, int entityID, final Handler h) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("EntityID", entityID);
		new WebCall(context, "GetCustomFieldsByEntityID", params) {
			@Override
			void ok(String payload) {
				// ok runs on the UI thread; the message lets the caller read the payload in its
				// own handler.
				h.obtainMessage(1996, payload).sendToTarget();
			}
		}.execute();
	}

	/**
	 * 每个字段一个 FlowInfoBox。参照字段（DataType 为一个前缀字符加实体ID）点击后打开选择页："+" 参照表单用
	 * SearchActivity，其他用 GetTypeActivity；选中的结果由 onActivityResult 写回。其余字段输入的文字直接写进字段，
	 * "8999" 是扫描字段。
	 */
	public void AddView(final Context context, LinearLayout container, List<FlowInfoContentValue> values) {
		addViewContainer = container;
		addViewValues = values;
		// Old boxes are removed first, so a second call rebuilds the form, and box i always
		// matches values.get(i).
		container.removeAllViews();
		for (int i = 0; i < values.size(); i++) {
			final FlowInfoContentValue value = values.get(i);
			final int index = i;
			FlowInfoBox box = new FlowInfoBox(context);
			box.setTitle(value.getTital());
			box.setText(value.getInfoText());
			box.setEnable(value.getIscanEdit());
			// A null DataType is read as empty, which matches neither case below and gives a plain
			// typed field.
			final String dataType = value.getDataType() == null ? "" : value.getDataType();
			if (dataType.equals("8999")) {
				box.setIVScan(true);
				box.getRightIconView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addViewScanIndex = index;
						startActivityForResult(new Intent(context, CaptureActivity.class), ADDVIEW_SCAN_REQUEST);
					}
				});
			}
			// One non-digit then digits: "+12" opens SearchActivity and "a12" GetTypeActivity;
			// "8999" has no leading non-digit, so the scan field also takes typing. Focus is
			// turned off so a tap opens the picker, not the keyboard.
			if (dataType.matches("\\D\\d+")) {
				box.getEditText().setFocusable(false);
				box.getEditText().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, dataType.startsWith("+") ? SearchActivity.class : GetTypeActivity.class);
						// The result is matched back only by this index, so it must come back
						// unchanged in ViewId.
						intent.putExtra("ViewId", index);
						intent.putExtra("ViewType", 1);
						intent.putExtra("FlowInfoContentValue", value);
						startActivityForResult(intent, ADDVIEW_REQUEST);
					}
				});
			} else {
				box.getEditText().addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Typing writes straight into value, so the list passed in always holds
						// the current input.
						value.setInfoText(s.toString());
					}
				});
			}
			container.addView(box);
		}
	}

	/** 选择页（结果码 1）选中的值写回字段和它的 FlowInfoBox；扫码页（结果码 0）的条码写进扫描字段 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pickers report a choice with result code 1; other codes, including a cancel, change
		// nothing.
		if (requestCode == ADDVIEW_REQUEST && resultCode == 1 && data != null) {
			int index = data.getIntExtra("ViewId", 0);
			FlowInfoContentValue picked = (FlowInfoContentValue) data.getSerializableExtra("FlowInfoContentValue");
			FlowInfoContentValue value = addViewValues.get(index);
			value.setInfoText(picked.getInfoText());
			value.setCommonItem(picked.getCommonItem());
			((FlowInfoBox) addViewContainer.getChildAt(index)).setText(picked.getInfoText());
		} else if (requestCode == ADDVIEW_SCAN_REQUEST && resultCode == 0 && data != null) {
			((FlowInfoBox) addViewContainer.getChildAt(addViewScanIndex)).setText(data.getStringExtra("bar_code"));
		}
	}

	/** 单据保存后保存自定义字段的值（xml 见 CommonHelper.SaveAddViewXml） */
	public void SaveAddView(Context context, int entityID, int billID, String xml) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("EntityID", entityID);
		params.put("BillID", billID);
		params.put("Value", xml);
		// Nothing is done on success; a failure still closes the loading dialog and shows the long
		// toast.
		new WebCall(context, "SaveAddView", params) {
			@Override
			void ok(String payload) {
			}
		}.execute();
	}

	/** 取实体的工作流，有才接着选审批人（h 收到 1998） */
	public void GetWfWorkflow(Context context, int entityID, final Handler h) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("EntityID", entityID);
		new WebCall(context, "GetWfWorkflow", params) {
			@Override
			void ok(String payload) {
				// The payload is not passed on; h only learns that the call succeeded.
				h.sendEmptyMessage(1998);
			}
		}.execute();
	}

	/** 撤回单据的流程消息，成功后关闭页面 */
	public void Cehui(Context context, int msgID, int type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("MsgID", msgID);
		params.put("Type", type);
		loading(context, "正在撤回...");
		new WebCall(context, "Cehui", params) {
			@Override
			void ok(String payload) {
				// ok runs on the UI thread, so hideLoadingBar closes the dialog at once, before
				// finish closes the page.
				hideLoadingBar();
				alert("撤回成功");
				finish();
			}
		}.execute();
	}

	/** 打开的单据（审批 type 1 除外）只能看：输入框、下拉框和选择框都不可用 */
	public void enableAllView(Context context, int type) {
		if (type != 1) {
			// android.R.id.content is the parent of the page's layout, so the walk reaches every
			// input on it.
			disableInputs(findViewById(android.R.id.content));
		}
	}

	private static void disableInputs(View view) {
		// CompoundButton covers check boxes, radio buttons and switches; an input is not searched
		// further, while plain buttons and other views stay enabled.
		if (view instanceof EditText || view instanceof Spinner || view instanceof CompoundButton) {
			view.setEnabled(false);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				disableInputs(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** 配置里的录入方式：1 扫描，其他手工录入 */
	public InputTypeEnum InputType(Context context, String key) {
		return CommonHelper.getConfigSingleIntKey(context, key) == 1 ? InputTypeEnum.Scan : InputTypeEnum.Handler;
	}

	/** 离线时不能提交 */
	public void setSaveButtonState(Context context, Button button, boolean isUnderLine) {
		button.setEnabled(!isUnderLine);
	}

	/** 单据页的 web 调用（ResponseResult 包装）：成功时在界面线程上 ok(内容)，否则关掉加载框并提示 */
	abstract class WebCall extends AsyncTask<Void, Void, ResponseResult> {
		private final Context context;
		private final String method;
		private final HashMap<String, Object> params;
		private String error;

		WebCall(Context context, String method, HashMap<String, Object> params) {
			this.context = context;
			this.method = method;
			this.params = params;
		}

		abstract void ok(String payload);

		@Override
		protected ResponseResult doInBackground(Void... voids) {
			// DbName and UserID are added to the caller's map on the worker thread, replacing any
			// same keys.
			params.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
			params.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
			try {
				SoapObject result = ServiceHelper.Invoke(method, params, context);
				// A null SOAP result is reported as a network error instead of reaching
				// getProperty.
				if (result == null) {
					error = "网络通信异常";
					return null;
				}
				return XmlHelper.deResponseResultSerialize(result.getProperty(0).toString());
			} catch (Exception e) {
				error = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ResponseResult rr) {
			// A reply that is not successful shows its own error message; no reply at all shows
			// the error doInBackground stored.
			if (rr != null && rr.isSuccess()) {
				// ok receives rr.toString(), so what a payload holds is decided by ResponseResult.
				ok(rr.toString());
			} else {
				hideLoadingBar();
				alert(rr != null ? rr.getErrorMessage() : error, true);
			}
		}
	}
}
