/*
 * Shows the user's mail as a pull-to-refresh, load-more list and opens the matching detail or bill
 * screen for a tapped row. Requests run through GetWorkDataListAsync, whose success and failure
 * listeners post messages to one Handler. Pull and load-more gestures also reach that handler, as
 * messages 3 and 4, so all list and view updates happen in handleMessage. Paging uses mLastID: a
 * refresh resets it to 0 and replaces itemList when the reply arrives, and each reply stores the
 * last row's getLastID for the next load-more. When mEntityID is 0, the first load waits for an
 * "emailreceive" broadcast, and returning from a detail screen with result 1 or 2 reloads the
 * list.
 */
package jeez.pms.mobilesys.emails;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MyApplicationAdapter;
import jeez.pms.asynctask.GetWorkDataListAsync;
import jeez.pms.bean.Email;
import jeez.pms.bean.Journal;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CheckExamineActivity;
import jeez.pms.mobilesys.CheckWorkActivity;
import jeez.pms.mobilesys.ComplainActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.DeviceActivity;
import jeez.pms.mobilesys.DeviceMaintainActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.LegacyProject.LegacyProjectActivity;
import jeez.pms.mobilesys.MeetingRoomActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.VehicleRequestActivity;
import jeez.pms.mobilesys.affix.NewAffixActivity;
import jeez.pms.mobilesys.bookborrow.BookBorrowActivity;
import jeez.pms.mobilesys.businessmanage.CustomerTraceListActivity;
import jeez.pms.mobilesys.calendar.NewCalendarActivity;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.journal.SendJournalActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseBorrowActivity;
import jeez.pms.mobilesys.licenseborrow.LicenseReturnActivity;
import jeez.pms.mobilesys.material.NewMaterialBillActivity;
import jeez.pms.mobilesys.overtimeapply.OvertimeApplyActivity;
import jeez.pms.mobilesys.tiaoxiu.NewTiaoxiuActivity;
import jeez.pms.mobilesys.travelapply.NewTravelApplyActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.mobilesys.vacationapply.VacationApplyActivity;
import jeez.pms.mobilesys.xlistview.XListView;

/**
 * Implements the XListView listener so the list's pull-down and pull-up gestures arrive in
 * onRefresh and onLoadMore.
 */
public class EmailListActivity extends BaseActivity implements XListView.IXListViewListener
{
    /**
     * Serves as the request code for every detail or bill screen started here, and is also one of
     * the result codes that trigger a reload in onActivityResult.
     */
    public final static int UNDEAL_FLAG = 1;
    private Context cxt;
    /**
     * Backing list shared with the adapter; only okListener changes it, and the adapter shows the
     * change after message 0 calls notifyDataSetChanged.
     */
    private List<WorkItemInfo> itemList;
    private LinearLayout ll_title;
    private TextView tv_title;
    private XListView listview;

    /**
     * Empty-state text; it stays null until the first empty reply, when handleMessage creates it
     * and adds it over the content, and later replies reuse it.
     */
    private TextView mLoading;
    private ImageButton bt_back;
    private final int PAGESIZE = 10;
    private final int REQUEST_CODE = 1;

    private MyApplicationAdapter adapter;
    
    private boolean isFirstLoading;
    /**
     * Set before a reload request so the next successful reply replaces itemList instead of
     * appending to it; okListener clears it again.
     */
    private boolean isRefresh;
    /**
     * Paging cursor sent with each request; 0 asks for the first page.
     */
    private int mLastID = 0;
    private int mStartIndex;
    /**
     * Tells handleMessage which XListView animation to stop: true after a load-more, false after a
     * pull refresh.
     */
    private boolean isUp = false;
    private int mEntityID = 0;
    private String title;

    // 选中条目的内容，传递给单据页面
    private String content;

