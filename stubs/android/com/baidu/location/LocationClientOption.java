/*
 * Stand-in for the Baidu location SDK's LocationClientOption (a positioning device that can't be had
 * here): only the scan span, which LocationClient honours.
 */
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;

    /** Milliseconds between two fixes; below 1000 the client reports once per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
