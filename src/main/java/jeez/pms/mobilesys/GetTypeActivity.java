/*
 * Lets the user pick one value for a flow form field from a list loaded from the server, and
 * returns the pick to the caller. The caller passes a FlowInfoContentValue, a view id and a view
 * type. The data type's first character picks the request: "+" loads reference forms, anything
 * else loads plain items, and one fixed id pair on a new enough API loads a third source. Async
 * callbacks store results in fields and post what codes to the handler, which binds a TypeAdapter
 * or ReferenceAdapter on the main thread and reveals the search box. The search box filters the
 * bound adapter, and a row tap writes the pick into the content value and finishes with result
 * code 1.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.ReferenceAdapter;
import jeez.pms.adapter.TypeAdapter;
import jeez.pms.asynctask.GetPlannedCoursesAsync;
import jeez.pms.asynctask.GetReferenceFormDataAsync;
import jeez.pms.asynctask.GetTypeByEntityAsync;
import jeez.pms.bean.CommonItem;
import jeez.pms.bean.CommonItems;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.ReferenceForm;
import jeez.pms.bean.ReferenceFormValue;
import jeez.pms.bean.ReferenceForms;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.xlistview.XListView;
import jeez.pms.view.SearchView;

/**
 * 选择类型页面
 */
public class GetTypeActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageButton bt_back;
	private TextView titlestring, tv_confirm;
	/**
	 * Full unfiltered item list from the last successful plain-item load; filtering builds new
	 * lists from it and an empty search restores it.
	 */
	private List<CommonItem> list;
	private XListView listView;
	private Context cxt;
	/**
	 * Only one of adapter and referenceAdapter is set by a load; a non-null referenceAdapter is
	 * what makes the row tap and the empty-search reset act in reference mode.
	 */
	private TypeAdapter adapter;
	private ReferenceAdapter referenceAdapter;
	/**
	 * Starts as an empty holder so the handler and the filter can call getLists before any
	 * reference load; a reference response replaces it, possibly with null.
	 */
	private ReferenceForms referenceForms = new ReferenceForms();
	private int UserID;
	private SearchView svSearch;// 搜索组件

	private FlowInfoContentValue contentValue;
	private int viewId;
	private int viewType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gettype);
		CommonHelper.initSystemBar(this);
		cxt = this;
		AppManager.getAppManager().addActivity(this);
		CrashHandler.getInstance().init(this);
		UserID = CommonHelper.getConfigSingleIntKey(cxt, "UserID");

		Intent intent = getIntent();
		// Both ids default to 0 when missing and are sent back unchanged in the result so the
		// caller can route the pick to the right field.
		viewId = intent.getIntExtra("ViewId", 0);
		viewType = intent.getIntExtra("ViewType", 0);
		// Must be present: initViews reads its title and getdata its data type straight away, so a
		// missing extra ends in a NullPointerException.
		contentValue=(FlowInfoContentValue) intent.getSerializableExtra("FlowInfoContentValue");

		// Views are bound before listeners are attached and before the load starts, since both use
		// the view fields.
		initViews();
		setlistener();
		loadingText(cxt);
		filldata();
	}

	private void initViews() {

		bt_back = (ImageButton) findViewById(R.id.bt_back);
		bt_back.setImageResource(R.drawable.imageback);
		bt_back.setBackgroundResource(R.drawable.btn_back_bg);
		titlestring = (TextView) findViewById(R.id.titlestring);
		titlestring.setText(contentValue.getTital());
		svSearch = (SearchView) findViewById(R.id.sv_search);
		// Hidden until a non-empty result is bound, so there is nothing to filter before data
		// arrives.
		svSearch.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.country_lvcountry);
		// Paging is off, and onRefresh and onLoadMore do nothing, so the list shows a single load.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
	}

	private void setlistener() {
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// List positions are one ahead of the data index, so both branches read index
				// position-1 of the list the adapter shows (filtered by the search).
				if (referenceAdapter != null) {//选择的参照类型
					CommonItem item=new CommonItem();
					try {
						// The reference form id is a string; if it does not parse, the exception
						// is printed and the item keeps whatever ID a new CommonItem starts with.
						item.setID(Integer.parseInt(referenceAdapter.list.get(position-1).getID()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Name, number and shown text all come from the form's first value, so each
					// form must hold at least one value or get(0) throws.
					item.setName(referenceAdapter.list.get(position-1).getItems().get(0).getName());
					item.setNumber(referenceAdapter.list.get(position-1).getItems().get(0).getValue());
					contentValue.setInfoText(referenceAdapter.list.get(position-1).getItems().get(0).getValue());
					contentValue.setCommonItem(item);
				} else {
					CommonItem item = adapter.list.get(position - 1);
					contentValue.setCommonItem(item);
					// Shown text joins number and name, e.g. number A01 and name Pump give "A01 -
					// Pump".
					contentValue.setInfoText(item.getNumber() + " - " + item.getName());
				}

				Intent data = new Intent();
				data.putExtra("ViewId", viewId);
				data.putExtra("FlowInfoContentValue", contentValue);
				data.putExtra("ViewType", viewType);
				// Result code 1 carries the updated content value plus the echoed ViewId and
				// ViewType.
				GetTypeActivity.this.setResult(1, data);
				GetTypeActivity.this.finish();

			}
		});

		svSearch.setOnSearchTextChange(new SearchView.OnSearchTextChange() {

			@Override
			public void textChange(Editable s) {
				// Trimmed text drives filtering on every edit; the search and cancel callbacks do
				// nothing.
				filterData(s.toString().trim());
			}

			@Override
			public void search(String searchValue) {
			}

			@Override
			public void cancel(boolean isAll) {
			}

		});
	}

	protected void getdata() {
		String dataType = contentValue.getDataType();
		// The first character of the data type is a marker and the rest must be a decimal id, else
		// parseInt throws on the main thread.
		String sId = dataType.substring(1);
		// This test runs before the "+" check, so a matching id pair on a new enough API wins over
		// the reference branch.
		if (sId.contains("2270964") && contentValue.getColID().contains("2295855") && Config.ApiVersion >= 40750) {
			// 办学计划，接口版本大于等于40750
			GetPlannedCoursesAsync async = new GetPlannedCoursesAsync(cxt, Integer.parseInt(sId));
			async.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object result) {
					// A null result posts nothing, leaving the loading text on screen.
					if (result != null) {
						try {
							Log.i("GetTypeByEntityAsync", result.toString());
							CommonItems commonItems = XmlHelper.deCommonItemsSerialize(result.toString());
							if (commonItems != null) {
								List<CommonItem> list = commonItems.getItems();
								if (list != null && list.size() > 0) {
									// The list is stored in the field before the message is posted
									// so case 2 in the handler finds it.
									GetTypeActivity.this.list = list;
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors and empty results both post code 1 with no object,
							// which shows the not-found text.
							handler.sendEmptyMessage(1);
						}
					}
				}
			});

			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					// The failure object rides in msg.obj so case 1 can show its text in an alert.
					msg.obj = e;
					handler.sendMessage(msg);
				}
			});
			async.execute();

		} else if (dataType.startsWith("+")) {
			// 参照类型
			GetReferenceFormDataAsync async = new GetReferenceFormDataAsync(cxt, Integer.parseInt(sId));
			async.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object result) {
					if (result != null) {
						try {
							Log.i("GetReferenceFormData", result.toString());
							// The field is replaced here, before code 4 is posted, so the handler
							// and the filter read this response.
							referenceForms = XmlHelper.deReferenceFormsSerialize(result.toString());
							if (referenceForms != null && referenceForms.getLists() != null && referenceForms.getLists().size() > 0) {
								handler.sendEmptyMessage(4);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});

			async.FailedListenerSource.addListener(new MyEventListener() {

				@Override
				public void doEvent(Object sender, Object e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			});
			async.execute();

		} else {
			// Any other data type loads plain items with the same success and failure handling as
			// the first branch.
			GetTypeByEntityAsync async = new GetTypeByEntityAsync(cxt, Integer.parseInt(sId));
			async.OkListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object result) {
					if (result != null) {
						try {
							Log.i("GetTypeByEntityAsync", result.toString());
							CommonItems commonItems = XmlHelper.deCommonItemsSerialize(result.toString());
							if (commonItems != null) {
								List<CommonItem> list = commonItems.getItems();
								if (list != null && list.size() > 0) {
									GetTypeActivity.this.list = list;
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}
			});

			async.FailedListenerSource.addListener(new MyEventListener() {
				@Override
				public void doEvent(Object sender, Object e) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = e;
					handler.sendMessage(msg);
				}
			});
			async.execute();
		}
	}

	private void filldata() {
		// The load is started through the handler, so it runs on the main thread after onCreate
		// returns.
		handler.sendEmptyMessage(3);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					alert(msg.obj.toString(), true);
				} else {
					mLoading.setText("未找到相关数据");
				}
				break;
			case 3:
				getdata();
				break;
			case 2:
				// Both bind cases recheck for data and show the search box and hide the loading
				// text only when there is some.
				if (list != null && list.size() > 0) {
					adapter = new TypeAdapter(cxt, list);
					listView.setAdapter(adapter);
					svSearch.setVisibility(View.VISIBLE);
					hideLoadingText();
				} else {
					mLoading.setText("未找到相关数据");
				}
				break;
			case 4:
				if (referenceForms.getLists() != null && referenceForms.getLists().size() > 0) {
					referenceAdapter = new ReferenceAdapter(cxt, referenceForms.getLists());
					listView.setAdapter(referenceAdapter);
					svSearch.setVisibility(View.VISIBLE);
					hideLoadingText();
				} else {
					mLoading.setText("未找到相关数据");
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 根据输入内容过滤数据
	 */
	private void filterData(String input) {

		// An empty query restores the full list of whichever adapter is bound.
		if (TextUtils.isEmpty(input)) {
			if (referenceAdapter != null) {
				referenceAdapter.setData(referenceForms.getLists());
			} else {
				if (adapter != null) {
					adapter.setData(list);
				}
			}

		} else {
			// The reference branch runs whenever the reference holder has a list; only otherwise
			// are plain items filtered.
			if (referenceForms != null && referenceForms.getLists() != null) {
				List<ReferenceForm> newList = new ArrayList<ReferenceForm>();
				for (ReferenceForm referenceForm : referenceForms.getLists()) {
					for(ReferenceFormValue value:referenceForm.getItems()){
						// Values whose name mentions a date or a time are skipped, so only other
						// fields are matched.
						if(value.getName()!=null&&(value.getName().contains("日期")||value.getName().contains("时间"))){
							continue;
						}
						// Matching is a case-insensitive substring test, e.g. input "ab" matches
						// value "XABY", and break adds each form at most once even when several
						// values match.
						if(value.getValue()!=null&&value.getValue().toLowerCase().contains(input.toLowerCase())){
							newList.add(referenceForm);
							break;
						}
					}
				}
				if(referenceAdapter!=null){
					referenceAdapter.setData(newList);
				}
			} else {
				if (list != null) {
					List<CommonItem> newList = new ArrayList<CommonItem>();
					for (CommonItem item : list) {
						// An item is kept when its name or number contains the input, ignoring
						// case and skipping null fields.
						if ((item.getName() != null && item.getName().toLowerCase().contains(input.toLowerCase())) || (item.getNumber() != null && item.getNumber().toLowerCase().contains(input.toLowerCase()))) {
							newList.add(item);
						}
					}
					if (adapter != null) {
						adapter.setData(newList);
					}
				}
			}
		}
	}

}
