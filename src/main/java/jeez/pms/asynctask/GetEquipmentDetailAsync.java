package jeez.pms.asynctask;

import android.content.Context;

/**
 * 一张设备维修单的详情：成功时 Ok 收到 EquipmentDetail 的 XML，失败时 Failed 收到错误信息
 */
public class GetEquipmentDetailAsync extends GetTypeByEntityAsync {

    public GetEquipmentDetailAsync(Context context, int billID) {
        super(context, billID, "GetEquipmentDetail", "BillID");
    }
}
