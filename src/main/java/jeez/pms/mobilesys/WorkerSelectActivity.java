/*
 * Picks one or more employees from the local employee table. The intent sets the mode, an optional
 * candidate id list and the title. load() re-queries on every search edit and rebuilds the rows
 * from mList, restoring checks from mChecked. mChecked holds the ids checked across all filters;
 * confirm() walks the whole table again, so checked employees hidden by the current filter are
 * still returned.
 */
package jeez.pms.mobilesys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jeez.pms.bean.Employee;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.view.ClearEditText;

/**
 * 选择职员（本地职员表）。param "single"：点一人即返回 employee；"more"：勾选后确定，返回 id、name（以 ';' 分隔）。
 * key：候选职员ID（',' 或 ';' 分隔），预先勾选，给出时只列出这些职员；title：标题。返回码为 1。
 */
public class WorkerSelectActivity extends Activity {

	/**
	 * True only for param "more"; any other value, or none, means single selection.
	 */
	private boolean mMore;
	/**
	 * Candidate ids from "key"; when empty, every employee is listed.
	 */
	private final Set<Integer> mKeys = new HashSet<Integer>();
	/**
	 * Checked ids. This set outlives filtering, unlike the ListView's own check state, which is
	 * reset on each reload.
	 */
	private final Set<Integer> mChecked = new HashSet<Integer>();
	/**
	 * Rows currently shown; position i of the list is mList.get(i).
	 */
	private final List<Employee> mList = new ArrayList<Employee>();
	private ListView lv_employee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_select);
		Intent intent = getIntent();
		mMore = "more".equals(intent.getStringExtra("param"));
		String key = intent.getStringExtra("key");
		if (!TextUtils.isEmpty(key)) {
			// Splits on commas and semicolons and skips blank pieces. Example: "3,5;;7" gives 3, 5
			// and 7. A non-numeric piece throws NumberFormatException.
			for (String id : key.split("[,;]")) {
				if (!TextUtils.isEmpty(id.trim())) {
					mKeys.add(Integer.valueOf(id.trim()));
				}
			}
		}
		// Every candidate starts out checked.
		mChecked.addAll(mKeys);
		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.titlestring)).setText(title);
		}
		findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View confirm = findViewById(R.id.bt_confirm);
		// The confirm button only shows in multiple mode.
		confirm.setVisibility(mMore ? View.VISIBLE : View.GONE);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		lv_employee = (ListView) findViewById(R.id.lv_employee);
		lv_employee.setChoiceMode(mMore ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		lv_employee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Employee employee = mList.get(position);
				if (!mMore) {
					setResult(1, new Intent().putExtra("employee", employee));
					finish();
				} else if (lv_employee.isItemChecked(position)) {
					mChecked.add(employee.getEmployeeID());
				} else {
					mChecked.remove(employee.getEmployeeID());
				}
			}
		});
		((ClearEditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-queries the table with the trimmed text.
				load(s.toString().trim());
			}
		});
		load("");
	}

	/** 按姓名或编号过滤职员并显示，已勾选的保持勾选 */
	private void load(String filter) {
		mList.clear();
		for (Employee employee : query(filter)) {
			// With candidates given, employees outside them are dropped even if they match the
			// search.
			if (mKeys.isEmpty() || mKeys.contains(employee.getEmployeeID())) {
				mList.add(employee);
			}
		}
		List<String> names = new ArrayList<String>();
		for (Employee employee : mList) {
			names.add(employee.getName() + "(" + employee.getNumber() + ")");
		}
		// Checkbox rows in multiple mode, plain rows otherwise.
		lv_employee.setAdapter(new ArrayAdapter<String>(this, mMore ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_1, names));
		// The new adapter clears the checks, so they are restored from mChecked.
		for (int i = 0; i < mList.size(); i++) {
			lv_employee.setItemChecked(i, mChecked.contains(mList.get(i).getEmployeeID()));
		}
	}

	/** 返回勾选的职员（不论是否在当前过滤结果中）；一个未选时如返回键，不带数据 */
	private void confirm() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// The full table is queried, not mList, so checked employees hidden by the current filter
		// are included, in table order. Example: checked 5 and 9 with only 9 visible gives "5;9"
		// when 5 comes first in the table.
		for (Employee employee : query("")) {
			if (mChecked.contains(employee.getEmployeeID())) {
				// No separator before the first entry, so there is no leading ';'.
				String separator = ids.length() == 0 ? "" : ";";
				ids.append(separator).append(employee.getEmployeeID());
				names.append(separator).append(employee.getName());
			}
		}
		// With nothing checked no result is set, and the caller sees a cancel.
		if (ids.length() > 0) {
			setResult(1, new Intent().putExtra("id", ids.toString()).putExtra("name", names.toString()));
		}
		finish();
	}

	private List<Employee> query(String filter) {
		List<Employee> list = new EmployeeDb().query(filter);
		// The database is closed after every query.
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}
}
