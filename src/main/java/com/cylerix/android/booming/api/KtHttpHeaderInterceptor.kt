/*
 * Adds signed device and identity headers to every outgoing request, after first making sure a
 * usable token is held. intercept calls checkToken, which either fetches a new token through
 * synAuth or refreshes it through reAuth and stores the result. Next, intercept gives a bodiless
 * POST an empty JSON object. initHeader then builds the base JSON, a random nonce, a timestamp and
 * the app key, signs them, adds the token, and sets each entry as a header. After the call, the
 * response body is buffered and parsed as BaseResponse so its code reaches checkError, and the
 * response goes back to the caller unchanged.
 */
package com.cylerix.android.booming.api

import android.os.Build
import com.cylerix.android.base.AppContext
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.EncryptUtils
import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.google.gson.Gson
import app.locale.LocaleUtils
import analytics.sdk.event.core.AppTracker
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.HashMap

class KtHttpHeaderInterceptor : HeaderInterceptor() {
    /**
     * These names are both the keys of the map built in initHeader and the names of the request
     * headers set from it.
     */
    private val BASE = "base"
    private val TIMESTAMP = "timestamp"
    private val NONCE = "nonce"
    private val SIGN = "sign"
    private val TOKEN = "token"
    private val DATA = "data"
    private val APP_KEY = "key"

    internal val DEVICE_ID = "device_id"
    val TAG = KtHttpHeaderInterceptor::class.java.simpleName