    /**
     * Registered only when mEntityID is 0; set to null once unregistered, so onDestroy does not
     * unregister it a second time.
     */
    private MyBroadCast mMyBroadCast;
    
    public EmailListActivity()
    {
        mStartIndex = 0;
        isFirstLoading = true;
        itemList = new ArrayList<WorkItemInfo>();
    }

    /**
     * Built while the activity is constructed, so messages posted from the short worker threads in
     * onCreate, onRefresh and onLoadMore are handled on that thread, where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Every message first restores the list: it hides the loading text, re-enables the
            // list that messages 3 and 4 disable, and stops whichever animation is running.
            hideLoadingText();
            listview.setEnabled(true);
            listview.setVisibility(View.VISIBLE);
            // 停止刷新之类的动画
            if (isUp)
            {
                listview.stopLoadMore();
            }
            else
            {
                listview.stopRefresh();
            }
            // Message 0 follows a successful reply: redraw from itemList, then show a "no data"
            // text if the list is still empty, for example after a first page with 0 rows.
            if (msg.what == 0)
            {
                if (mEntityID == 0)
                {
                    hideLoadingText();
                }
                else
                {
                    mLoading.setVisibility(View.GONE);
                }
                // 通知所配置的适配器发生了变化
                adapter.notifyDataSetChanged();
                if (mLoading != null)
                {
                    mLoading.setVisibility(View.GONE);
                }
                if (itemList.size() == 0)
                {
                    if (mLoading == null)
                    {
                        mLoading = new TextView(cxt);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                        mLoading.setTextSize(16);
                        mLoading.setGravity(Gravity.CENTER);
                        addContentView(mLoading, lp);
                    }
                    mLoading.setVisibility(View.VISIBLE);
                    mLoading.setText("没有找到数据！");
                }
            }
            else if (msg.what == 1)
            {
                // Message 1 shows the loading text and starts a full reload from the first page.
                loadingText(EmailListActivity.this,"正在努力的加载中...");
                refresh();
            }
            else if (msg.what == 2)
            {
                adapter.notifyDataSetChanged();
            }
            else if (msg.what == 3)
            {
                // Message 3 comes from the pull-down gesture: reset the cursor to the first page
                // and mark the reply as a replacement; the list stays disabled until the reply is
                // handled.
                isUp = false;
                mLastID = 0;
                isRefresh = true;
                listview.setEnabled(false);
                getServerData();
            }
            else if (msg.what == 4)
            {
                // Message 4 comes from the pull-up gesture: mLastID is kept, so the request
                // continues after the last row already shown.
                isUp = true;
                mStartIndex++;
                listview.setEnabled(false);
                getServerData();
            }
            else if (msg.what == 6)//提示错误信息
            {
                // Message 6 carries the failure object from failListener, and its text is shown as
                // a toast.
                if (msg.obj != null)
                {
                	Toast.makeText(cxt, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                hideLoadingText();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deptpulltorefresh4);
        cxt = this;
        // Reads the boolean config entry "isUnderLine" into the field inherited from BaseActivity.
        isUnderLine = (CommonHelper.getConfigSingleboolKey(cxt, "isUnderLine"));
        CrashHandler.getInstance().init(this);
        initview();
        setlistener();
        // The list stays hidden until handleMessage shows it after the first reply or error.
        listview.setVisibility(View.GONE);

        // With mEntityID 0 only the loading text is shown, and the first fetch starts when the
        // "emailreceive" broadcast calls refresh; otherwise message 1 starts it at once.
        if (mEntityID == 0)
        {
            loadingText(cxt);
            IntentFilter filter = new IntentFilter();
            filter.addAction("emailfinish");
            filter.addAction("emailreceive");
            mMyBroadCast = new MyBroadCast();
            registerReceiver(mMyBroadCast,filter);
        }
        else
        {
            // Posts message 1 from a worker thread so the first load goes through handleMessage
            // like every other load.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }

    private void initview()
    {
        listview = (XListView) findViewById(R.id.country_lvcountry);
        // Turns on the pull-up footer, whose gesture reaches onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        ll_title = (LinearLayout) findViewById(R.id.layoutl);
        tv_title = (TextView) findViewById(R.id.titlestring);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);

        // The title bar is shown only when title is non-empty.
        if (!TextUtils.isEmpty(title))
        {
            ll_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }

        bt_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void getServerData()
    {
        Log.i("wj", "获取申请1111");
        // The adapter is created once and bound to itemList. Later changes to that list
        // only need notifyDataSetChanged.
        if (adapter == null)
        {
            adapter = new MyApplicationAdapter(cxt, 0, itemList);
            listview.setAdapter(adapter);
        }

        // ----其他的获取由于状态的不同和数据内容的不同，不一样
        // ----加载绑定监听器
        GetWorkDataListAsync listAsync = new GetWorkDataListAsync(cxt, mLastID, 2,-5);
        // Listeners are added to each new task before execute, so its reply reaches okListener or
        // failListener.
        listAsync.OklistenerSource.addListener(okListener);
        listAsync.failListenerSource.addListener(failListener);
        listAsync.execute();
    }

    /**
     * 适用所有页面的点击事件,根据不同的，判断不同的实体
     */
    private void setlistener()
    {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row view's tag is expected to hold its WorkItemInfo; a row without a tag
                // does nothing.
                Object tag = v.getTag();
                if (tag == null)
                {
                    return;
                }
                WorkItemInfo tempEntity = (WorkItemInfo) tag;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (tempEntity != null)
                {
                    // Saved so that GotoNewBill can pass it on as the "content" extra.
                    content = tempEntity.getContent();
                }

                // Picks the target screen by the row's entity ID; cases that set a class break to
                // the shared start below, while the default case opens its own screen and returns.
                switch (tempEntity.getEntityID())
                {
                    // 草稿箱
                    case -4:
                        // There is no break here: drafts fall through to the mail case, so they
                        // also open EmailDetailsActivity, with the extra "box" set to "1".
                        bundle.putString("box","1");
                    // 邮件
                    case -5:
                        Email email = (Email) tempEntity.getEntity();
                        email.setImportanceName(email.getImportanceName());
                        bundle.putSerializable("email",email);
                        intent.setClass(cxt, EmailDetailsActivity.class);
                        break;

                    case 2271098:
                        bundle.putSerializable("Calendar",(Serializable) tempEntity.getEntity());
                        bundle.putBoolean("FromMyApprove",true);
                        intent.setClass(cxt, NewCalendarActivity.class);
                        break;
                    case 2272249:
                        bundle.putSerializable("Journal",(Journal) tempEntity.getEntity());
                        intent.putExtra("FromMyApprove",true);
                        intent.setClass(cxt, SendJournalActivity.class);
                        break;

                    case 2272284:
                        LicenseBorrow borrow = (LicenseBorrow) tempEntity.getEntity();
                        // 待还的借用申请
                        if (borrow.isIsReturn())
                        {
                            intent.putExtra("MsgID", borrow.getMsgID());
                            intent.putExtra("KID",borrow.getID());
                            intent.putExtra("SourceID",borrow.getSourceID());
                            intent.putExtra("Type", 2);

                            intent.setClass(cxt, LicenseBorrowActivity.class);
                        }
                        else
                        // 待办的证照归还申请
                        {
                            bundle.putSerializable("LicenseBorrow",(Serializable) tempEntity.getEntity());
                            intent.setClass(cxt, LicenseReturnActivity.class);
                        }
                        break;
                    default:
                        // Other rows hold an Undeal whose extendData, when present, is read as
                        // "billID,subID"; for example, "506,12" opens DispatchInfoActivity with
                        // KID 12.
                        Undeal undeal = (Undeal) tempEntity.getEntity();
                        String extendData = "";
                        if(undeal != null)
                        {
                            extendData = undeal.getExtendData();
                        }
                        if (!TextUtils.isEmpty(extendData))
                        {
                            String[] split = extendData.split(",");
                            // This expects extendData to hold at least two comma-separated
                            // integers.
                            int billID = Integer.parseInt(split[0]);
                            int subID = Integer.parseInt(split[1]);
                            GotoNewBill(undeal.getMsgID(), billID, subID,undeal.getSourceID());
                            return;
                        }
                        // 其他类型的标准处理. A row that came without its Undeal opens nothing.
                        if (undeal != null)
                        {
                            gotoDefaultBill(undeal.getMsgID());
                        }
                        return;
                }
                // Bundle extras are copied onto the intent only on this shared path, so the
                // default case's own starts do not use the bundle.
                intent.putExtras(bundle);
                startActivityForResult(intent, UNDEAL_FLAG);
            }
        });
    }

    /**
     * Builds one intent with the message ID, subID as KID, the source ID, Type 1 and the saved row
     * content, so only the target class depends on billID; an ID that is not listed falls back to
     * gotoDefaultBill and returns, so a second screen is never started.
     */
    private void GotoNewBill(int msgID, int billID, int subID,String sourceID)
    {
        Intent intent = new Intent();
        intent.putExtra("MsgID", msgID);
        intent.putExtra("KID", subID);
        intent.putExtra("SourceID",sourceID);
        intent.putExtra("Type", 1);
        intent.putExtra("content",content);
        switch (billID)
        {
            // 派工单
            case 506:
                intent.setClass(cxt, DispatchInfoActivity.class);
                break;
            // 工作记录
            case 2270077:
                intent.setClass(cxt, CheckWorkActivity.class);
                break;

            // 设备维修
            case 2270392:
                intent.setClass(cxt, DeviceMaintainActivity.class);
                break;

            // 车辆申请
            case 849:
                intent.setClass(cxt, VehicleRequestActivity.class);
                break;

            // 会议室申请。
            case 874:
                intent.setClass(cxt, MeetingRoomActivity.class);
                break;

            // 图书借用
            case 875:
                intent.setClass(cxt, BookBorrowActivity.class);
                break;

            // 材料入库单
            case 648:
                intent.setClass(cxt, NewMaterialBillActivity.class);
                break;

            // 物业管理申请
            case 510:
                intent.setClass(cxt, ComplainActivity.class);
                break;

            // 老项目确认单
            case 2271944:
                intent.setClass(cxt, LegacyProjectActivity.class);
                break;

            // 客户资訊
            case 2270362:
                intent.setClass(cxt, CustomerTraceListActivity.class);
                break;

            // 设备领用
            case 2270395:
                intent.setClass(cxt, DeviceActivity.class);
                break;

            // 接件检查单
            case 2273018:
                intent.setClass(cxt, UndertakeCheckActivity.class);
                break;

            // 通用文档审核管理
            case 2271976:
                intent.setClass(cxt, CheckExamineActivity.class);
                break;

            // 装饰过程检查
            case 2273125:
                intent.setClass(cxt, DecorateInspectActivity.class);
                break;

            // 证照归还
            case 2272285:
                intent.setClass(cxt, LicenseReturnActivity.class);
                break;

            // 外出/差旅申请
            case 2271138:
                intent.setClass(cxt, NewTravelApplyActivity.class);
                break;

            // 请假申请
            case 2270774:
                intent.setClass(cxt, VacationApplyActivity.class);
                break;

            // 文件传送
            case 2271904:
                intent.setClass(cxt, FileTransActivity.class);
                break;

            // 公共附件管理申请
            case 2271156:
                intent.setClass(cxt, NewAffixActivity.class);
                break;

            // 调休申请
            case 2270785:
                intent.setClass(cxt, NewTiaoxiuActivity.class);
                break;

            // 加班申请
            case 2270783:
                intent.setClass(cxt, OvertimeApplyActivity.class);
                break;

            default:
                // 其他类型的单据处理
                gotoDefaultBill(msgID);
                return;
        }
        startActivityForResult(intent, UNDEAL_FLAG);
    }

    // 其它类型的单据默认处理
    private void gotoDefaultBill(int msgID)
    {		
        Intent intent = new Intent(cxt, FlowInfoActivity.class);
        intent.putExtra("msgId", msgID);
        intent.putExtra("flag", 1);
        this.getParent().startActivityForResult(intent, UNDEAL_FLAG);
    }

    /**
     * 请求成功执行的事件
     */
    private MyEventListener okListener = new MyEventListener()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void doEvent(Object sender, Object result)
        {
            // A null result posts nothing, so the handler gets no message from that reply.
            if (result != null)
            {
                if (isRefresh)
                {
                    // Clearing here, rather than when the refresh starts, keeps the old rows on
                    // screen until the new page has arrived.
                    itemList.clear();
                    isRefresh = false;
                    mStartIndex = 0;
                }
                List<WorkItemInfo> rlist = (List<WorkItemInfo>) result;
                itemList.addAll(rlist);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // arg1 carries the page size, but handleMessage decides on the empty state from
                // itemList.
                msg.arg1 = rlist.size();
                handler.sendMessage(msg);
                if (rlist.size() > 0)
                {
                    // The next load-more starts after the last row's getLastID. For example, a
                    // page ending in a row whose getLastID is 37 makes the next request use 37,
                    // and an empty page leaves the cursor unchanged.
                    mLastID = rlist.get(rlist.size() - 1).getLastID();
                }
            }
        }
    };

    /**
     * 请求失败执行的事件
     */
    private MyEventListener failListener = new MyEventListener()
    {
        @Override
        public void doEvent(Object sender, Object error)
        {
            // A null error posts nothing, so no toast is shown.
            if (error != null)
            {
                Message msg = handler.obtainMessage();
                msg.obj = error;
                msg.what = 6;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 刷新功能
     */
    public void refresh()
    {
        // Marks the next reply as a replacement and resets the cursor, so the request fetches the
        // first page again.
        isRefresh = true;
        isFirstLoading = true;
        mLastID = 0;
        getServerData();
    }

    @Override
    protected void onDestroy()
    {
        if (mMyBroadCast != null)
        {
            // Skipped when the receiver was never registered (mEntityID not 0) or was already
            // removed by "emailfinish".
            unregisterReceiver(mMyBroadCast);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This compares the result code, not the request code. A detail page that finishes with
        // result 1 (UNDEAL_FLAG), or 2 as the bill screens do once a bill is handled, triggers a
        // reload from the first page.
        if (resultCode == UNDEAL_FLAG || resultCode == 2)
        {
            refresh();
        }
    }

    @Override
    public void onRefresh()
    {
        // The gesture callback only posts message 3; the handler does the reset and the request.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                handler.sendEmptyMessage(3);
            }
        }).start();

    }

    @Override
    public void onLoadMore()
    {

        // Posts message 4 so the handler marks the request as a load-more and fetches the next
        // page.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                handler.sendEmptyMessage(4);
            }
        }).start();
    }

    /**
     * 广播接收
     *
     */
    private class MyBroadCast extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // A new-mail broadcast reloads from the first page and shows the loading text if the
            // empty-state view exists.
            if ("emailreceive".equals(action))
            {
                if (mLoading != null)
                {
                    mLoading.setText("正在努力的加载中...");
                }
                refresh();
            }
            else if("emailfinish".equals(action))
            {
                // The receiver unregisters itself and clears the field before finishing, so
                // onDestroy skips the unregister.
                if(mMyBroadCast != null)
                {
                    unregisterReceiver(mMyBroadCast);
                    mMyBroadCast = null;
                }
                finish();
            }
        }
    }
}
