/*
 * Sets up the process-wide state when the app starts: multidex, the analytics and push SDKs, the
 * database singleton, a crash handler, the "Config" preferences, vendor push channels, one-key
 * login and the authority helper. onCreate fills the static fields (mApplication, sp, mContext)
 * before it calls registerUMPush, because the push callbacks read them through getContext() and
 * sp. Incoming push notifications set an unread flag and a badge, and may wake the screen and
 * speak text. The text comes from the message or from a fixed prompt, and the fixed prompt is
 * throttled by Config.LastBleTime. The device token from a successful registration is stored in
 * SelfInfo and in the config preferences.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.MsgConstant;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jeez.pms.bean.FilePath;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DbHelper;
import jeez.pms.common.SharePreferenceUtil;
import me.leolin.shortcutbadger.ShortcutBadger;
import jeez.pms.util.AuthorityManager;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class JeezApplication extends Application {
	private static JeezApplication mApplication;
	public static SharedPreferences sp;
	
	public static List<Activity> GlobalActivitiesTask = new ArrayList<Activity>();
	public static List<FilePath> pathActivities = new ArrayList<FilePath>();
@SuppressLint("NewApi")
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so the extra dex files are loaded before onCreate or any
		// class in them runs.
		MultiDex.install(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance() returns this object to code run by the SDK setup below.
		mApplication = this;
		Log.e("PushDebug", "onCreate: " + android.os.Process.myPid());
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
		UMConfigure.setLogEnabled(true);//设置组件化的Log开关

		//初始化Sdk
		 UMConfigure.init(this, getString(R.string.umeng_appkey), "umeng", UMConfigure.DEVICE_TYPE_PHONE, getString(R.string.umeng_message_secret));

		 //数据库初始化
		 DatabaseManager.initializeInstance(new DbHelper(mApplication));
		//全局异常捕获
		 Thread.setDefaultUncaughtExceptionHandler(new GlobarCatchException());
		// The push message handler writes the unread flag into this "Config" file, so it must be
		// set before registerUMPush.
		sp = this.getApplicationContext().getSharedPreferences("Config", MODE_PRIVATE);
		mContext = this.getApplicationContext();
        // Depends on mContext from the line above, since registerUMPush reads the context only
        // through getContext().
        registerUMPush();
        // The vendor push channels are registered only when the package name matches one of these
        // two names.
        if(CommonHelper.isPackageName(this,"jeez.pms.mobilesys") || CommonHelper.isPackageName(this,"jeez.lanmeng.mobilesys")){
			HuaWeiRegister.register(this);
        	MiPushRegistar.register(this, getString(R.string.XiaoMiID), getString(R.string.XiaoMiKey));
        	OppoRegister.register(this,getString(R.string.OPPOKey), getString(R.string.OPPOSecret));
        	VivoRegister.register(this);
		}

		initShanyanSDK(getApplicationContext());
		AuthorityManager.with(this);
	}
	/**
	 * A static method, so it can be called again after startup; it still needs onCreate to have
	 * set mContext and sp first.
	 */
	public static void registerUMPush(){
		// When SelfInfo.isAAR is set, no push handlers or registration are set up.
		if(SelfInfo.isAAR){
			return;
		}
		PushAgent mPushAgent = PushAgent.getInstance(getContext());
		mPushAgent.setNotificationPlaySound(MsgConstant.NOTIFICATION_PLAY_SDK_ENABLE);
		mPushAgent.setMessageHandler(new UmengMessageHandler(){
			/**
			 * 通知的回调方法（通知送达时会回调）
			 */
			@Override
			public void dealWithNotificationMessage(Context context, UMessage msg) {

				//调用super，会展示通知，不调用super，则不展示通知。
				Log.i("PushDebug0", "UMessage:  = " + msg.toString() + msg.text);

				// Marks unread work and puts a count of 1 on the launcher badge for each
				// notification, whether or not it is spoken.
				sp.edit().putBoolean("haveNewUndeal",true).commit();//有新消息来的时候就给它一个小红点
				ShortcutBadger.applyCount(context,1);
				String text = msg.extra.get("text");
				// Skipped for the one listed package; any other package speaks either the
				// message's "text" extra or a throttled fixed prompt.
				if(!CommonHelper.isPackageName(context,"jeez.guanghui.mobilesys")){
					if(!TextUtils.isEmpty(text)) {
						wakeUpAndUnlock(getContext());
						BaseActivity.initTTS(getContext(),text);
					}else if(Config.LastBleTime == 0 || (int)(System.currentTimeMillis() - Config.LastBleTime)/1000 >= Config.MinTimeDif){
						Config.LastBleTime = System.currentTimeMillis();
						wakeUpAndUnlock(getContext());
						BaseActivity.initTTS(getContext(),"有新消息请及时处理");
					}
				}

				// Calling super is what shows the notification; the steps above run in addition to
				// it.
				super.dealWithNotificationMessage(context, msg);
			}
			/**
			 * 自定义消息的回调方法
			 */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
				Log.i("PushDebug1", "UMessage:  = " + uMessage.toString() + uMessage.text);
			}
			/**
			 * 自定义通知栏样式的回调方法
			 */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Log.i("PushDebug2", "UMessage:  = " + msg.toString() + msg.text);
				ShortcutBadger.applyCount(context,1);
				// A builder_id of 1 builds a custom RemoteViews layout with the title, text and
				// icons. Any other id falls back to the SDK's default notification.
				switch (msg.builder_id) {
					case 1:
						Notification.Builder builder = new Notification.Builder(context);
						RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),R.layout.notification_view);
						myNotificationView.setTextViewText(R.id.notification_title, msg.title);
						myNotificationView.setTextViewText(R.id.notification_text, msg.text);
						myNotificationView.setImageViewBitmap(R.id.notification_large_icon,getLargeIcon(context, msg));
						myNotificationView.setImageViewResource(R.id.notification_small_icon,getSmallIconId(context, msg));
						builder.setContent(myNotificationView).setSmallIcon(getSmallIconId(context, msg)).setTicker(msg.ticker).setAutoCancel(true);
						return builder.getNotification();
					default:
						//默认为0，若填写的builder_id并不存在，也使用默认。
						return super.getNotification(context, msg);
				}
			}
		});
		mPushAgent.setResourcePackageName("jeez.pms.mobilesys");
		//通知点击处理
		mPushAgent.setNotificationClickHandler(
				new UmengNotificationClickHandler() {
					@Override
					public void launchApp(Context context, UMessage msg) {
						Log.i("PushDebug3", "UMessage:  = " + msg.toString() + msg.text);
						// 只使用默认点击操作
						super.launchApp(context, msg);
					}

					@Override
					public void openUrl(Context context, UMessage msg) {
						Log.i("PushDebug4", "UMessage:  = " + msg.toString() + msg.text);
						// 只使用默认点击操作
						super.openUrl(context, msg);
					}

					@Override
					public void openActivity(Context context, UMessage msg) {
						Log.i("PushDebug5", "UMessage:  = " + msg.toString() + msg.text);
						// 只使用默认点击操作
						super.openActivity(context, msg);
					}

					@Override
					public void dealWithCustomAction(Context context, UMessage msg) {
						Log.i("PushDebug6", "UMessage:  = " + msg.toString() + msg.text);
						// 自定义点击操作
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				}
		);
		//通知栏最多显示的通知条数
		mPushAgent.setDisplayNotificationNumber(5);
		//注册推送服务，每次调用register方法都会回调该接口
		mPushAgent.register(new IUmengRegisterCallback() {
			// Runs after each register call. A non-empty token is also saved under
			// Config.CHANNELID so later code can read it from the preferences.
			@Override
			public void onSuccess(String deviceToken) {
				Log.i("PushDebug7","deviceToken: "+deviceToken);
				SelfInfo.PushChannelID = deviceToken;
				if(!TextUtils.isEmpty(SelfInfo.PushChannelID)) {
					CommonHelper.setConfigSingleStringKey(mContext, Config.CHANNELID, SelfInfo.PushChannelID);
				}
			}
			@Override
			public void onFailure(String s, String s1) {
				Log.i("PushDebug8","Failure: s = "+s+",s1 = "+s1);
			}
		});
	}

	/**
	 * 初始化闪验SDK
	 * @param context
	 */
	private void initShanyanSDK(Context context) {
		// The init result is only logged; a failure code does not stop startup.
		OneKeyLoginManager.getInstance().init(context, getString(R.string.SY_APP_ID), new InitListener() {
			@Override
			public void getInitStatus(int code, String result) {
				Log.e("VVV", "初始化： code==" + code + "   result==" + result);
			}
		});
	}

	/**
	 * Disables the keyguard, then turns the screen on. ACQUIRE_CAUSES_WAKEUP lights the screen
	 * when the lock is acquired, even though the lock is released right after.
	 */
	@SuppressLint("InvalidWakeLockTag")
	private static void wakeUpAndUnlock(Context context) {
		//①获取键盘锁管理器对象
		KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		//②得到键盘锁对象
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		//③解锁
		kl.disableKeyguard();

		//获取电源管理器对象
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		//获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
		//点亮屏幕
		wl.acquire();
		//释放
		wl.release();
	}

	/**
	 * A bitmap holder on the application object, so it can be passed between screens through
	 * getInstance().
	 */
	public Bitmap mBitmap = null;
	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}
	public Bitmap getBitmap() {
		return mBitmap;
	}

	private SharePreferenceUtil mSpUtil;
	public static final String SP_FILE_NAME = "push_msg_sp";
	public static Stack<String> PathView;
	
	/**
	 * Created on first use; synchronized so that concurrent callers share a single instance.
	 */
	public synchronized SharePreferenceUtil getSpUtil() {
		if(mSpUtil == null) {
			mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
		}
		return mSpUtil;
	}

	/**
	 * The application context, set in onCreate; getContext() returns null before that.
	 */
	private static Context mContext;
	public static Context getContext() {
		return mContext;
	}
	public static synchronized JeezApplication getInstance(){
		return mApplication;
	}
	
	/**
	 * Writes the stack trace to error.log at the root of external storage, replacing any earlier
	 * file. It then kills the process. If the file cannot be opened, only the trace is printed
	 * before the kill.
	 */
	class GlobarCatchException implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/error.log");
			try {
				PrintWriter pw = new PrintWriter(file);
				ex.printStackTrace(pw);
				pw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ex.printStackTrace();
			// Ends the process right away instead of passing the exception to the platform's
			// default handler.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
