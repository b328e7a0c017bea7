/*
 * Stand-in for the Baidu map SDK's BaiduMapOptions (a map renderer that can't be had here): the
 * controls the stand-in MapView would show; it shows none.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
