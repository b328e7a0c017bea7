package jeez.pms.mobilesys.businessmanage;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 客户资讯（待办 2270362）：通用单据页 FlowInfoActivity
 */
public class CustomerTraceListActivity extends FlowInfoActivity {
}
