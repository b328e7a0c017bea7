package jeez.pms.mobilesys.expressdelivery;

import jeez.pms.mobilesys.BaseActivity;

/** A screen that AccessoryView names only in its instanceof checks; nothing opens it yet. */
public class ExpressDeliverySignActivity extends BaseActivity {
}
