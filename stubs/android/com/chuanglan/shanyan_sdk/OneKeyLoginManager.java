/*
 * Stand-in for the Shanyan one-key login SDK (a carrier sign-in service that can't be had here):
 * init reports that one-key login is not available, so the app's own login is used.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(0, "one-key login is not available");
    }
}
