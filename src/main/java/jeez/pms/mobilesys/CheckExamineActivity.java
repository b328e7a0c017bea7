package jeez.pms.mobilesys;

/**
 * 通用文档审核管理（待办 2271976）：通用单据页 FlowInfoActivity
 */
public class CheckExamineActivity extends FlowInfoActivity {
}
