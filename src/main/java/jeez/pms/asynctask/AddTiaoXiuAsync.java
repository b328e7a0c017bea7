/*
 * Submits a leave-in-lieu bill by handing its XML to the shared workflow submit task under the
 * AddTiaoXiu method.
 */
package jeez.pms.asynctask;

import android.content.Context;

/**
 * 提交调休单（CommonHelper.createTiaoXiuXml 的 XML）：成功时返回 JSON {"IsSelected":bool,"id":"单据ID","Return":"..."}
 */
public class AddTiaoXiuAsync extends GetWorkFlowAfterSelectedUserListAsync {

    public AddTiaoXiuAsync(Context context, String xml) {
        super(context, xml, "AddTiaoXiu", "Value");
    }
}
