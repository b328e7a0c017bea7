/*
 * Lists the departments stored locally and returns the one that is tapped. The table is read once
 * in onCreate and the database is closed right away. The list rows use the same order as the
 * query, so a row position indexes straight into it. The result carries the department id both as
 * a value and as a string tag.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.ContentValue;
import jeez.pms.bean.Dept;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DeptDb;

/**
 * 选择部门：列出本地部门表（登录时下载），点一行返回 "SelectValue"（ContentValue：Value 部门ID，Text 名称）。
 * 标题由 "param" 传入
 */
public class SelectDeptAndOrgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_dept);
		((TextView) findViewById(R.id.titlestring)).setText(getIntent().getStringExtra("param"));
		ImageButton back = (ImageButton) findViewById(R.id.bt_back);
		back.setImageResource(R.drawable.imageback);
		back.setBackgroundResource(R.drawable.btn_back_bg);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The query runs once. The list is final so the click listener can read it, and the
		// database is closed immediately after.
		final List<Dept> depts = new DeptDb().query();
		DatabaseManager.getInstance().closeDatabase();
		List<String> names = new ArrayList<String>();
		for (Dept d : depts) {
			// Row text is number, a space, then the name, in query order, so a row position equals
			// the index into depts.
			names.add(d.getNumber() + " " + d.getName());
		}
		ListView lv = (ListView) findViewById(R.id.lv_dept);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.jz_item_textview_left, names));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ContentValue value = new ContentValue();
				value.setValue(depts.get(position).getDeptID());
				value.setText(depts.get(position).getName());
				// Tag repeats the department id as a string.
				value.setTag(String.valueOf(depts.get(position).getDeptID()));
				// Returns RESULT_OK with the chosen department and closes.
				setResult(RESULT_OK, new Intent().putExtra("SelectValue", value));
				finish();
			}
		});
	}
}
