/*
 * Stand-in for the Baidu location SDK's BDLocation (a positioning device that can't be had here):
 * one fix as LocationClient delivers it; a coordinate of Double.MIN_VALUE means "no fix".
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy of the fix in metres. */
    public float getRadius() {
        return radius;
    }
}
