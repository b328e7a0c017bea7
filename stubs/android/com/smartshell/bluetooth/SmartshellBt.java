/*
 * Stand-in for the Smartshell bluetooth bar-code reader (a device that can't be had here). It is
 * only made when Utils.checkBlueToothFor() names a reader, which the stand-in never does.
 */
package com.smartshell.bluetooth;

import android.app.Activity;

public class SmartshellBt {

    public SmartshellBt(Activity activity) {
    }

    public void SetSmartlink(boolean smartlink) {
    }

    public void DoJob(String device) {
    }

    public void ExitJob() {
    }
}
