/*
 * Holds the current session's user, employee, organization and login data as public static fields,
 * so every part of the process reads and writes one shared copy. There are no instances or
 * methods. A value stays until some code assigns a new one.
 */
package jeez.pms.bean;

/**
 * 个人信息
 */
public class SelfInfo {
	/**
	 * String fields start as an empty string rather than null, so readers can call string methods
	 * on them before login fills them in.
	 */
	public static String ClientID = "";
	public static String Ekey = "";

	/**
	 * The ID fields start at 0 until they are assigned.
	 */
	public static int UserID = 0;
	public static int EmployeeID = 0;
	public static int DepartmentID = 0;
	public static int OrganizationID = 0;
	/**
	 * IsAutoLogin and IsNonetLogin have no initializer, so both start false; by the comment below,
	 * a false IsNonetLogin means a normal login.
	 */
	public static boolean IsAutoLogin;
	public static boolean IsNonetLogin;// true：脱机登录，false:正常登录
	public static int UserRole;
	public static String Name = "";
	public static String GangWei = "";
	public static String EmployeeNumber = "";
	public static String DeptName = "";
	public static String Value = "";
	/**
	 * TimeStamp is the only final field here, so it is the one value in the class that code cannot
	 * reassign.
	 */
	public static final String TimeStamp = "TimeStamp";
	public static boolean HasTollModule = false;
	public static String Mobile = "";
	public static String Phone = "";
	public static boolean HaveGetPic = false;
	public static boolean HaveChangePic = false;
	public static String PushChannelID = "";
	public static String PushUserID = "";
	/**
	 * HaveService, Havecustomer and Havebusunit start true, unlike most other flags here.
	 */
	public static boolean HaveService = true;
	public static boolean Havecustomer = true;
	public static boolean Havebusunit = true;

	public static boolean isAudit = true;
	public static boolean isAAR = false;
	// 脱机模块数据更新时间
	public static String updateTime = "";

	public static String address = "";// 联系地址
	public static String birthaddress = "";// 籍贯

	public static String birthday = "";// yyyy-MM-dd
	public static int culturedegreeId;
	public static String culturedegree = "";// 学历
	public static String email = "";
	/**
	 * Every isdown flag starts false, and nothing in this class sets one.
	 */
	public static boolean isdownuser = false;
	public static boolean isdownemployee = false;
	public static boolean isdownorg = false;
	public static boolean isdowndept = false;
	/**
	 * myCalendars starts null, so readers must check it; houseIndex and schemaIndex start at 0.
	 */
	public static MyCalendars myCalendars;
	public static int houseIndex;

	public static boolean isdownroom = false;

	public static boolean isdownwarehouse = false;
	public static boolean isdownmaterial = false;
	public static boolean isdowncustomer = false;
	public static boolean isdownbussinessunit = false;

	public static boolean isdownlargtype = false;
	public static boolean isdownprobtype = false;
	public static boolean isdownfailuretype = false;

	public static boolean isdowndevice = false;
	public static boolean isdownmeterbox = false;

	public static boolean isdownfurloghitem = false;

	public static boolean isdowninspectionresult = false;
	public static boolean isdowncheckworkbase = false;
	public static boolean isdownexaminebase = false;
	public static boolean isdownfreeinspection = false;
	public static boolean isdowncomplaintype = false;

	public static String fnowhang = "";
	public static String fnowread = "";

	public static int schemaIndex;
}
