/*
 * Clocks in by running GetTimeMachineAsync's call under the AddMobileKaoQin method, with the
 * machine, card and position as the extra parameters.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 手机考勤打卡：在考勤机（ID、卡号）旁的经纬度上打一次卡；失败时返回错误信息
 */
public class AddMobileKaoQinAsync extends GetTimeMachineAsync {

    public AddMobileKaoQinAsync(Context context, int machineID, String cardNo, double longitude, double latitude) {
        super(context, "AddMobileKaoQin", params(machineID, cardNo, longitude, latitude));
    }

    /**
     * Static, so the map can be built before the super constructor runs.
     */
    private static HashMap<String, Object> params(int machineID, String cardNo, double longitude, double latitude) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("TimeMachineID", machineID);
        hashMap.put("CardNumber", cardNo);
        hashMap.put("Longitude", longitude);
        hashMap.put("Latitude", latitude);
        return hashMap;
    }
}
