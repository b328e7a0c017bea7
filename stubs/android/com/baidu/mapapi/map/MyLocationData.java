/*
 * Stand-in for the Baidu map SDK's MyLocationData (a map renderer that can't be had here): where the
 * location dot would stand and point.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {
        public Builder direction(float direction) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
