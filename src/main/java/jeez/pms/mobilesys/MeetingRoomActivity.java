/*
 * Bill page for meeting-room requests, built on the generic bill page. onCreate inserts a
 * room-and-device section into the page. onBillLoaded parses the same DealData again as a
 * MeetingRoomBill and shows the rooms and devices. Device rows are added or replaced through
 * MeetingRoomDetailItemActivity, with the editing field carrying the row across the round trip.
 * getBillData sends the device list back with the approval.
 */
package jeez.pms.mobilesys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.MeetRoomSelectAdapter;
import jeez.pms.adapter.MeetingDeviceAdapter;
import jeez.pms.bean.MeetingDeviceItem;
import jeez.pms.bean.MeetingRoomBill;
import jeez.pms.bean.MeettingRoom;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.XmlHelper;

/**
 * 会议室申请（待办 874）：通用单据页 FlowInfoActivity，另显示所订的会议室（MeetRoomSelectAdapter）和设施（MeetingDeviceAdapter）。
 * 能审批时可在 MeetingRoomDetailItemActivity 里新增或修改设施，设施随审批的单据数据送回服务器。
 */
public class MeetingRoomActivity extends FlowInfoActivity {
    /**
     * Request code for the device editor.
     */
    private static final int REQUEST_DEVICE = 1;

    /**
     * The same list object backs the adapter, so in-place changes show after notifyDataSetChanged.
     */
    private List<MeetingDeviceItem> devices = new ArrayList<MeetingDeviceItem>();
    private MeetingDeviceAdapter deviceAdapter;
    private ListView lvDevices;
    /** 正在修改的设施行；-1 为新增 */
    private int editing = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 会议室和设施排在单据字段之后
        ViewGroup content = (ViewGroup) findViewById(R.id.ll_fields).getParent();
        // Index 1 places the section right after the first child of that parent, on the assumption
        // that ll_fields is that first child.
        content.addView(getLayoutInflater().inflate(R.layout.meeting_room_bill, content, false), 1);
        lvDevices = $(ListView.class, R.id.lv_meeting_devices);
        deviceAdapter = new MeetingDeviceAdapter(devices);
        lvDevices.setAdapter(deviceAdapter);
        lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editDevice(position);
            }
        });
        $(View.class, R.id.tv_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDevice(-1);
            }
        });
    }

    @Override
    protected void onBillLoaded() {
        MeetingRoomBill bill;
        try {
            // DealData is parsed again here, this time as a meeting-room bill. If parsing fails,
            // the alert shows and the room and device lists stay empty.
            bill = XmlHelper.deCommonDataSerialize(MeetingRoomBill.class, mBill.getDealData());
        } catch (Exception e) {
            alert(e.getMessage());
            return;
        }
        ListView lvRooms = $(ListView.class, R.id.lv_meeting_rooms);
        lvRooms.setAdapter(new MeetRoomSelectAdapter(this,
                bill.getRooms() != null ? bill.getRooms() : new ArrayList<MeettingRoom>()));
        // The list height is recomputed after the adapter is set.
        CommonHelper.setListViewHeight(lvRooms);
        if (bill.getDevices() != null) {
            // Devices from the server are appended to the list, which was empty until now.
            devices.addAll(bill.getDevices());
        }
        showDevices();
        // 只有待审批的单据可以改设施
        lvDevices.setEnabled(mMsgID > 0);
        $(View.class, R.id.tv_add_device).setVisibility(mMsgID > 0 ? View.VISIBLE : View.GONE);
    }

    private void showDevices() {
        deviceAdapter.notifyDataSetChanged();
        CommonHelper.setListViewHeight(lvDevices);
    }

    /** 新增（-1）或修改一行设施；已有的设施不能再选 */
    private void editDevice(int position) {
        // The row is remembered here so the result can be written back to it in onActivityResult.
        editing = position;
        // The ids of every current device, including the one being edited, are passed so they
        // cannot be picked again.
        ArrayList<String> ids = new ArrayList<String>();
        for (MeetingDeviceItem item : devices) {
            ids.add(item.getEquipment());
        }
        Intent intent = new Intent(this, MeetingRoomDetailItemActivity.class);
        if (position >= 0) {
            intent.putExtra("item", devices.get(position));
        }
        intent.putStringArrayListExtra("extra_ids", ids);
        startActivityForResult(intent, REQUEST_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request and result code with data is applied; backing out leaves the
        // list unchanged.
        if (requestCode == REQUEST_DEVICE && resultCode == MeetingRoomDetailItemActivity.RESULT_CODE && data != null) {
            MeetingDeviceItem item = (MeetingDeviceItem) data.getSerializableExtra("item");
            // Example: editing 2 replaces the third row, while -1 appends a new row.
            if (editing >= 0) {
                devices.set(editing, item);
            } else {
                devices.add(item);
            }
            showDevices();
        }
    }

    /** 设施行随审批送回 */
    @Override
    protected String getBillData() {
        // The bill sent back holds only the device list; no rooms are set.
        MeetingRoomBill bill = new MeetingRoomBill();
        bill.setDevices(devices);
        return CommonHelper.write(bill);
    }
}
