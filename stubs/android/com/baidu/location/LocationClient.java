/*
 * Stand-in for the Baidu location SDK's LocationClient (a positioning device that can't be had here).
 * A run sets the device's position with setFix(latitude, longitude); start(), restart() and
 * requestLocation() then report it on the main thread to the registered listeners, and again every
 * scan span when the option asks for one (>= 1000 ms). Without a fix, or without the location
 * permission, the report carries Double.MIN_VALUE coordinates, as the SDK does when it fails.
 */
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static BDLocation fix;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastKnown;

    /** Sets where the device is (accuracy 0 m); every later report carries it. */
    public static void setFix(double latitude, double longitude) {
        fix = new BDLocation(latitude, longitude, 0f);
    }

    /** The device loses its fix. */
    public static void clearFix() {
        fix = null;
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(reporter);
    }

    public void restart() {
        stop();
        start();
    }

    /** 0 when a report is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    /** The last real fix reported, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private void report() {
        handler.removeCallbacks(reporter);
        handler.post(reporter);
    }

    private final Runnable reporter = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f);
            boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (fix != null && permitted) {
                location = fix;
                lastKnown = fix;
            }
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };
}
