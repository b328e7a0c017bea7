/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (a map renderer that can't be had here):
 * how the location dot would be drawn; the stand-in draws none.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon, int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
    }
}
