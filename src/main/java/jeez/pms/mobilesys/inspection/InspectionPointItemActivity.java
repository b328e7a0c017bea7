/*
 * Shows one inspection point. The extras name the bill, the point's list item and the line's
 * current item. The title and the content list come from the InspectionDb rows of that bill whose
 * ID matches listItemID. An AccessoryView lets the user attach photos or files. Its handler passes
 * back the camera file path, which onActivityResult uses once the camera returns. The finish
 * button appears only for the current unchecked point; it marks the item checked in the database
 * before returning to the line.
 */
package jeez.pms.mobilesys.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.InspectionContent;
import jeez.pms.bean.PointItemViewModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.view.AccessoryView;

/**
 * 巡检点：列出本地表里这个点的巡检内容，可加照片和文件（AccessoryView）；当前巡检点可以完成巡检，标为已巡检后返回
 * RESULT_OK，巡检线路刷新到下一个点
 */
public class InspectionPointItemActivity extends BaseActivity {
    private AccessoryView avPoint;
    /**
     * Stays empty until message 8000 arrives, so a camera result that comes before that message
     * passes an empty path.
     */
    private String theLarge = "";//拍照图片路径

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * thread, the same thread as onActivityResult.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 8000) {
                theLarge = (String) msg.obj;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jz_inspection_point_item);
        CommonHelper.initSystemBar(this);
        final int listItemID = getIntent().getIntExtra("listItemID", 0);
        int billID = getIntent().getIntExtra("billID", 0);
        // Example: listItemID 5, currentItemID 5 and isChecked 1 give false, so the finish button
        // is hidden for an already checked point.
        boolean current = listItemID == getIntent().getIntExtra("currentItemID", 0)
                && getIntent().getIntExtra("isChecked", 0) == 0;
        InspectionDb db = new InspectionDb();
        List<String> contents = new ArrayList<String>();
        // If no item has listItemID, the title stays unchanged and the content list is empty; if
        // several matched, their contents would be appended in order.
        for (PointItemViewModel item : db.getInspectionItem(billID)) {
            if (item.getID() == listItemID) {
                ((TextView) findViewById(R.id.titlestring)).setText(item.getPointName());
                // Contents are looked up by bill and the point's PointID, not by the list item ID.
                for (InspectionContent content : db.getContents(billID, item.getPointID())) {
                    contents.add(content.getName());
                }
            }
        }
        // A single close after both reads through the same InspectionDb.
        DatabaseManager.getInstance().closeDatabase();
        ((ListView) findViewById(R.id.lv_content)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, contents));
        avPoint = $(AccessoryView.class, R.id.av_point);
        avPoint.bindActivityAndHandler(this, handler);
        try {
            // Starts with an empty attachment list; a failure while binding is shown as an alert
            // and the screen stays open.
            avPoint.bind(new ArrayList<Accessory>());
        } catch (Exception e) {
            alert(e.toString());
        }
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View finish = findViewById(R.id.bt_finish);
        finish.setVisibility(current ? View.VISIBLE : View.GONE);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the checked flag before setResult, so the line screen sees the updated
                // row when it re-reads the database.
                new InspectionDb().updateChecked(listItemID);
                DatabaseManager.getInstance().closeDatabase();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * AccessoryView 的选择结果：30 拍照（路径先由消息 8000 送来），31 相册，33 文件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or file pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 30) {
            avPoint.updateAccessoryView(theLarge);
        } else if ((requestCode == 31 || requestCode == 33) && data != null) {
            avPoint.updateAccessoryView(getUriString(this, data));
        }
    }
}
