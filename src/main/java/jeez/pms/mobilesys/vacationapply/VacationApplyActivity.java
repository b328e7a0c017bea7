package jeez.pms.mobilesys.vacationapply;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 请假申请（待办 2270774）：通用单据页 FlowInfoActivity
 */
public class VacationApplyActivity extends FlowInfoActivity {
}
