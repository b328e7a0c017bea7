package jeez.pms.mobilesys;

/**
 * 派工单（待办 506）：通用单据页 FlowInfoActivity
 */
public class DispatchInfoActivity extends FlowInfoActivity {
}
