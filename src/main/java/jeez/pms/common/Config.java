/*
 * Process-wide static values shared across the app. The non-final fields are plain mutable statics
 * with no locking, and each stays at zero, empty or false until some code assigns it. The final
 * strings are exact names: they must match the keys in the configuration file, and the method and
 * parameter names the remote service expects.
 */
package jeez.pms.common;

/**
 * 全局配置：登录后写入的系统参数、配置文件键名和服务方法名
 */
public class Config {
	/** 服务端接口版本（登录时由系统参数 ApiVersion 写入） */
	public static int ApiVersion = 0;
	/** 考勤范围（米，登录时由系统参数 KaoqinDistance 写入） */
	public static int Distance = 0;
	/** 审批时提交的自定义字段值（CommonHelper.ApprovalAddViewXml） */
	public static String ScanCodeFieldValue = "";
	/** 单据提交前需要先选择工作流 */
	public static boolean NotWfWorkFlowDefID = false;
	/** 上次新消息语音提示的时间（毫秒） */
	public static long LastBleTime = 0;
	/** 两次新消息语音提示之间的最短间隔（秒） */
	public static int MinTimeDif = 60;

	/** 配置文件中的键名 */
	public static final String EMPLOYEEID = "EmployeeID";
	public static final String CHANNELID = "ChannelID";

	/** 服务方法名 */
	public static final String GETWAREHOUSE = "GetWareHouse";
	public static final String GETMATERIALBYPAGE = "GetMaterialByPage";
	public static final String GETATTENDANCEDATA = "GetAttendanceData";
	public static final String GETTABLEREFRESHTIMEFUNCBYID = "GetTableRefreshTimeFuncByID";
	public static final String GETONEMAINTAIN = "GetOneMaintain";

	/** 考勤记录查询的参数名 */
	public static final String ATTENDANCE_STARTTIME = "startTime";
	public static final String ATTENDANCE_ENDTIME = "endTime";
	public static final String ATTENDANCE_MAXID = "maxId";
}
