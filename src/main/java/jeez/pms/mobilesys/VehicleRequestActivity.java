package jeez.pms.mobilesys;

/**
 * 车辆申请（待办 849）：通用单据页 FlowInfoActivity
 */
public class VehicleRequestActivity extends FlowInfoActivity {
}
