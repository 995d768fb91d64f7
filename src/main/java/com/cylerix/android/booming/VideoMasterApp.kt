/*
 * Sets up the application process. attachBaseContext starts device-id, MMKV and preference storage
 * before the base context is attached, and installs MultiDex after it. onCreate then starts the
 * SDKs, applies the night-mode setting, configures the video player and cancels leftover
 * downloads, in that order. A background listener reports a pay-fail event to the server once,
 * gated by AppConfig.isLogEnabled. The ad SDK setup runs both at creation and on every
 * configuration change.
 */
package com.cylerix.android.booming

import android.content.Context
import android.content.res.Configuration
import android.database.CursorWindow
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.cylerix.android.base.AppContext
import com.cylerix.android.base.BaseApplication
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.common.AppConfig
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.push.PushManage
import com.cylerix.android.booming.utils.ForegroundCallbacks
import com.cylerix.android.booming.utils.RemoteConfigUtils
import com.cylerix.android.booming.utils.SdkManager
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mediaplayer.decoder.factory.impl.DefaultDecoderFactory
import vendor.duid.core.DuidConfig
import vendor.duid.core.DuidUtil
import analytics.sdk.event.core.AppTracker
import analytics.sdk.event.core.AppLogger
import vendor.tiktok.open.sdk.api.TikTokConfig
import vendor.tiktok.open.sdk.api.TikTokSdk
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

class VideoMasterApp: BaseApplication() {

    /**
     * 通过反射修改CursorWindow的大小。
     */
    private fun enlargeCursorWindow() {
        try {
            // sCursorWindowSize is a private static field of CursorWindow, so the instance
            // argument to set is null; a missing field or refused access is caught and only
            // printed.
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            val newSize = 100 * 1024 * 1024 // 100MB
            field.set(null, newSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun applyNightMode() {
        // 设置界面模式
        AppCompatDelegate.setDefaultNightMode(
                if (PreferenceHelper.getInstance().getBoolean("is_night_model", false))
                    AppCompatDelegate.MODE_NIGHT_YES
                else
                    AppCompatDelegate.MODE_NIGHT_NO
        )
    }


    /**
     * init tiktok sdk
     */
    private fun initTikTokSdk() {
        // The config is built from the tiktok_app_id string resource.
        val secret = getString(R.string.tiktok_app_id)
        TikTokSdk.init(TikTokConfig(secret))
    }

    private fun setForegroundCallbacks() {
        ForegroundCallbacks.get(this).apply {
            addBackgroundListener(object : ForegroundCallbacks.Listener {
                override fun onBecameBackground() {
                    LogUtils.logDebug("BgCb onBecameBackground")

                    // The flag is cleared only after a report succeeds. Each later trip to the
                    // background retries until the report gets through, and the report is not sent
                    // again after that.
                    if (AppConfig.isLogEnabled) {
                        MainScope().launch {
                            // Only the stored value 1 picks the monthly flag. A missing key, which
                            // reads as -1, or any other value, falls back to the yearly flag.
                            val evFlag = if (MmkvUtils.getInstance().getInt("vip_pay_fail_type",-1) == 1) {
                                    EnEventFlag.EventFlag_ShowMonth
                                } else {
                                    EnEventFlag.EventFlag_ShowYear
                            }

                            // The two flags are combined with a bitwise or, so one report carries
                            // both the pay-fail flag and the chosen display flag.
                            val eventReport = EventReport(EnEventFlag.EventFlag_PayFail or evFlag)
                            val resEvent =
                                requestApi {
                                    reportEvent(eventReport)
                                }

                            // A response without an exception counts as success whatever its code,
                            // and the code is only logged.
                            if (null == resEvent.exception){
                                LogUtils.logDebug("BgCb 触发服务端尝鲜价推送 ${EnEventFlag.EventFlag_PayFail} ${resEvent.code}")
                                AppConfig.isLogEnabled = false
                            }
                        }
                    }
                }

                override fun onBecameForeground() {

                }
            })
        }
    }

    override fun attachBaseContext(base: Context?) {
        DuidConfig.enabled = true
        DuidUtil.init()
        DuidUtil.request(base, object : DuidUtil.Callback {
            override fun onResult(result: DuidUtil.Result?) {
            }
        })
        LogUtils.setEnabled(false)
        // MMKV and PreferenceHelper are initialized here, before super and before onCreate, so the
        // preference reads in onCreate and in the background listener find storage ready.
        MMKV.initialize(base)
        PreferenceHelper.getInstance().init(base)
        super.attachBaseContext(base)
        // MultiDex is installed only after super.attachBaseContext, because it needs the attached
        // base context.
        MultiDex.install(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The ad SDK setup runs here on every configuration change as well as in onCreate, so it
        // must tolerate repeated calls.
        SdkManager.initAdSdk(applicationContext)
    }

    /**
     * 程序终止的时候执行
     *
     */
    override fun onTerminate() {
        super.onTerminate()
        LogUtils.logDebug("APPMAIN >> onTerminate")
    }

    /**
     * 低内存的时候执行
     *
     */
    override fun onLowMemory() {
        super.onLowMemory()
        LogUtils.logDebug("APPMAIN >> onLowMemory")
    }


    /**
     * @param level 内存等级
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LogUtils.logDebug("APPMAIN >> onTrimMemory level =$level")
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.logDebug("APPMAIN >> onCreate")
        // AppContext is initialized before every other setup step in onCreate.
        AppContext.getInstance().init(this)
        
        SdkManager.setupSdk(this)
        PushManage.fetchFcmToken()
        enlargeCursorWindow()
        AppLogger.init(applicationContext)

        SdkManager.initAdSdk(applicationContext)

        AppTracker.init()

        // The key defaults to true, so on the first launch this branch clears it and forces light
        // mode. Every later launch goes to applyNightMode and uses the saved "is_night_model"
        // choice.
        if (PreferenceHelper.getInstance().getBoolean("is_first_install", true)) {
            PreferenceHelper.getInstance().putBoolean("is_first_install", false)
            val isNightMode = PreferenceHelper.getInstance().getBoolean("is_night_model", false)
            // 第一次安装强制亮色
            AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO
            )
        } else {
            applyNightMode()
        }
        RemoteConfigUtils.instance.initRemoteConfig()
        //init tiktok sdk
        initTikTokSdk()
        // 注册前台后台监听
        setForegroundCallbacks()
        //videoplayer init
        VideoViewConfig.newBuilder()
            .apply {
                setPlayerFactory(DefaultDecoderFactory.create())
                // The configuration is built and registered inside apply, right after the decoder
                // factory is set on the builder.
                VideoViewManager.setConfig(build())
            }


        // An IllegalStateException from either download call is swallowed, so startup finishes
        // even if the download dispatcher rejects the call.
        try {
            DownloadDispatcher.setMaxParallelRunningCount(Log.WARN)
            // 下载停止
            cancelAllTasks()
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

}
