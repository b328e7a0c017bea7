/*
 * Asks the service through CheckAccessByAccessIds about the given access ID for the current user.
 * The database number and user ID come from config, and the reply is deserialised into Authority.
 */
package jeez.pms.asynctask.power;

import android.content.Context;

import java.util.HashMap;

import jeez.pms.asynctask.base.SuperAsync;
import jeez.pms.bean.authority.Authority;
import jeez.pms.common.CommonHelper;

/**
 * Description :权限
 */
public class AuthorityAsync extends SuperAsync<Authority> {

    /**
     * Sent as the "AccessId" parameter, as given.
     */
    private String accessId;

    public AuthorityAsync(Context context, String accessId) {
        super(context);
        this.accessId = accessId;
    }

    @Override
    protected HashMap<String, Object> getParam() {
        HashMap<String, Object> soapParam = new HashMap<>();
        soapParam.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
        soapParam.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        soapParam.put("AccessId", accessId);
        return soapParam;
    }

    @Override
    protected Class<?> getClazz() {
        return Authority.class;
    }

    @Override
    protected String getMethodName() {
        return "CheckAccessByAccessIds";
    }
}
