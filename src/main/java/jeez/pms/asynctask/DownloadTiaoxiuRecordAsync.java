/*
 * Loads the overtime records a leave-in-lieu bill can draw on. putParams sends the employee, bill
 * and date, and parse turns the reply XML into SourceRecords and returns its list.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.bean.SourceRecords;
import jeez.pms.common.XmlHelper;

/**
 * 取职员可调休的加班记录：调休单 tiaoxiuID 用到的（带上它用的时数），没有单据时为 date 之前还有剩余的。
 * 成功时返回 List&lt;SourceRecord&gt;（没有时为 null）
 */
public class DownloadTiaoxiuRecordAsync extends WebCallAsync<Void> {
    private int mEmployeeID;
    private int mTiaoxiuID;
    private String mDate;

    public DownloadTiaoxiuRecordAsync(Context context, int employeeID, int tiaoxiuID, String date) {
        super(context, "GetTiaoxiuRecord");
        mEmployeeID = employeeID;
        mTiaoxiuID = tiaoxiuID;
        mDate = date;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("EmployeeID", mEmployeeID);
        params.put("TiaoxiuID", mTiaoxiuID);
        params.put("Date", mDate);
    }

    @Override
    protected Object parse(String payload) throws Exception {
        SourceRecords records = XmlHelper.deCommonDataSerialize(SourceRecords.class, payload);
        // Listeners receive the list itself, not the SourceRecords wrapper.
        return records.getList();
    }
}
