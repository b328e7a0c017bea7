/*
 * Holds the push receive permission name as a compile-time string constant.
 */
package jeez.pms.mobilesys;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "jeez.lanmeng.mobilesys.permission.MIPUSH_RECEIVE";
    }
}
