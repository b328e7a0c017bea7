/*
 * A callback pair that reports which permissions were granted and which were denied.
 */
package jeez.pms.util.permission;

import android.support.annotation.NonNull;

public interface PermissionListener {

    void permissionGranted(@NonNull String[] permissions);

    void permissionDenied(@NonNull String[] permissions);
}
