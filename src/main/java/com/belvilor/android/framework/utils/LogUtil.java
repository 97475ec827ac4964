/*
 * Wraps android.util.Log under one tag from Config; each call checks the switch at call time, so
 * debug, info and error output all stop together.
 */
package com.belvilor.android.framework.utils;

import android.util.Log;

import com.belvilor.android.framework.Config;

/**
 * 日志, Config.LOG_CLOSED 为 true 时不输出
 */
public class LogUtil {

    public static void d(String msg) {
        if (!Config.LOG_CLOSED) {
            Log.d(Config.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (!Config.LOG_CLOSED) {
            Log.i(Config.LOG_TAG, String.valueOf(msg));
        }
    }

    public static void e(Throwable e) {
        if (!Config.LOG_CLOSED) {
            // getMessage() may be null; String.valueOf turns that into "null" while the throwable
            // still supplies the stack trace.
            Log.e(Config.LOG_TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
