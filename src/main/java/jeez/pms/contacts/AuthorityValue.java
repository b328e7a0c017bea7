/*
 * Holds two shared static flags that start false and are changed at runtime, plus fixed
 * permission-code strings.
 */
package jeez.pms.contacts;

public class AuthorityValue {
    public static boolean isUseNewMaterialType = false; //是否使用新的物料参照
    public static boolean isRequestSuccess = false; //设置是否请求成功，在新入库单据中使用

    public static final String WH_PICK = "WH_PICK"; //领料
    public static final String WH_PICK_NEW = "WH_PICK_NEW"; //领料新建权限
    public static final String WH_PICK_BROWSE = "WH_PICK_BROWSE"; //领料浏览

    public static final String ALL = "ALL";
}
