package jeez.pms.mobilesys;

/**
 * 会议室申请（待办 874）：通用单据页 FlowInfoActivity
 */
public class MeetingRoomActivity extends FlowInfoActivity {
}
