package jeez.pms.mobilesys.journal;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 工作日志（待办 2272249）：通用单据页 FlowInfoActivity
 */
public class SendJournalActivity extends FlowInfoActivity {
}
