package jeez.pms.mobilesys.affix;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 公共附件管理申请（待办 2271156）：通用单据页 FlowInfoActivity
 */
public class NewAffixActivity extends FlowInfoActivity {
}
