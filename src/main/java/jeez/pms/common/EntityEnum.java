/*
 * Holds integer entity IDs as public constants for function buttons, reminders and bill types. The
 * negative values -5 to -1 mark the mailbox and to-do buttons, while the bill and feature IDs are
 * positive. Several names share one value, so code comparing against these constants cannot tell
 * those names apart, and a switch can use only one name for each shared value.
 */
package jeez.pms.common;

public class EntityEnum
{
    /**
     * 功能按钮EntityID
     */
    public static final int ReceiveBox = -5;											//收件箱
    public static final int SendBox =  -4;											//己发送
    public static final int UnDealed =-3;												//委托未完成list
    public static final int UnDeal =  -2;								//待办事宜
    public static final int Email =  -1;													//电子邮箱

    /**提醒功能的EntityID值*/
    public static final int Postemind = 2274862;       // 提醒

    /**单据的EntityID值*/
    public static final int Calendar = 2271098;        //日程安排
    public static final int Tiaoxiu = 2270785;        //调休
    public static final int Vacation = 2270774;        //请假
    public static final int OverTime = 2270783;        //加班
    public static final int CheckWork = 2270077;        //考勤
    public static final int TIAOBAN = 2272484;        //调班

    public static final int LegacyProject = 2271944;        //遗留问题
    public static final int FreeInspection = 4546543;        //日常巡检
    public static final int Inspection = 2272322;        //制度巡检
    /**
     * Same value as CheckWork, so an ID of 2270077 matches both names.
     */
    public static final int WorkCheck = 2270077;        //机房考勤
    public static final int PlanManage = 2274370;        //考勤计划
    /**
     * Same value as CustomerComplain below.
     */
    public static final int Complain = 510;        //投诉
    public static final int WorkLog = 2270950;        //工作日志
    public static final int Announce = 881;        //公告
    public static final int WAREHOUSEBILL = 648;  //直接领用之仓库单据
    public static final int Affix = 2271156;
    public static final int TravelApply = 2271138;        //差旅申请
    public static final int OutWork = 2271154;        //外出申请
    /**
     * Same value as DispatchService and Dispatch below.
     */
    public static final int BUSSINESSMANAGE = 2270362;        //商务管理
    public static final int DeviceMaintain = 2270395;        //设备维护
    public static final int Log = 2272249;        //日志
    /**
     * Same value as MaintianPlan below.
     */
    public static final int EquipMaintainPlan = 2270392;        //设备维护计划

    public static final int DispatchService = 506;      //派工
    /**
     * Equal to Complain (510), so either name can be used in comparisons.
     */
    public static final int CustomerComplain = 510;      //投诉
    public static final int UndertakeCheck = 2273018;      //承接检查
    public static final int GetReview = 515;      //客户回访
    public static final int ENTITY_RE_PUNCH = 2271028;     //补打卡
    public static final int GetSatisfied = 516;  //满意度回访
    /**
     * Equal to DispatchService (506).
     */
    public static final int Dispatch = 506;      //派工
    /**
     * Equal to EquipMaintainPlan (2270392).
     */
    public static final int MaintianPlan=2270392;//设备维护计划
    public static final int FitmentRequest = 2273125;
    public static final int Knowledge = 812; //知识
    public static final int MeettingRoom =874; //会议室申请
    public static final int VehicleRequest =849; //用车申请
    public static final int MEASUREUNIT =987; //参照功能
    public static final int BOOKBORROW =875; //领用图书
    public static final int LICENSEBORROW =2272284; //证件借用
    public static final int LICENSERETURN =2272285; //证件归还
    public static final int FILETRANS =2271904; //文件传递
    public static final int WHCHECK =2270105;
    public static final int Messages=902; // 短消息
    public static final int METER=121232; // 抄表
    public static final int Entity_BaoXiaoDan = 2271876;  //报销单
    public static final int Entity_ChaiLvFeiBaoXiao = 2272019;  //差旅费报销
    public static final int ExamineCheck=2271976; //验货
}
