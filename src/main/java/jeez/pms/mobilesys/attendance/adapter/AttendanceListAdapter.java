/*
 * Binds one AttendanceBean to each list row. The adapter hands its list to SuperListAdapter, and
 * for every row of the item_attendance layout it copies the employee name, the TName value and the
 * finger time into three TextViews.
 */
package jeez.pms.mobilesys.attendance.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import jeez.pms.adapter.SuperListAdapter;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.bean.AttendanceBean;

/**
 * 考勤记录展示adapter
 */
public class AttendanceListAdapter extends SuperListAdapter<AttendanceBean> {
    /**
     * 构造方法
     * @param data 数据
     */
    public AttendanceListAdapter(List<AttendanceBean> data) {
        super(data);
    }

    /**
     * 内容单元填充数据
     * @param helper 当前的 View
     * @param attendanceBean 当前数据
     * @param position 当前位置
     * @param mContext context
     */
    @Override
    protected void setUI(ViewHolder helper, AttendanceBean attendanceBean, int position, Context mContext) {
        TextView tvEName = (TextView) helper.getItemView(R.id.tv_attendance_name);
        TextView tvDevice = (TextView)helper.getItemView(R.id.tv_attendance_device);
        TextView tvDate = (TextView)helper.getItemView(R.id.tv_attendance_date);
        tvEName.setText(attendanceBean.geteName());
        // The device column shows tName, which comes from the TName element of the record, and
        // passes it to setText unchanged.
        tvDevice.setText(attendanceBean.gettName());
        tvDate.setText(attendanceBean.getFingerTime());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_attendance;
    }

}
