/* Stand-in for the Vivo vendor push channel of the Umeng/agoo SDK (a device service): registering does nothing here. */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
