/*
 * Thin wrapper over android.util.Log that tags every message with "Exoplayer", or with
 * "Exoplayer|" plus the caller's tag. The constant debug flag gates each public method. The e, i
 * and w forms build the message with String.format only when arguments are passed. iLong splits
 * long text into lines of 1000 characters.
 */
package com.syvitia.video.core.player.exoplayer.utils;

import android.util.Log;

import java.util.List;

public class ALog {

    private static final String TAG = "Exoplayer";

    /**
     * This is a compile-time constant. With it false, each public method here, printStackTrace
     * included, does nothing.
     */
    private static final boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) {
            dd(TAG + "|" + tag, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            dd(TAG, msg);
        }
    }

    private static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        if (debug) {
            ee(TAG + "|" + tag, format, args);
        }
    }

    public static void e(String format, Object... args) {
        if (debug) {
            ee(TAG, format, args);
        }
    }

    private static void ee(String tag, String format, Object... args) {
        String msg = format;
        // With no arguments the format string is logged untouched, so a stray % in a plain message
        // is never parsed as a format specifier.
        if (args != null && args.length > 0) {
            msg = String.format(format, args);
        }
        Log.e(tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        if (debug) {
            ii(TAG + "|" + tag, format, args);
        }
    }

    public static void i(String format, Object... args) {
        if (debug) {
            ii(TAG, format, args);
        }
    }

    public static void iList(String tag, List list) {
        if (debug && list != null) {
            for (Object o : list) {
                o.toString();
            }
        }
    }

    public static void iLong(String tag, String msg) {
        if (debug) {
            iiLong(TAG + "|" + tag, msg);
        }
    }

    public static void iLong(String msg) {
        if (debug) {
            iiLong(TAG, msg);
        }
    }

    private static void ii(String tag, String format, Object... args) {
        String msg = format;
        if (args != null && args.length > 0) {
            msg = String.format(format, args);
        }
        Log.i(tag, msg);
    }

    /**
     * Logs msg in pieces of 1000 characters. 2500 characters give count 2 and the pieces 0-1000,
     * 1000-2000 and 2000-2500. A length that is an exact multiple of 1000, or an empty message,
     * ends with an empty piece, since the last pass starts at the length. A null tag or message
     * logs nothing.
     */
    private static void iiLong(String tag, String msg) {

        if (tag == null || msg == null) {
            return;
        }
        int defaultMaxLength = 1000;
        int strLength = msg.length();
        int start = 0;
        int count = (strLength / defaultMaxLength);
        for (int i = 0; i <= count; i++) {
            int end = defaultMaxLength * (i + 1);
            if (i == count && end > msg.length()) {
                end = msg.length();
            }
            Log.i(tag, msg.substring(start, end));
            start += defaultMaxLength;
        }
    }

    public static void printStackTrace(Exception ex) {
        if (debug) {
            ex.printStackTrace();
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            vv(TAG + "|" + tag, msg);
        }
    }

    public static void v(String msg) {
        if (debug) {
            vv(TAG, msg);
        }
    }

    private static void vv(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        if (debug) {
            ww(TAG + "|" + tag, format, args);
        }
    }

    public static void w(String format, Object... args) {
        if (debug) {
            ww(TAG, format, args);
        }
    }

    private static void ww(String tag, String format, Object... args) {
        String msg = format;
        if (args != null && args.length > 0) {
            msg = String.format(format, args);
        }
        Log.w(tag, msg);
    }
}
