/*
 * Keeps the current auth record in MMKV under "auth_bean_key" and answers login, VIP, token and
 * expiry questions by reading that record again on each call. auth() decides whether to
 * re-authenticate, either because the app version code changed or because the record is inside its
 * re-auth window. If so, it requests a new record, stamps it with the local save time, carries
 * over the stored login flag and stores it. tokenInvalidAuth() does the same request and storage
 * without those checks. initUserStatus() separately resets a status record under "user_status".
 */
package com.cylerix.android.booming.api.model

import analytics.sdk.event.core.AppTracker
import android.text.TextUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.booming.api.request
import com.cylerix.android.booming.api.requestApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

object AuthHelper {

    fun setAuth(auth: AuthModel?) {
        MmkvUtils.getInstance().setValue("auth_bean_key", auth)
    }

    fun cleanLogin() {
        // Stores a default AuthModel instead of removing the key, so later reads get that record
        // rather than null.
        setAuth(AuthModel())
    }

    fun getAuth(): AuthModel? {
        return MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java)
    }

    fun getToken(): String {
        val authBean = getAuth()
        // A null record, a null token and an empty token all give "", so callers never receive
        // null.
        return if (authBean?.token.isNullOrEmpty()) {
            ""
        } else {
            getAuth()?.token!!
        }
    }

    fun isNewUser(): Boolean {
        return getAuth()?.user?.new_user_flag == 1
    }

    fun getUser(): UserModel? {
        return getAuth()?.user
    }

    fun getUin(): Long {
        // -1 marks "no user"; isLogined() depends on this sentinel.
        return getUser()?.uin ?: -1L
    }

    fun getUserPower(): UserPowerModel? {
        return getAuth()?.user_power
    }

    fun isExpired(): Boolean {
        val userBean: AuthModel =
            MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java)
                ?: return true
        // Age is measured from local_save_token_expire_time, which auth() sets to the moment of
        // saving. A record saved exactly 24 hours ago already counts as expired, and a missing
        // record does too.
        return System.currentTimeMillis() - userBean.local_save_token_expire_time >= TimeUnit.HOURS.toMillis(
            24
        )
    }

    fun needReAuth(): Boolean {
        val userBean: AuthModel =
            MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java)
                ?: return true
        // True only when the age is strictly between 23 and 24 hours, for example 23.5 h. A
        // missing record also asks for re-auth.
        return System.currentTimeMillis() - userBean.local_save_token_expire_time > TimeUnit.HOURS.toMillis(23) &&
            System.currentTimeMillis() - userBean.local_save_token_expire_time < TimeUnit.HOURS.toMillis(24)
    }

    fun isLogined(): Boolean {
        // All three must hold: the stored login flag is true, uin is not the -1 sentinel, and
        // account_type is not 0.
        return getAuth()?.isLogined == true && getUin() != -1L && getAuth()?.user?.account_type != 0
    }

    fun isVip(): Boolean {
        return getUserPower()?.isVip() ?: false
    }

    fun isVipInAppProduction(): Boolean {
        return getUserPower()?.isInAppProduct() ?: false
    }

    fun isTicketRemain(): Boolean {
        return getUserPower()?.inAppProductHasResource() ?: false
    }

    fun isEmpty(): Boolean {
        val authBean =
            MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java)
        return authBean == null || TextUtils.isEmpty(authBean.token)
    }

    suspend fun auth(): AuthModel? = withContext(Dispatchers.IO) {
        val versionCode = 10000015
        // A version code different from the stored one (or none stored, read as -1) forces one
        // re-auth. The new code is saved immediately, so later calls fall back to the time window.
        var needReAuth = versionCode != MmkvUtils.getInstance().getInt(
            "last_app_version_code", -1
        )
        if (needReAuth) {
            MmkvUtils.getInstance().saveValue(
                "last_app_version_code", versionCode
            )
        }
        needReAuth = needReAuth || needReAuth()
        if (needReAuth.not()) {
            return@withContext getAuth()
        }
        try {
            // The request parameters depend only on whether any record is stored yet.
            val parameterModel = if (getAuth() == null) ParameterModel() else {
                ParameterModel(0, "", "")
            }
            LogUtils.logDebug("VipManager ${getAuth()?.user?.account_type}")
            val user = request {
                it.auth(parameterModel)
            }.data
            val userid = user?.user?.uin
            AppTracker.getInstance().userId = userid.toString()
            PreferenceHelper.getInstance().putObject("userid", userid)
            LogUtils.logDebug("VipManager $userid")
            user?.local_save_token_expire_time = System.currentTimeMillis()
            // The login flag is copied from the previously stored record, so re-authenticating
            // does not change login state.
            user?.isLogined = getAuth()?.isLogined == true
            setAuth(user)
        } catch (e: Throwable) {
            LogUtils.logDebug("VipManager $e")
            e.printStackTrace()
        }
        return@withContext getAuth()
    }


    /**
     * token 无效时重新授权
     */
    suspend fun tokenInvalidAuth() = withContext(Dispatchers.IO) {
        try {
            val parameterModel = if (getAuth() == null) ParameterModel() else {
                ParameterModel(0, "", "")
            }
            val user = requestApi {
                auth(parameterModel)
            }.data
            // Same stamping and flag carry-over as auth(), but this runs unconditionally, with no
            // version or time check.
            user?.local_save_token_expire_time = System.currentTimeMillis()
            user?.isLogined = getAuth()?.isLogined == true
            setAuth(user)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 重置用户签到订阅状态
     */
    fun initUserStatus() {
        var mBean =
            MmkvUtils.getInstance().getParcelable("user_status", UserStatus::class.java)
        if (mBean == null) {
            // On first use a zeroed status is created; otherwise the five fields are zeroed in
            // place. Either way the result is written back.
            mBean = UserStatus(0, 0, 0, 0, 0)
        } else {
            mBean?.signOut = 0
            mBean?.extend_limit = 0
            mBean?.keep = 0
            mBean?.pause = 0
            mBean?.cancel = 0
        }
        MmkvUtils.getInstance().setValue("user_status", mBean)
    }

}
