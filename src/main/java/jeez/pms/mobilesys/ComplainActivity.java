package jeez.pms.mobilesys;

/**
 * 物业管理申请（待办 510）：通用单据页 FlowInfoActivity
 */
public class ComplainActivity extends FlowInfoActivity {
}
