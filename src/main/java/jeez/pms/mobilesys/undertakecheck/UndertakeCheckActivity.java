package jeez.pms.mobilesys.undertakecheck;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 接件检查单（待办 2273018）：通用单据页 FlowInfoActivity
 */
public class UndertakeCheckActivity extends FlowInfoActivity {
}
