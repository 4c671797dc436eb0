// Stand-in for the PrideFen ad SDK's YeLog: its log helper, here plain android.util.Log.
package com.pridefen.ads.utils;

import android.util.Log;

public final class YeLog {
    private static final String TAG = "YeLog";

    private YeLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
