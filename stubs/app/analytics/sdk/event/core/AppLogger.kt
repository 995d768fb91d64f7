/*
 * Stand-in for the outside logging / crash-report SDK. Messages go to android.util.Log (info
 * level, tag "AppLogger" unless the caller gives one); throwables that the real SDK would report
 * as non-fatal crashes are logged at error level with their stack trace.
 */
package analytics.sdk.event.core

import android.content.Context
import android.util.Log

object AppLogger {

    private const val TAG = "AppLogger"

    /** android.util.Log needs no setup; kept because the app calls it at start-up. */
    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun log(t: Throwable) {
        report(t)
    }

    @JvmStatic
    fun info(msg: String) {
        log(msg)
    }

    @JvmStatic
    fun logInfo(msg: String) {
        log(msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(t: Throwable) {
        report(t)
    }

    @JvmStatic
    fun report(t: Throwable) {
        Log.e(TAG, t.message, t)
    }

    @JvmStatic
    fun logThrowable(t: Throwable) {
        report(t)
    }

    @JvmStatic
    fun logError(t: Throwable) {
        report(t)
    }

    @JvmStatic
    fun logException(t: Throwable) {
        report(t)
    }
}
