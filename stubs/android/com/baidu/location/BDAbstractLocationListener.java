/*
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (a positioning device that can't
 * be had here): the callback LocationClient calls with each fix.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
