package jeez.pms.mobilesys.travelapply;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 外出/差旅申请（待办 2271138）：通用单据页 FlowInfoActivity
 */
public class NewTravelApplyActivity extends FlowInfoActivity {
}
