/*
 * Signs a user in from a company number, user name and password. The company number is first
 * resolved by CompanyNumberAsync to a host and database number. Its callback stores the host and
 * then runs signIn on the same background thread, where UserLogin is called synchronously. save()
 * copies the reply into static Config, CommonUtils and SelfInfo fields and into the "Config"
 * preferences. The employee and department downloads then start, and the main screen opens through
 * runOnUiThread. Every error path goes through fail(), which returns to the UI thread.
 */
package jeez.pms.mobilesys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

import jeez.pms.asynctask.CompanyNumberAsync;
import jeez.pms.asynctask.DownloadDepartmentByPageAsync;
import jeez.pms.asynctask.DownloadEmployeesByPageAsync;
import jeez.pms.asynctask.DownloadNewEmployeeByFiltrationTimeAsync;
import jeez.pms.bean.LoginInfo;
import jeez.pms.bean.PersonalData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.SysProfile;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

/**
 * 登录（启动页）：第一次启动先进引导页；按公司编号查到服务器地址和帐套后用用户名、密码登录（UserLogin），
 * 保存会话和系统参数，下载职员和部门，进入主界面
 */
public class LoginActivity extends BaseActivity {
	/**
	 * The activity itself, kept so the anonymous callbacks can reach it.
	 */
	private Context cxt;
	private EditText etCompany;
	private EditText etUser;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.activity_login);
		// 第一次启动先看引导页；引导页最后一页回到这里（singleTask，不再新开一个）
		if (!getSharedPreferences("Config", MODE_PRIVATE).getBoolean("isguide", false)) {
			startActivity(new Intent(cxt, GuideActivity.class));
		}
		etCompany = $(EditText.class, R.id.et_company);
		etUser = $(EditText.class, R.id.et_user);
		etPassword = $(EditText.class, R.id.et_password);
		$(Button.class, R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// Company and user are trimmed, but the password is used exactly as typed.
		final String company = etCompany.getText().toString().trim();
		final String user = etUser.getText().toString().trim();
		final String password = etPassword.getText().toString();
		// Any empty field stops here before any network work.
		if (TextUtils.isEmpty(company) || TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			alert("请输入公司编号、用户名和密码");
			return;
		}
		loading(cxt, "正在登录...");
		new CompanyNumberAsync(company, user, 0).get(new CompanyNumberAsync.OkCallback() {
			// 在查询线程上回调
			@Override
			public void callback(String result, String host, String dbNumber, boolean free) {
				// Any result that starts with "ERR" is an error code passed to lookupError;
				// anything else counts as success. Example: "ERR2" shows the expired-license
				// message.
				if (result.startsWith("ERR")) {
					fail(lookupError(result));
				} else {
					// The host is written to preferences before signIn runs.
					CommonHelper.setConfigSingleStringKey(cxt, "Host", host);
					signIn(dbNumber, user, password);
				}
			}
		});
	}

	/**
	 * Unknown codes, including any other "ERR" value, map to the network-failure message.
	 */
	private static String lookupError(String code) {
		switch (code) {
		case "ERR1":
			return "公司编号不存在";
		case "ERR2":
			return "公司的授权已过期";
		case "ERR3":
			return "该公司没有这个用户";
		default:
			return "连接服务器失败,请检查网络";
		}
	}

	/**
	 * Runs on the lookup thread, so UI work here must go through runOnUiThread or fail().
	 */
	private void signIn(String dbNumber, String user, String password) {
		// 换了帐套时职员要全部重新下载
		boolean full = TextUtils.isEmpty(CommonHelper.getConfigSingleStringKey(cxt, "FiltrationTime"))
				|| !dbNumber.equals(CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", dbNumber);
			map.put("UserNumber", user);
			map.put("Password", password);
			// Property 0 of the SOAP reply is parsed as a ResponseResult; a failed result reports
			// its own error message.
			ResponseResult rr = XmlHelper.deResponseResultSerialize(ServiceHelper.Invoke("UserLogin", map, cxt).getProperty(0).toString());
			if (!rr.isSuccess()) {
				fail(rr.getErrorMessage());
				return;
			}
			// The LoginInfo XML is read from rr.toString().
			save(dbNumber, (LoginInfo) XmlHelper.deCommonDataSerialize(LoginInfo.class, rr.toString()));
		} catch (Exception e) {
			fail("登录失败:" + e.getMessage());
			return;
		}
		// The application context is passed to the downloads, not this activity, which finishes
		// right after.
		Context app = getApplicationContext();
		// A full download when the database changed or none was done before; otherwise only the
		// employees new since the filtration time.
		if (full) {
			new DownloadEmployeesByPageAsync(app).download();
		} else {
			new DownloadNewEmployeeByFiltrationTimeAsync(app).download();
		}
		// Departments are downloaded on every successful login.
		new DownloadDepartmentByPageAsync(app).download();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingBar();
				startActivity(new Intent(cxt, MainActivity.class));
				finish();
			}
		});
	}

	private void save(String dbNumber, LoginInfo info) {
		PersonalData data = info.getPersonalData();
		SysProfile profile = info.getSysProfile();
		// An empty API version becomes 0. A non-numeric value throws NumberFormatException, which
		// signIn reports as a login failure.
		Config.ApiVersion = TextUtils.isEmpty(profile.getApiVersion()) ? 0 : Integer.parseInt(profile.getApiVersion());
		Config.Distance = profile.getKaoqinDistance();
		Config.NotWfWorkFlowDefID = info.isNotWfWorkFlowDefID();
		CommonUtils.IsEditPersonalInfo = profile.getIsEditPersonalInfo();
		CommonUtils.IsUseInterOrder = profile.getIsUseInterOrder();
		CommonUtils.isWeiYueJinDamages = profile.isWeiYueJinDamages();
		CommonUtils.iseosysInOutBillQtyControl = profile.isIseosysInOutBillQtyControl();
		CommonUtils.isFWPGMustInputMaterial = profile.isFWPGMustInputMaterial();
		CommonUtils.isMustInputMaterialUse = profile.isMustInputMaterialUse();
		CommonUtils.isCBXMMustInputMaterial = profile.isCBXMMustInputMaterial();
		CommonUtils.isIsworkClassMendProgram = profile.isIsworkClassMendProgram();
		// commit() writes synchronously, so these values are stored before signIn moves on.
		getSharedPreferences("Config", MODE_PRIVATE).edit()
				.putString("DbNumber", dbNumber)
				.putInt("UserID", data.getUserID())
				.putInt(Config.EMPLOYEEID, data.getEmployeeID())
				.putString("Contact", data.getName())
				.putString("DeptName", data.getDeptName())
				.putInt("ApiVersion", Config.ApiVersion)
				.putInt("EType", profile.getEType())
				.putInt("ImageUploadLimit", profile.getImageUploadLimit())
				.putBoolean("isUnderLine", false)
				.commit();
		// The same profile is mirrored into static SelfInfo fields for the rest of the session.
		SelfInfo.IsNonetLogin = false;
		SelfInfo.UserID = data.getUserID();
		SelfInfo.EmployeeID = data.getEmployeeID();
		SelfInfo.DepartmentID = data.getDepartmentID();
		SelfInfo.Name = data.getName();
		SelfInfo.DeptName = data.getDeptName();
		SelfInfo.GangWei = data.getGangWei();
		SelfInfo.Mobile = data.getMobile();
		SelfInfo.Phone = data.getPhone();
		SelfInfo.email = data.getEmail();
		SelfInfo.culturedegree = data.getCulturedegree();
		SelfInfo.birthday = data.getBirthday();
		SelfInfo.birthaddress = data.getBirthaddress();
		SelfInfo.address = data.getAddress();
		new SelfInfoDb().save(data);
		// The database is closed right after the profile row is saved.
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Called from the background thread, so the loading bar and alert are handled on the UI
	 * thread.
	 */
	private void fail(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideLoadingBar();
				alert(msg);
			}
		});
	}
}
