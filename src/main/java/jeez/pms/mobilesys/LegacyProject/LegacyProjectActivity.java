package jeez.pms.mobilesys.LegacyProject;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 老项目确认单（待办 2271944）：通用单据页 FlowInfoActivity
 */
public class LegacyProjectActivity extends FlowInfoActivity {
}
