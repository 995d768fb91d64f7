package lib.common.base.network.logging

import com.cylerix.android.base.utils.LogUtils
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes OkHttp's request and response log lines for the API at baseUrl to the app log.
 */
class HttpLogger(private val baseUrl: String) : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        LogUtils.logDebug("$baseUrl %s", message)
    }
}
