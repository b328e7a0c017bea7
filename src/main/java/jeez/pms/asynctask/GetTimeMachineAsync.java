/*
 * Runs a time-clock web method and returns its reply text. The public constructor fetches machines
 * with no extra parameters, while subclasses choose another method and pass their own map.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 取考勤机（含经纬度）：成功时返回 TimeMachines 的 XML，失败时返回错误信息
 */
public class GetTimeMachineAsync extends WebCallAsync<Void> {
    private HashMap<String, Object> mParams;

    public GetTimeMachineAsync(Context context) {
        this(context, "GetTimeMachine", new HashMap<String, Object>());
    }

    /** 同样成功时交出结果的其他考勤方法（打卡），params 为帐套和用户之外的参数 */
    protected GetTimeMachineAsync(Context context, String methodName, HashMap<String, Object> params) {
        super(context, methodName);
        mParams = params;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        // The extra parameters are merged into the request map, and a key that clashes overwrites
        // the value already there.
        params.putAll(mParams);
    }

    @Override
    protected Object parse(String payload) {
        return payload;
    }
}
