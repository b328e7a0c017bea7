package jeez.pms.mobilesys.overtimeapply;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 加班申请（待办 2270783）：通用单据页 FlowInfoActivity
 */
public class OvertimeApplyActivity extends FlowInfoActivity {
}
