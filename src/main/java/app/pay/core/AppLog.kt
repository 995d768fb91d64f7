package app.pay.core

import android.util.Log

/**
 * The pay SDK's log (GooglePayClient and the pay calls write through it).
 */
object AppLog {
    private const val TAG = "PaySDK"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
