/*
 * Builds fixed paths under the external storage root when the class loads; the cache and
 * head-image paths are the same string.
 */
package jeez.pms.contacts;

import android.os.Environment;

public class JeezPath {
    public static final String imageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/Image/";
    public static final String appCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";
    public static final String headImageLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";
}
