/*
 * Edits one meeting-room facility entry, a chosen facility plus a count, and returns it to the
 * caller as a MeetingDeviceItem under RESULT_CODE. onCreate builds the views and listeners, reads
 * the item being edited and the ids already taken, then asks the GetBaseInfo web service for the
 * facility list. The reply comes back on handler, is parsed into the spinner's nameList with a
 * blank first entry, and only then does bindData preselect the edited item. Spinner selections
 * write straight into outputItem, which "完成" validates before returning it.
 */
package jeez.pms.mobilesys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.MeetingDeviceItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.IdNameBean;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.baoxiaodan.SpinnerTextViewAdapter;
import jeez.pms.view.DropdownList;
import jeez.pms.view.TextBox;

public class MeetingRoomDetailItemActivity extends BaseActivity {

    private static final int HANDLER_CODE_DEVICE = 1;
    /**
     * Result code the caller receives along with the "item" extra.
     */
    public static final int RESULT_CODE = 2;
    private EditText etNumber;
    private Spinner dlDevice;
    private ImageButton btn_back;
    private TextView tv_edit, title;
    /**
     * Spinner rows in adapter order; index 0 is always the blank placeholder added in
     * setBaseDataBillType.
     */
    private List<IdNameBean> nameList = new ArrayList<>();
    /**
     * Equipment ids already in use, as strings; it stays null if the caller sends no "extra_ids".
     */
    private List<String> ids = new ArrayList<>();

    private SpinnerTextViewAdapter adapter;
    private Context cxt;
    /**
     * The entry being edited, or null when a new one is added. outputItem is the value built up by
     * spinner selections and returned.
     */
    private MeetingDeviceItem inputItem;
    private MeetingDeviceItem outputItem = new MeetingDeviceItem();
    private int equipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_detail_item);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);
        initView();
        setlistener();
        // inputItem is read here, but bindData uses it only after the asynchronous reply, so it is
        // always set by then.
        initIntent();
        getDeviceInfoData();

    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            inputItem = (MeetingDeviceItem) intent.getSerializableExtra("item");
            ids = intent.getStringArrayListExtra("extra_ids");
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.titlestring);
        title.setText("会议室设施明细");
        btn_back = (ImageButton) findViewById(R.id.bt_back);
        btn_back.setImageResource(R.drawable.imageback);
        btn_back.setBackgroundResource(R.drawable.btn_back_bg);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setText("完成");
        tv_edit.setVisibility(View.VISIBLE);

        dlDevice = ((DropdownList) findViewById(R.id.dl_device)).getSp();
        etNumber = ((TextBox) findViewById(R.id.tb_number)).getEditText();

    }

    private void setlistener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputSoft(MeetingRoomDetailItemActivity.this);
                finish();

            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInputSoft(MeetingRoomDetailItemActivity.this);

                // Selecting the placeholder row leaves the name "", so this check rejects it.
                if (TextUtils.isEmpty(outputItem.getName())) {
                    alert("会议室设施不能为空");
                    return;
                }

                // ids holds equipment ids as strings, matching the String.valueOf form stored by
                // the selection listener; the edited item may keep its own equipment.
                if (ids != null && ids.contains(outputItem.getEquipment())
                        && (inputItem == null || !outputItem.getEquipment().equals(inputItem.getEquipment()))) {
                    alert("该设施已添加");
                    return;
                }

                String number = etNumber.getText().toString().trim();
                // A blank count is sent as "0".
                if (TextUtils.isEmpty(number)) {
                    number = "0";
                }
                outputItem.setNumber(number);

                Intent intent = new Intent();
                intent.putExtra("item", outputItem);
                setResult(RESULT_CODE, intent);
                finish();
            }
        });

        dlDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes nameList directly, so the placeholder yields name "" and
                // equipment "-1".
                outputItem.setName(nameList.get(position).getName());
                outputItem.setEquipment(String.valueOf(nameList.get(position).getId()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_DEVICE:// 查询反馈
                    try {
                        // Any exception thrown while parsing the XML in msg.obj or binding the
                        // spinner is caught and printed, and the dropdown keeps its previous
                        // contents.
                        List<BillTypeBean> billTypeList = XmlHelper.deSerializeBillTypeList(msg.obj
                                .toString()).getBillTypeList();
                        setBaseDataBillType(billTypeList);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;

            }

        }

    };

    private void bindData() {
        if (inputItem != null) {
            for (int i = 0; i < nameList.size(); i++) {
                // The edited item's equipment must be a numeric string for parseInt; if no row
                // matches, the spinner keeps its default row.
                if (nameList.get(i).getId() == Integer.parseInt(inputItem.getEquipment())) {
                    // Selecting the row fires onItemSelected, which copies that row's name and
                    // equipment into outputItem.
                    dlDevice.setSelection(i, true);
                    break;
                }
            }
            etNumber.setText(inputItem.getNumber());
            // Puts the cursor after the last character of the pre-filled number.
            etNumber.setSelection(inputItem.getNumber().length());
        }

    }

    private void getDeviceInfoData() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("entityID", 2271901);
        // The reply is handled in handleMessage under HANDLER_CODE_DEVICE, with the XML text in
        // msg.obj.
        new AsynTaskWebService(this, "GetBaseInfo", parameters, handler, HANDLER_CODE_DEVICE).execute();
    }

    private void setBaseDataBillType(List<BillTypeBean> list) {
        if (list != null) {
            nameList.clear();
            // The blank first row lets the spinner start with no facility chosen; its id -1 is
            // never present in the lookups done by bindData.
            nameList.add(new IdNameBean(-1, ""));
            for (BillTypeBean bean : list) {
                IdNameBean idname = new IdNameBean();
                // Each bean's value becomes the row id, which is what ends up as the equipment
                // string.
                idname.setId(bean.getValue());
                idname.setName(bean.getName());
                nameList.add(idname);
            }

            adapter = new SpinnerTextViewAdapter(cxt, R.layout.jz_item_textview_left, nameList);
            dlDevice.setAdapter(adapter);
            // bindData must follow setAdapter, because preselection searches the freshly rebuilt
            // nameList.
            bindData();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so a late web-service reply is not handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
