package com.cylerix.android.booming

import androidx.appcompat.app.AppCompatDelegate
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.utils.ForegroundCallbacks
import com.cylerix.android.booming.common.AppConfig
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.getDownloadListeners
import com.cylerix.android.booming.download.getRetryUrlList
import com.cylerix.android.booming.utils.RemoteConfigUtils
import com.cylerix.android.booming.utils.ReviewUtil
import com.cylerix.android.base.utils.ClickUtils
import analytics.sdk.event.core.Analytics
import com.luck.picture.lib.tools.DoubleUtils
import standin.server.StandInServer
import com.android.billingclient.api.StandInStore
import vdeg.BitmapCache
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.Job

/**
 * Robolectric makes a new application for every test but keeps the app's static singletons, which
 * a real process starts without. Called after each test, so the next one boots as a fresh install.
 */
object AppStateReset {

    fun reset() {
        com.cylerix.android.booming.ui.closeLaunched()
        // The editor's cover capture (GPUImageView.capture) waits on the app scope for a GL frame
        // that never comes on the JVM; interrupting it ends that coroutine, so later tests that
        // wait for the app scope are not held up.
        Thread.getAllStackTraces().filter { (_, trace) ->
            trace.any { it.methodName == "capture" && it.className.endsWith("GPUImageView") }
        }.keys.forEach { it.interrupt() }
        // What a finished test's screens left running on the app scope ends with it, as with the
        // process; a resumption queued on that test's main looper would never run.
        CoroutineScopes.scope.coroutineContext[Job]!!.children.forEach { it.cancel() }
        // App code still running on another thread (a request in flight, a database write) would
        // open the stores dropped below again, on this test's files, and the next test would
        // start with them; it gets up to 10 s to end.
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().any { (thread, trace) ->
                thread != Thread.currentThread() && trace.any { it.className.startsWith("com.cylerix.") }
            }) {
            Thread.sleep(10)
        }
        set(PreferenceHelper.getInstance(), PreferenceHelper::class.java, "sharedPreferences", null)
        set(null, MmkvUtils::class.java, "instance", null)
        BoomingDB::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.let {
            (it.get(null) as BoomingDB?)?.close()
            it.set(null, null)
        }
        set(null, ForegroundCallbacks::class.java, "instance", null)
        set(RemoteConfigUtils, RemoteConfigUtils::class.java, "initialized", false)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The screens of a finished test stay registered on the default bus; a new bus drops them
        // and the sticky events.
        set(null, org.greenrobot.eventbus.EventBus::class.java, "defaultInstance", null)
        AppConfig.isLogEnabled = false
        set(null, ClickUtils::class.java, "lastClickTime", 0L)
        set(null, DoubleUtils::class.java, "lastClickTime", 0L)
        set(null, ReviewUtil::class.java, "manager", null)
        set(null, ReviewUtil::class.java, "mCustomReviewDialog", null)
        Analytics.clear()
        cancelAllTasks()
        getDownloadListeners().clear()
        getRetryUrlList().clear()
        // The stand-in server stays up for the run (the clients keep its address); its records go.
        StandInServer.resetShared()
        // The billing stand-in's store: no products, no purchases.
        StandInStore.reset()
        set(Constant, Constant::class.java, "vdTemplate", null)
        Constant.editProjectId = "-1"
        Constant.colorPalette = null
        Constant.resourceList = null
        set(null, BitmapCache::class.java, "diskCache", null)
    }

    private fun set(target: Any?, type: Class<*>, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
