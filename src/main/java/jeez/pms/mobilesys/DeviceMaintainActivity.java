package jeez.pms.mobilesys;

/**
 * 设备维修（待办 2270392）：通用单据页 FlowInfoActivity
 */
public class DeviceMaintainActivity extends FlowInfoActivity {
}
