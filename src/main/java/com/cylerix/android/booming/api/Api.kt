package com.cylerix.android.booming.api

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.ParameterModel
import lib.common.base.network.logging.HttpLogger
import analytics.sdk.event.core.AppTracker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

const val BASE_URL = "https://api.booming.example"

/**
 * The host the clients are built for: BASE_URL, unless the JVM property "booming.server" names
 * another (the run and the tests point it at the stand-in server on 127.0.0.1).
 */
val apiHost: String
    get() = System.getProperty("booming.server") ?: BASE_URL

val reqApi: ApiInterface by lazy {
    val retrofit = Retrofit.Builder()
        .baseUrl(apiHost)
        .client(initOkhttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    retrofit.create(ApiInterface::class.java)
}

/** The same client, under the name the home screens use. */
val apiService: ApiInterface
    get() = reqApi

suspend fun auth(parameterModel: ParameterModel): BaseResponse<AuthModel>? = reqApi.auth(parameterModel)

/**
 * Synchronous, so it must not run on the main thread. It returns null when the body is missing.
 */
fun reAuth(): BaseResponse<AuthModel>? = reqApi.reAuth().execute().body()

fun synAuth(): BaseResponse<AuthModel>? = reqApi.synAuth(ParameterModel()).execute().body()

/**
 * Runs the call on the IO dispatcher. A null body throws, code 0 returns the response, and any
 * other code except 102 throws ApiException.
 */
suspend fun <T> request(function: suspend (ApiInterface) -> BaseResponse<T>?): BaseResponse<T> {
    val response = withContext(Dispatchers.IO) {
        function(reqApi)
    }
    response ?: throw IllegalArgumentException("数据非法，获取响应数据为空")
    when (response.code) {
        0 -> return response
        // 102: authenticate again and store the new auth, then hand back the original response
        102 -> {
            // The argument differs depending on whether an auth is already stored.
            val auth = if (AuthHelper.getAuth() == null) {
                ParameterModel()
            } else {
                ParameterModel(0,"","")
            }
            LogUtils.logDebug("VipManager API ${AuthHelper.getAuth()?.user?.account_type}")
            // Called directly, not through requestApi, so a re-auth answered with 102 is not
            // re-authenticated again; a failed re-auth leaves AuthHelper.auth unchanged.
            val responseAuth = runCatching {
                reqApi.auth(auth)
            }.getOrNull()
            if (responseAuth?.code == 0) {
                LogUtils.logDebug("VipManager API uin ${AuthHelper.getAuth()?.user?.uin}")
                val value = responseAuth.data
                AppTracker.getInstance().setUin(value?.user?.uin.toString())
                // Stamps the local save time when the new auth is stored.
                value?.local_save_token_expire_time = System.currentTimeMillis()
                // Keeps the login flag from the previous auth instead of taking the server's
                // value.
                value?.isLogined = AuthHelper.getAuth()?.isLogined == true
                AuthHelper.setAuth(value)
            }
            // Still returns the original response with code 102, not the re-auth result.
            return response
        }
        else -> throw ApiException(response.code, response.message)
    }
}

/**
 * Never throws an Exception. Failures come back with exception set and code left at -1.
 */
suspend fun <T> requestApi(function: suspend ApiInterface.() -> BaseResponse<T>?): BaseResponse<T> {
    return try {
        request(function)
    } catch (e: Exception) {
        BaseResponse<T>().apply { exception = e }
    }
}


private fun initOkhttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder().apply {
        readTimeout(10, TimeUnit.SECONDS)
        writeTimeout(10, TimeUnit.SECONDS)
        connectTimeout(10, TimeUnit.SECONDS)
        // Added first, so it logs each request before KtHttpHeaderInterceptor changes it.
        addInterceptor(HttpLoggingInterceptor(HttpLogger(apiHost)).apply {
            level = HttpLoggingInterceptor.Level.BODY
        })
        addInterceptor(KtHttpHeaderInterceptor())
    }
    return builder.build()
}
