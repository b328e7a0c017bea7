/*
 * Reads one system profile value by ID through GetSystemProfileValueById, with the database number
 * and user ID from config, and deserialises the reply into SystemProfile.
 */
package jeez.pms.asynctask.power;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.asynctask.base.SuperAsync;
import jeez.pms.bean.authority.SystemProfile;
import jeez.pms.common.CommonHelper;

public class SystemValueAsync extends SuperAsync<SystemProfile> {

    private int sysProfileId ;

    public SystemValueAsync(Context context,int sysProfileId) {
        super(context);
        this.sysProfileId = sysProfileId;
    }

    @Override
    protected HashMap<String, Object> getParam() {
        HashMap<String, Object> soapParam = new HashMap<String, Object>();
        soapParam.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
        soapParam.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        // Sent under the key "sysprofileId", written exactly this way, as an int and not as a
        // string.
        soapParam.put("sysprofileId", sysProfileId);
        return soapParam;
    }

    @Override
    protected Class<?> getClazz() {
        return SystemProfile.class;
    }

    @Override
    protected String getMethodName() {
        return "GetSystemProfileValueById";
    }
}
