package jeez.pms.mobilesys.licenseborrow;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 证照借用（待办 2272284，待还）：通用单据页 FlowInfoActivity
 */
public class LicenseBorrowActivity extends FlowInfoActivity {
}
