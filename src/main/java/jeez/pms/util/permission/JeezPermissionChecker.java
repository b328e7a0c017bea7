/*
 * Tells whether any of the given permissions is currently denied, using the application context.
 */
package jeez.pms.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class JeezPermissionChecker {
    private final Context mContext;

    public JeezPermissionChecker(Context context) {
        // The application context is kept, so the checker does not hold on to the activity it was
        // given.
        mContext = context.getApplicationContext();
    }

    /**
     * Returns true at the first denied permission. With no arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean lacksPermission(String permission) {
        // checkSelfPermission answers only granted or denied, so this is the exact opposite of a
        // grant.
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
