package jeez.pms.mobilesys.emails;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 邮件和草稿（待办 -5、-4）：通用单据页 FlowInfoActivity
 */
public class EmailDetailsActivity extends FlowInfoActivity {
}
