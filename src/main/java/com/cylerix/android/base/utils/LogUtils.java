/*
 * Logs through the Logger library, with one static flag that each log method checks before it
 * forwards the message and its format arguments.
 */
package com.cylerix.android.base.utils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * 日志工具类
 */
public class LogUtils {

    /**
     * The flag is public and static, so writing it directly skips setEnabled and its adapter
     * registration.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;

        // Each call registers a fresh adapter whose isLoggable returns true for every priority and tag,
        // whatever enable is.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }
        });
    }

    public static void logDebug(String message,  Object... args) {
        // Only logDebug checks its inputs: a null message or a null args array drops the call
        // silently, while the other levels pass them on unchanged.
        if (message == null) {
            return;
        }
        if (args == null) {
            return;
        }
        // This flag only stops the calls from this class; the adapter added in setEnabled would
        // still print calls made to Logger directly.
        if (enabled) {
            Logger.d(message, args);
        }
    }

    public static void logInfo(String message,  Object... args) {
        if (enabled) {
            Logger.i(message, args);
        }
    }

    public static void logError(String message,  Object... args) {
        if (enabled) {
            Logger.e(message, args);
        }
    }

    public static void logVerbose(String message,  Object... args) {
        if (enabled) {
            Logger.v(message, args);
        }
    }
}
