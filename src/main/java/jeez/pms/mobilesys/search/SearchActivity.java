/*
 * Lets the user pick one related record for an editable flow field. onCreate reads the field's
 * view ID, view type and FlowInfoContentValue from the launching intent. getData then starts one
 * of three background loads, chosen by the field's data type. A successful load fills either list
 * or referenceForms, and the handler only shows an alert when nothing usable arrived. Each text
 * change rebuilds tempData from whichever source is loaded, keyed by the source index. Tapping a
 * row writes the chosen item into the content value and returns it to the caller with result code
 * 1.
 */
package jeez.pms.mobilesys.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import jeez.pms.adapter.search.SearchAdapter;
import jeez.pms.asynctask.GetPlannedCoursesAsync;
import jeez.pms.asynctask.GetReferenceFormDataAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.ReferenceForm;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.bean.ReferenceForms;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.ClearEditText;

/**
 * @description：关联表单等搜索页面
 */

public class SearchActivity extends BaseActivity
{
	private ClearEditText etSearch;//输入框
	private ListView lvContent;//显示数据
	private Button btnCancel;//返回
	private FlowInfoContentValue contentValue;//可输入字段当前值
	private int viewId;//可输入view的id
	private int viewType;//可输入view的类型
	private List<CommonItem> list;//流程内相关联项目等数据
	private ReferenceForms referenceForms;//各类字段关联的表单等数据

