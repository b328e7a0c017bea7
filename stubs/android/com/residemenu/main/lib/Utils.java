/*
 * Stand-in for the lookup of a paired bluetooth bar-code reader (a device that can't be had here):
 * no reader is found, so the screens use the camera scanner.
 */
package com.residemenu.main.lib;

public class Utils {

    /** The reader to connect to; null: none. */
    public static String checkBlueToothFor() {
        return null;
    }
}
