/*
 * Asks the server whether a customer has unfinished dispatch orders. putParams adds the customer
 * to the request, and parse turns the reply into a Boolean.
 */
package jeez.pms.asynctask;

import android.content.Context;

import java.util.HashMap;

/**
 * 客户是否还有未处理完的派工单：成功时 Ok 收到 Boolean（true 表示有）
 */
public class CheckServiceMobileAsync extends WebCallAsync<Void> {
    private int mCustomerID;

    public CheckServiceMobileAsync(Context context, int customerID) {
        super(context, "CheckServiceMobile");
        mCustomerID = customerID;
    }

    @Override
    protected void putParams(HashMap<String, Object> params) {
        params.put("CustomerID", mCustomerID);
    }

    @Override
    protected Object parse(String payload) {
        // After trimming, any text other than "true" (in any letter case) gives false.
        return Boolean.valueOf(payload.trim());
    }
}
