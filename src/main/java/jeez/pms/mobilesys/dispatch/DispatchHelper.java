/*
 * One static DispatchEntity, shared process-wide until it is reassigned.
 */
package jeez.pms.mobilesys.dispatch;

import jeez.pms.bean.DispatchEntity;

/** 派工的服务单：打开 DispatchActivity 之前由服务单的界面放入 */
public class DispatchHelper {
    public static DispatchEntity dispatchEntity;
}
