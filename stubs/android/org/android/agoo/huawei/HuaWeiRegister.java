/* Stand-in for the Huawei vendor push channel of the Umeng/agoo SDK (a device service): registering does nothing here. */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application app) {
    }
}
