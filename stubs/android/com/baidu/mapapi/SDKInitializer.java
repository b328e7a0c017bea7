/*
 * Stand-in for the Baidu map SDK's SDKInitializer (a map renderer that can't be had here): the screens
 * call initialize before they use the location client; there is no map to set up, so it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
