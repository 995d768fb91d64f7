/*
 * Passes each outgoing request's URL to checkToken, then sends the request unchanged; checkToken
 * does nothing here and is open for subclasses to override.
 */
package com.cylerix.android.booming.api

import android.annotation.SuppressLint
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

open class HeaderInterceptor : Interceptor {
    @SuppressLint("MissingPermission")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        // An IOException thrown by checkToken stops the request before proceed is reached.
        checkToken(url)
        return chain.proceed(request)
    }

    @Throws(IOException::class)
    open fun checkToken(url: String?) {

    }
}
