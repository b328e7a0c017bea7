package jeez.pms.mobilesys;

/**
 * 工作记录（待办 2270077）：通用单据页 FlowInfoActivity
 */
public class CheckWorkActivity extends FlowInfoActivity {
}
