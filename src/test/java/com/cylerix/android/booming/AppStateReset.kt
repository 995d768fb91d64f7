package com.cylerix.android.booming

import androidx.appcompat.app.AppCompatDelegate
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.cylerix.android.booming.utils.ForegroundCallbacks
import com.cylerix.android.booming.utils.RemoteConfigUtils
import vdeg.BitmapCache

/**
 * Robolectric makes a new application for every test but keeps the app's static singletons, which
 * a real process starts without. Called after each test, so the next one boots as a fresh install.
 */
object AppStateReset {

    fun reset() {
        set(PreferenceHelper.getInstance(), PreferenceHelper::class.java, "sharedPreferences", null)
        set(null, MmkvUtils::class.java, "instance", null)
        set(null, ForegroundCallbacks::class.java, "instance", null)
        set(RemoteConfigUtils, RemoteConfigUtils::class.java, "initialized", false)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        set(Constant, Constant::class.java, "vdTemplate", null)
        Constant.colorPalette = null
        Constant.resourceList = null
        set(null, BitmapCache::class.java, "diskCache", null)
    }

    private fun set(target: Any?, type: Class<*>, name: String, value: Any?) {
        type.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }
}
