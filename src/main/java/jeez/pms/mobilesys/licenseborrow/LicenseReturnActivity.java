package jeez.pms.mobilesys.licenseborrow;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 证照归还（待办 2272285、2272284）：通用单据页 FlowInfoActivity
 */
public class LicenseReturnActivity extends FlowInfoActivity {
}
