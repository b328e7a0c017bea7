package jeez.pms.mobilesys.decorateinspect;

import jeez.pms.mobilesys.FlowInfoActivity;

/**
 * 装饰过程检查（待办 2273125）：通用单据页 FlowInfoActivity
 */
public class DecorateInspectActivity extends FlowInfoActivity {
}
