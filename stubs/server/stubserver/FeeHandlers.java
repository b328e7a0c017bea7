// Part of the stand-in for the property-management web service: scan payment of arrears
// (payload shape A: a ResponseResult around the payment's serial number).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

class FeeHandlers {

    static void register(StubServer s) {
        s.on("SubmitWftScanPay", p -> {
            if (p.getOrDefault("AuthCode", "").isEmpty()) {
                return fail("付款码不能为空");
            }
            String amount = p.getOrDefault("Amount", "");
            if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
                return fail("金额不正确: " + amount);
            }
            int id = s.store.nextId("ScanPay", "PayID");
            String tradeNo = String.format("WFT%08d", id);
            s.store.add("ScanPay", "PayID", String.valueOf(id), "UserID", p.get("UserID"), "CustomerID", p.get("CustomerID"),
                    "TollRecType", p.getOrDefault("TollRecType", ""), "BillNOs", p.get("BillNOs"), "Remark", p.get("Remark"),
                    "Amount", amount, "AuthCode", p.get("AuthCode"), "IsNoIncludeLateFee", p.get("IsNoIncludeLateFee"),
                    "TradeNo", tradeNo);
            return ok(tradeNo);
        });
    }
}