	private SearchAdapter adapter;
	/**
	 * Keys are indices into list or referenceForms.getLists(), appended in ascending order by
	 * filterData; the click handler reads keyAt(i) to map a tapped row back to its source entry.
	 */
	SparseArray<String> tempData=new SparseArray<>();//临时需要显示的数据

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Runs on the main thread. What 1 carries a failure text, or null for the generic
			// message. What 2 and 4 follow a successful load of list or referenceForms, so they
			// only alert if that field is still null.
			switch (msg.what)
			{
				case 1:
					if (msg.obj != null)
					{
						alert(msg.obj.toString(), true);
					} else
					{
						alert("未找到相关数据", true);
					}
					break;
				case 2:
					if (null == list)
					{
						alert("未找到相关数据", true);
					}
					break;
				case 4:
					if (null == referenceForms)
					{
						alert("未找到相关数据", true);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
		// init must follow initView because it sets the adapter on lvContent and the hint on
		// etSearch; getData comes last because it reads the contentValue that init pulled from the
		// intent.
		init();
		getData();
	}

	private void init()
	{
		Intent intent = this.getIntent();
		viewId = intent.getIntExtra("ViewId", 0);
		viewType = intent.getIntExtra("ViewType", 0);
		contentValue = (FlowInfoContentValue) intent.getSerializableExtra("FlowInfoContentValue");

		adapter = new SearchAdapter(this,tempData);
		lvContent.setAdapter(adapter);
		if (contentValue != null)
		{
			etSearch.setHint("请输入" + contentValue.getTital());
		}
	}

	private void initView()
	{
		etSearch = $(ClearEditText.class, R.id.filter_edit);
		lvContent = $(ListView.class, R.id.lv_content);
		btnCancel = $(Button.class, R.id.search_button);

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		//根据输入的搜索内容过滤可关联的数据
		etSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Nothing is shown until the user types, because filterData leaves tempData empty
				// for an empty query.
				filterData(s.toString().trim());
			}
		});

		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// For example, if only entries 3 and 7 matched the query, tapping the second row
				// gives key 7.
				int key=tempData.keyAt(i);
				// The rows came from list whenever it was loaded (filterData prefers it), otherwise
				// from referenceForms.
				if (list == null)
				{
					CommonItem item = new CommonItem();
					try
					{
						// A reference form's ID is a string; if it is not numeric the exception is
						// printed and the ID is left unset, but the name and number are still
						// filled in below.
						item.setID(Integer.parseInt(referenceForms.getLists().get(key).getID()));
					} catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
					// Only the form's first item is used, both for the name and for the number and
					// displayed text.
					item.setName(referenceForms.getLists().get(key).getItems().get(0).getName());
					item.setNumber(referenceForms.getLists().get(key).getItems().get(0).getValue());
					contentValue.setInfoText(referenceForms.getLists().get(key).getItems().get(0).getValue());
					contentValue.setCommonItem(item);
				} else
				{
					CommonItem item = list.get(key);
					contentValue.setCommonItem(item);
					// The displayed text uses the same "number - name" layout as the filtered
					// rows, but in the item's original case.
					contentValue.setInfoText(item.getNumber() + " - " + item.getName());
				}

				Intent intent = new Intent();
				intent.putExtra("ViewId", viewId);
				intent.putExtra("FlowInfoContentValue", contentValue);
				intent.putExtra("ViewType", viewType);
				// Result code 1 together with the ViewId and ViewType extras lets the caller find
				// the field to update; the cancel button finishes without setting a result.
				setResult(1, intent);
				finish();
			}
		});
	}

	/**
	 * 获取相关数据
	 */
	private void getData()
	{
		// The first character of the data type selects the source, with '+' meaning reference-form
		// data, and the rest must parse as an int entity ID. For example, "+123" gives entityID
		// "123", which fails the first test and takes the reference-form branch.
		String dataType = contentValue.getDataType();
		String entityID = dataType.substring(1);


		// Planned courses are requested only for this specific entity and column pairing, and only
		// when Config.ApiVersion is at least 40750; otherwise the choice falls through to the
		// prefix check.
		if (entityID.contains("2270964") && contentValue.getColID().contains("2295855") && Config.ApiVersion >= 40750)
		{
			GetPlannedCoursesAsync async = new GetPlannedCoursesAsync(SearchActivity.this, Integer.parseInt(entityID));
			async.OkListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					// A null response or an empty item list sends no message, so list stays null
					// and no alert appears.
					if (null != o1)
					{
						try
						{
							CommonItems items = XmlHelper.deCommonItemsSerialize(o1.toString());
							if (null != items)
							{
								List<CommonItem> lstItems = items.getItems();
								if (null != lstItems && lstItems.size() > 0)
								{
									list = lstItems;
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							// A parse failure sends what 1 with no object, so the handler shows
							// the generic not-found alert.
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					// The failure payload, if any, becomes the alert text through
					// msg.obj.toString().
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = o1;
					handler.sendMessage(message);
				}
			});
			async.execute();
		} else if (dataType.startsWith("+"))
		{
			GetReferenceFormDataAsync async = new GetReferenceFormDataAsync(SearchActivity.this, Integer.parseInt(entityID));
			async.OkListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					if (null != o1)
					{
						try
						{
							// referenceForms is kept even when its list is empty; filterData then
							// simply finds no matches.
							referenceForms = XmlHelper.deReferenceFormsSerialize(o1.toString());
							if (null != referenceForms && null != referenceForms.getLists() && referenceForms.getLists().size() > 0)
							{
								handler.sendEmptyMessage(4);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = o1;
					handler.sendMessage(message);
				}
			});
			async.execute();
		} else
		{
			// Any other data type loads the entity's type items into list, using the same parsing
			// and messages as the planned-course branch.
			GetTypeByEntityAsync async = new GetTypeByEntityAsync(SearchActivity.this, Integer.parseInt(entityID));
			async.OkListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					if (null != o1)
					{
						try
						{
							CommonItems items = XmlHelper.deCommonItemsSerialize(o1.toString());
							if (null != items)
							{
								List<CommonItem> lstItems = items.getItems();
								if (null != lstItems && lstItems.size() > 0)
								{
									list = lstItems;
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});
			async.FailedListenerSource.addListener(new MyEventListener()
			{
				@Override
				public void doEvent(Object o, Object o1)
				{
					Message message = handler.obtainMessage();
					message.what = 1;
					message.obj = o1;
					handler.sendMessage(message);
				}
			});
			async.execute();
		}
	}

	/**
	 * 搜索过滤数据
	 */
	private void filterData(String value)
	{
		tempData.clear();//临时数据
		// An empty or all-blank query leaves tempData cleared, so the list shows no rows.
		if (!TextUtils.isEmpty(value))// 过滤的str不为空
		{
			value = value.toLowerCase();// 与小写的数据比较
			// list is searched in preference to referenceForms; getData fills at most one of them.
			if (null != list)//本地项目等相关数据
			{
				for (int i = 0; i < list.size(); i++)
				{
					String name = list.get(i).getName().toLowerCase();
					String number = list.get(i).getNumber().toLowerCase();
					// Matching is a case-insensitive substring test on name or number. For
					// example, the query "ab" matches number "AB-01" with name "Pump" and stores
					// the row "ab-01 - pump", in lower case.
					if (name.contains(value) || number.contains(value))
					{
						tempData.append(i, number + " - " + name);
					}
				}
			} else if (null != referenceForms && null != referenceForms.getLists())
			{
				List<ReferenceForm> lists = referenceForms.getLists();
				for (int j = 0; j < lists.size(); j++)
				{
					// Forms without items are skipped. Only the first two values are searched and
					// shown, and they keep their original case, unlike the list branch.
					if (null != lists.get(j).getItems() && lists.get(j).getItems().size() > 0)
					{
						ReferenceFormValue first = lists.get(j).getItems().get(0);
						ReferenceFormValue second = null;
						if (lists.get(j).getItems().size() > 1)
						{
							second = lists.get(j).getItems().get(1);
						}
						if (first.getValue().toLowerCase().contains(value) || (second != null && second.getValue().toLowerCase().contains(value)))
						{
							tempData.append(j, first.getValue() + (second != null ? " - " + second.getValue() : ""));
						}
					}
				}
			}
		}
		// The adapter is notified even when nothing matched, so rows from the previous query
		// disappear.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending alert messages so none are handled after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
