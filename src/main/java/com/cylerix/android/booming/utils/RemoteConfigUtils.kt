/*
 * Reads two string switches from Firebase Remote Config and sets up fetching once per process,
 * with "0" as the default of both. initRemoteConfig sets the minimum fetch interval and the
 * defaults, then starts fetchAndActivate, whose result FetchCompleteListener only logs. Reads go
 * through remoteConfig(), which initializes FirebaseApp itself if no default app exists yet.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.base.AppContext
import com.cylerix.android.base.utils.LogUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

object RemoteConfigUtils {

    /**
     * Returns the object itself, so callers can write RemoteConfigUtils.instance.
     */
    val instance get() = this

    /**
     * 是否已初始化
     */
    @Volatile
    private var initialized = false

    private fun remoteConfig(): FirebaseRemoteConfig {
        var config: FirebaseRemoteConfig
        try {
            config = FirebaseRemoteConfig.getInstance()
        } catch (e: IllegalStateException) {
            LogUtils.logVerbose("ab_splash_insert 2-1-01:" + e.message)
            val appContext = AppContext.getInstance().app
            FirebaseApp.initializeApp(appContext)
            config = FirebaseRemoteConfig.getInstance()
        }
        return config
    }

    fun getString(key: String): String {
        return remoteConfig().getString(key)
    }

    fun isHomeTabExclusiveSwitchOff(): Boolean {
        var isSwitchOff = "0"
        try {
            isSwitchOff = getString("Home_Tab_Exclusive_Show_Test")
        } catch (e: Exception) {

        }
        LogUtils.logVerbose("Home_Tab_Exclusive_Show_Test RemoteConfigUtils isSwitchOff: " + isSwitchOff)
        // Returns true for "0", which is also the value kept when the read throws; any other
        // remote value returns false.
        return isSwitchOff == "0"
    }

    fun isFirstStartGuideSwitchOff(): Boolean {
        var isSwitchOff = "0"
        try {
            isSwitchOff = getString("First_Start_Guide_Test")
        } catch (e: Exception) {

        }
        LogUtils.logVerbose("First_Start_Guide_Test RemoteConfigUtils isSwitchOff: " + isSwitchOff)
        return isSwitchOff == "0"
    }

    fun initRemoteConfig() {
        try {
            if (initialized) {
                return
            }
            // Set before any Firebase call, so later calls return at once even if the calls below
            // throw.
            initialized = true
            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

            //时间间隔12小时
            val builder =
                FirebaseRemoteConfigSettings.Builder()
            // 12 * 60 * 60 = 43200 seconds, so cached values are reused for at least 12 hours
            // before another fetch goes to the server.
            builder.setMinimumFetchIntervalInSeconds(12 * 60 * 60L)
            val settings = builder.build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(settings)

            //两个开关的默认值
            val mDefaultParamsMap: MutableMap<String, Any> = HashMap()
            mDefaultParamsMap["First_Start_Guide_Test"] = "0"
            mDefaultParamsMap["Home_Tab_Exclusive_Show_Test"] = "0"

            mFirebaseRemoteConfig.setDefaultsAsync(mDefaultParamsMap)
            //监听拉取结果的回调
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(FetchCompleteListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object FetchCompleteListener :
        OnCompleteListener<Boolean?> {
        override fun onComplete(task: Task<Boolean?>) {
            if (task.isSuccessful) {
                LogUtils.logVerbose("RemoteConfigUtils params updated : " + task.result!!)
            } else {
                LogUtils.logVerbose("RemoteConfigUtils params err ")
            }
        }
    }
}
