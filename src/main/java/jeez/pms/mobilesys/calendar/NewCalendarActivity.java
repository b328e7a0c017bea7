package jeez.pms.mobilesys.calendar;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 日程（待办 2271098）：通用单据页 FlowInfoActivity
 */
public class NewCalendarActivity extends FlowInfoActivity {
}
