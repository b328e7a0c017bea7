package jeez.pms.mobilesys.inspection;

import jeez.pms.mobilesys.BaseActivity;

/** A screen that AccessoryView names only in its instanceof checks; nothing opens it yet. */
public class FreeInspectionActivity extends BaseActivity {
}
