/* Stand-in for the Oppo vendor push channel of the Umeng/agoo SDK (a device service): registering does nothing here. */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
