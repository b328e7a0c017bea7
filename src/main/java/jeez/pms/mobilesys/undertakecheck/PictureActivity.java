package jeez.pms.mobilesys.undertakecheck;

import jeez.pms.mobilesys.BaseActivity;

/** A screen that AccessoryView names only in its instanceof checks; nothing opens it yet. */
public class PictureActivity extends BaseActivity {
}
