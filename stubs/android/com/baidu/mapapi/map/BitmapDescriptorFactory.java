/*
 * Stand-in for the Baidu map SDK's BitmapDescriptorFactory (a map renderer that can't be had here):
 * the stand-in map draws no icons, so the descriptors hold nothing.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
