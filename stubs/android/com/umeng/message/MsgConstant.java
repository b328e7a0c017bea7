/* Stand-in for the Umeng push SDK's MsgConstant: the one constant the app passes. */
package com.umeng.message;

public class MsgConstant {
    public static final int NOTIFICATION_PLAY_SDK_ENABLE = 1;
}