    /**
     * Rebuilt on every read, so each request carries the current network type and time zone. If a
     * JSONException is thrown, filling stops, but the fields put so far are still returned.
     */
    private val base: String
        get() {
            val jsonObject = JSONObject()
            try {
                val devicesId = FilePickerLauncher.getDeviceId()
                jsonObject.put(DEVICE_ID, devicesId)
                jsonObject.put("os", 1)
                jsonObject.put("device_model", Build.BRAND + " " + Build.MODEL)
                val app_lang = AppContext.getInstance().getApplication().resources.getString(R.string.language)
                jsonObject.put("app_lang", app_lang)
                jsonObject.put("sys_lang", LocaleUtils.getSystemLanguage())
                jsonObject.put("app_version", 10000015.toString())
                jsonObject.put("sys_version", Build.VERSION.RELEASE)
                jsonObject.put("channel", DrawableUtils.getChannel())
                jsonObject.put("version_name", DrawableUtils.getVersionName(AppContext.getInstance().getApplication()))
                jsonObject.put("network_type",NetworkUtils.getNetworkType())
                jsonObject.put("time_zone","GMT"+ TimeUtils.getTimeZoneOffset())
                jsonObject.put("guid",  FilePickerLauncher.getGuid())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject.toString()
        }

    /**
     * Writes the whole body into a buffer and decodes it with the content type's charset, or with
     * UTF-8 when there is no content type or it names no charset.
     */
    private fun getBody(mRequestBody: RequestBody): String {
        val buf = Buffer()
        mRequestBody.writeTo(buf)
        var charset = Charset.forName("UTF-8")
        val contentType = mRequestBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        val realBody = buf.readString(charset!!)

        return realBody
    }

    /**
     * One generator serves every nonce this interceptor makes.
     */
    private val nonceRandom = SecureRandom()

    /**
     * Builds ten lowercase letters: nextInt(26) gives 0 to 25, and adding 97 maps that onto 'a' to
     * 'z'. For example, 0 gives 'a' and 25 gives 'z'.
     */
    private val nonce: String
        get() {
            val sb = StringBuilder()
            for (i in 0..9) {
                sb.append((nonceRandom.nextInt(26) + 97).toChar())
            }
            return sb.toString()
        }

    /**
     * Joins base, nonce, timestamp and key in this fixed order as "k=v" pairs separated by "&",
     * skipping absent keys, then returns the uppercase MD5 hex. For example
     * "base={...}&nonce=qwertyuiop&timestamp=1700000000000&key=K" gives 32 uppercase hex
     * characters. The receiving side must join in the same order.
     */
    private fun getSign(params: HashMap<String, String>): String {
        val sb = StringBuilder()
        val keysArray = arrayOf(BASE, NONCE, TIMESTAMP, APP_KEY)
        for (k in keysArray) {
            // Sign and token are not in keysArray, so neither is covered by the hash even when
            // present in params.
            if (params.containsKey(k)) {
                if (sb.length > 0) {
                    sb.append("&")
                }
                sb.append(k)
                sb.append("=")
                sb.append(params[k])
            }
        }
        val key = sb.toString()
        val sign = EncryptUtils.md5(key)
        return sign.toUpperCase()
    }


    /**
     * Base is read once and stored in the map, so the value that is signed is the same one sent in
     * the header. Reading it again could differ, for example if the network type changed. Sign
     * must be put after the four signed entries and before the token. Header iteration order does
     * not matter because header() sets each name separately and replaces any earlier value.
     */
    private fun initHeader(request: Request): Request {
        val map = HashMap<String, String>()
        val appKey = DrawableUtils.getMetaData(AppContext.getInstance().getApplication(), "IGG_APPKEY")
        map.put(BASE, base)
        map.put(NONCE, nonce)
        // Milliseconds since the epoch, as a decimal string.
        map.put(TIMESTAMP, "" + System.currentTimeMillis().toString())
        map.put(APP_KEY, appKey)
        map.put(SIGN, getSign(map))
        // A missing token is sent as an empty header value rather than being left out.
        map.put(TOKEN, AuthHelper.getToken() ?: "")
        val requestBuilder = request.newBuilder()
        for (key in map.keys) {
            val value = map[key] ?: ""
            requestBuilder.header(key, value)
        }
        return requestBuilder.build()

    }


    /**
     * Returns at once for a null request or a request without a body. I/O errors while copying the
     * body are printed, not rethrown.
     */
    private fun printRequestMessage(request: Request?) {
        if (request == null) return
        val body = request.body ?: return

        try {
            val sink = Buffer()
            body.writeTo(sink)
            val charset = body.contentType()?.charset() ?: Charset.forName("utf-8")
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun checkToken(url: String?) {
        val loginUrl = "$apiHost/api/auth"
        // Throws if url is null. Requests to the auth and re-auth endpoints skip the token check,
        // so fetching a token never triggers another fetch.
        val needCache = url!!.contains(loginUrl) || url.contains("$apiHost/api/reauth")//是用来判断是否是获取token的请求接口
        LogUtils.logDebug("checkToken " + needCache)


        if (!needCache) {

            LogUtils.logDebug("checkToken " + AuthHelper.isEmpty() + " " + AuthHelper.getToken() + " " + AuthHelper.isExpired())
            // A missing or expired token gets a fresh one, and the logged-in flag is carried over
            // from the stored auth. The save time is stamped with now before the user id goes to
            // the tracker and preferences and the auth data is stored under "auth_bean_key".
            if (AuthHelper.isEmpty() || AuthHelper.isExpired()) {
                val data = synAuth()
                if (data != null) {
                    data.data?.local_save_token_expire_time = System.currentTimeMillis()
                    data.data?.isLogined = AuthHelper.getAuth()?.isLogined ?: false
                    LogUtils.logDebug("checkToken uin " + data.data?.user?.uin)
                    AppTracker.getInstance().userId=data.data?.user?.uin.toString()
                    PreferenceHelper.getInstance().putObject("userid",data.data?.user?.uin)
                    MmkvUtils.getInstance().setValue("auth_bean_key", data.data)
                }
            } else if (AuthHelper.needReAuth()) {
                try {
                    // The user in the re-auth response is replaced by the stored user before
                    // saving. Any exception here is dropped, so the request goes on with the
                    // current token.
                    val data = reAuth()
                    if (data != null) {
                        data.data?.user = AuthHelper.getUser()
                        LogUtils.logDebug("checkToken reauth uin " + data.data?.user?.uin)
                        PreferenceHelper.getInstance().putObject("userid",data?.data?.user?.uin)
                        data?.data?.local_save_token_expire_time = System.currentTimeMillis()
                        data?.data?.isLogined = AuthHelper.getAuth()?.isLogined ?: false
                        MmkvUtils.getInstance().setValue("auth_bean_key", data.data)

                    }
                } catch (e: Exception) {
                }
            }
        }


    }



    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request();
        // As in HeaderInterceptor: a missing or expired token is fetched before the headers take it.
        checkToken(request.url.toString())
        //POST没有数据 修改一下
        val builder = chain.request().newBuilder()
        val original = chain.request()
        if ("POST" == original.method) {
            val body = original.body
            // && binds tighter than ||, so the body is replaced when it is null, or when its
            // length is zero or unknown (-1) and it has no content type. An empty body that does
            // have a content type is kept.
            if (body == null || body.contentLength() <= 0 && null == body.contentType()) {//body为空 或者 大小为空且contentType为空
                builder.post("{}".toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull()))
            }
        }
        request = builder.build()
        // Headers are added after the body swap, so the request sent has both.
        request = initHeader(request)
        val url = request.url.toString()
        printRequestMessage(request)
        var response :Response
        try {
            // A failed call is logged with its URL and rethrown to the caller.
            response = chain.proceed(request)
        } catch (e: Exception) {
            LogUtils.logDebug("请求错误：" + url + " " + e.toString())
            throw e
        }
        try {
            val newRequest = request.newBuilder().build()
            val requestBody = newRequest.body
            val source = response.body!!.source()
            // Loads the whole body into the source's buffer. Reading a clone leaves those bytes in
            // place for whoever consumes the returned response.
            source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer()
            var charset: Charset? = Charset.defaultCharset()
            val contentType = requestBody?.contentType()
            if (contentType != null) {
                charset = contentType.charset(charset)
            }
            val bodyString = buffer.clone().readString(charset!!)
            // Any parse failure, including a null result from an empty body, is caught below, and
            // the response is still returned.
            val baseHttpResponse = Gson().fromJson(bodyString, BaseResponse::class.java)
            checkError(baseHttpResponse.code)
        } catch (e: Exception){
            e.printStackTrace()
        }
        return response

    }

    /**
     * Receives the code from each response that parsed, and matches codes 1, 2 and 101 to 108 with
     * empty branches.
     */
    fun checkError(errorCode: Int) {
        //这些错误码目前不做处理
        when (errorCode) {
            1,
            2-> {
            }
            101,
            102,
            103,
            104,
            105,
            106,
            107,
            108-> {
            }

        }
    }
}
