/*
 * Sends messages to the Android debug log under a fixed app tag, unless a tag is given.
 */
package com.vellato.shoppingguide.util.log;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "ShoppingGuide";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
