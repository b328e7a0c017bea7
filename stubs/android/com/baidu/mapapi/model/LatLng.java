/*
 * Stand-in for the Baidu map SDK's LatLng (a map renderer that can't be had here): a point.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public LatLng(double latitude, double longitude) {
    }
}
