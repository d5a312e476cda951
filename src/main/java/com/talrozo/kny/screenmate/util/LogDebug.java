/*
 * Logging wrapper: d, e and i discard their messages, and only releaseI writes to Logcat at info
 * level, with the tag prefixed as in "AppLog_CopyDataTask".
 */
package com.talrozo.kny.screenmate.util;

import android.util.Log;

public class LogDebug {
    private static final String TAG = "AppLog_";

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg){
    }

    public static void i(String tag, String msg){
    }

    public static void releaseI(String tag, String msg){
        Log.i(TAG + tag, msg);

    }
}
