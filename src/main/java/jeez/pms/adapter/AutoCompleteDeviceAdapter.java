/*
 * Looks up devices on the server for an auto-complete box. The base filter calls find with the
 * typed text on a worker thread. Each device that comes back becomes a plain string row
 * "number(text)", so picking a row fills the box with that same string.
 */
package jeez.pms.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelectedValue;
import jeez.pms.bean.SelectedValues;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 设备输入框的提示：输入的文字在服务器上查设备（编号或名称含它的），每行“编号(名称)”。
 * 构造时的资源、列表、字段和标志按调用者的写法传入，提示只看输入的文字。
 */
public class AutoCompleteDeviceAdapter extends AutoCompleteListAdapter<String> {

    public AutoCompleteDeviceAdapter(Context context, int resource, List<SelectedValue> devices, String field, int flag) {
        super(context);
    }

    @Override
    protected List<String> find(String key) {
        List<String> rows = new ArrayList<String>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params.put("Key", key);
        try {
            // Calls GetEquipmentList with the account database, the user and the typed key. Any
            // exception on the way, including from reading property 0, leaves the list empty.
            SoapObject result = ServiceHelper.Invoke("GetEquipmentList", params, mContext);
            ResponseResult rr = XmlHelper.deResponseResultSerialize(result.getProperty(0).toString());
            if (rr.isSuccess()) {
                // On success the response text is parsed as SelectedValues. A failed response
                // yields no rows rather than an error.
                SelectedValues devices = XmlHelper.deCommonDataSerialize(SelectedValues.class, rr.toString());
                for (SelectedValue device : devices.getList()) {
                    rows.add(device.getNumber() + "(" + device.getText() + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }
}
