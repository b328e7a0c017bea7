package jeez.pms.asynctask;

import android.content.Context;

/**
 * 参照字段可选的实体表单：成功时 Ok 收到 ReferenceForms 的 XML
 */
public class GetReferenceFormDataAsync extends GetTypeByEntityAsync {

    public GetReferenceFormDataAsync(Context context, int entityID) {
        super(context, entityID, "GetReferenceFormData");
    }
}
