/*
 * Shows the user's personal details read from the local SelfInfoDb. onCreate binds the views, then
 * initData fills the name, department and post, email, birthday, native place, address, the phone
 * and mobile lists, and the head image. The edit button opens EditSelfInfoActivity with request
 * code 1 unless the editing flag blocks it, and a result of 1 reruns initData to refresh the
 * screen. The head image path is built from the configured DbNumber plus the employee ID; tapping
 * the image passes that file to CommonHelper.openDownload.
 */
package jeez.pms.mobilesys.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.PersonalData;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.EditSelfInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.MyListView;

/**
 * @description：个人资料
 */

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener
{

	private ImageButton ib_back;//返回
	private ImageButton ib_edit;//编辑
	private Button bt_tlist;
	private TextView title;//标题
	private MyListView mlv_mobile,mlv_telephone;//手机号,电话
	private TextView tv_name,tv_department,tv_mobile,tv_telephone,tv_email,tv_birthday,tv_native_place,tv_address;

	private ImageView iv_head;//头像

	/**
	 * initData sets this before calling setHead; both setHead and showBigHead append it to the
	 * DbNumber to name the head image file.
	 */
	private String EmployeeID="";//用作头像保存

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏掉顶部导航条
		setContentView(R.layout.activity_selfinfo);
		CommonHelper.initSystemBar(this);// 沉浸状态栏
		initView();
		initData();//初始化数据
	}

	private void initView()
	{
		this.title = this.$(TextView.class, R.id.titlestring);
		this.title.setText("个人资料");
		this.ib_edit = this.$(ImageButton.class, R.id.ib_edit);
		this.ib_edit.setVisibility(View.VISIBLE);
		this.bt_tlist = this.$(Button.class, R.id.bt_tlist);
		this.bt_tlist.setVisibility(View.GONE);
		this.ib_back = this.$(ImageButton.class, R.id.bt_back);
		this.ib_back.setVisibility(View.VISIBLE);
		this.ib_back.setImageResource(R.drawable.imageback);

		iv_head = this.$(ImageView.class, R.id.iv_head);

		this.tv_name = this.$(TextView.class, R.id.tv_name);
		this.tv_department = this.$(TextView.class, R.id.tv_department);

		mlv_mobile = this.$(MyListView.class,R.id.mlv_mobile);
		mlv_telephone = this.$(MyListView.class,R.id.mlv_telephone);
		// The number lists are disabled, so their rows do not respond to taps.
		mlv_mobile.setEnabled(false);
		mlv_telephone.setEnabled(false);
		this.tv_email = this.$(TextView.class, R.id.tv_email);
		this.tv_email.setTextColor(getResources().getColor(R.color.gray_font));
		this.tv_birthday = this.$(TextView.class, R.id.tv_birthday);
		this.tv_native_place = this.$(TextView.class, R.id.tv_native_place);
		this.tv_address = this.$(TextView.class, R.id.tv_address);
		this.ib_edit.setOnClickListener(this);
		this.ib_back.setOnClickListener(this);

		iv_head.setOnClickListener(this);
	}


	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ib_edit){//编辑信息
			// A flag value of 1 blocks editing, and the user only gets a toast.
			if(1 == CommonUtils.IsEditPersonalInfo){
				ToastUtil.toastLong(getApplicationContext(),"抱歉，您没有编辑个人资料的权限");
				return;
			}
			Intent intent = new Intent(SelfInfoActivity.this,EditSelfInfoActivity.class);
			intent.putExtra("param",1);
			// Request code 1 is matched in onActivityResult, which reloads the data when the
			// editor returns result code 1.
			startActivityForResult(intent,1);
		} else if (id == R.id.bt_back){
			finish();
		}else if (id == R.id.iv_head){
			showBigHead();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		SelfInfoDb db = new SelfInfoDb();
		PersonalData data = db.getPersonalData();
		// The database is closed right after the single read; the rest of the method only uses the
		// returned PersonalData.
		DatabaseManager.getInstance().closeDatabase();

		EmployeeID="";

		String name = data.getName();
		String deptName = data.getDeptName();
		String gangWei = data.getGangWei();
		String Email = data.getEmail();
		String Phone = data.getPhone();
		String Mobile = data.getMobile();
		String Birthday = data.getBirthday();
		String BirthAddress = data.getBirthaddress();
		String Address = data.getAddress();

		EmployeeID = String.valueOf(data.getEmployeeID());

		tv_name.setText(TextUtils.isEmpty(name) ? "" : name);
		// The post is appended with " - " only when present. For example, department "Sales" and
		// post "Manager" give "Sales - Manager", while the department alone gives "Sales".
		tv_department.setText((TextUtils.isEmpty(deptName)? "" : deptName) + (TextUtils.isEmpty(gangWei) ? "" : " - " +gangWei));
		tv_email.setText(TextUtils.isEmpty(Email) ? "" : Email);
		if(!TextUtils.isEmpty(Phone)){
			// Several numbers may be separated by '/'; they are turned into commas because bind
			// splits on commas, so "123/456" shows two rows.
			bind(Phone.replaceAll("/",","),mlv_telephone);
		}else{
			// Binding an empty value sets an adapter with no rows, which also clears rows left
			// from an earlier load when initData reruns.
			bind("",mlv_telephone);
		}
		if(!TextUtils.isEmpty(Mobile)){
			bind(Mobile.replaceAll("/",","),mlv_mobile);
		}else{
			bind("",mlv_mobile);
		}
		tv_birthday.setText(TextUtils.isEmpty(Birthday) ? "" : Birthday);
		tv_native_place.setText(TextUtils.isEmpty(BirthAddress) ? "" : BirthAddress);
		tv_address.setText(TextUtils.isEmpty(Address) ? "" : Address);

		//设置头像
		setHead();
	}

	/**
	 * 设置头像
	 */
	private void setHead() {
		String num = CommonHelper.getConfigSingleStringKey(this, "DbNumber");
		// For example, DbNumber "01" and employee ID 25 give savePath + "0125.jhi".
		String imgPath = CommonUtils.savePath + num + EmployeeID+".jhi";

		CommonUtils.setUserHeadImg(this, iv_head, imgPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case 1:
				if(resultCode == 1){
					initData();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 查看大图
	 */
	private void showBigHead() {
		String num = CommonHelper.getConfigSingleStringKey(this, "DbNumber");
		String imgPath = CommonUtils.savePath + num + EmployeeID+".jhi";
		File file = new File(imgPath);
		// If no head image has been saved, tapping the head does nothing.
		if (file.exists()) {
			String extras = ".jpg";
			if (imgPath.contains(".")) {
				extras = imgPath.substring(imgPath.indexOf("."));
			}
			// The .jhi suffix is replaced with .jpg, so the file is passed to openDownload as a
			// JPEG.
			if (extras.contains("jhi")) {
				extras = ".jpg";
			}
			CommonHelper.openDownload(imgPath, this, extras);
		}
	}

	private void bind(String value,MyListView listView) {
		List<String> mlist = new ArrayList<String>();
		if(!TextUtils.isEmpty(value)){
			// A value without a comma becomes a single row. String.split drops trailing empty
			// strings, so "123," also gives one row.
			if(value.indexOf(",") > -1){
				String[] mStrings = value.split(",");
				if(mStrings != null){
					for(int i = 0; i < mStrings.length; i++){
						mlist.add(mStrings[i]);
					}
				}
			}else{
				mlist.add(value);
			}
		}
		MyAdapter adapter = new MyAdapter(SelfInfoActivity.this,
				0, mlist);
		listView.setAdapter(adapter);
	}

	/**
	 * getView is overridden and inflates item_phone_num itself, so the row resource ID 0 passed to
	 * the ArrayAdapter constructor is not used for rows.
	 */
	class MyAdapter extends ArrayAdapter {
		private Context context;
		private List<String> list;
		public MyAdapter(Context context, int textViewResourceId,
									List<String> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.list = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the text and color are set on every call so a reused row
			// never shows a stale number.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_num, null);
			}
			TextView item = (TextView) convertView.findViewById(R.id.tv_phone_num);
			item.setText(this.list.get(position));
			item.setTextColor(getResources().getColor(R.color.gray_font));
			return convertView;
		}
	}
}
