package com.cylerix.android.base.utils;

import d.j.a.a_2;

/**
 * 日志工具类
 */
public class LogUtils {

    public static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;

        // Each call registers a fresh a_2 whose a returns true for every priority and tag,
        // whatever enable is.
        d.j.a.f_2.a(new a_2() {
            @Override
            public boolean a(int priority, String tag) {
                return true;
            }
        });
    }

    /**
     * Drops the message when message or args is null. A call with no extra args passes an empty
     * array and still logs.
     */
    public static void logDebug(String message,  Object... args) {
        if (message == null) {
            return;
        }
        if (args == null) {
            return;
        }
        if (enabled) {
            d.j.a.f_2.b(message, args);
        }
    }

    public static void logInfo(String message,  Object... args) {
        if (enabled) {
            d.j.a.f_2.c(message, args);
        }
    }

    public static void logError(String message,  Object... args) {
        if (enabled) {
            d.j.a.f_2.d(message, args);
        }
    }

    public static void logVerbose(String message,  Object... args) {
        if (enabled) {
            d.j.a.f_2.a(message, args);
        }
    }
}
