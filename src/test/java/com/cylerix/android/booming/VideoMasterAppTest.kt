/*
 * Boots the app under Robolectric and checks what its start leaves behind: the shared application
 * context, the first-install flag, the night mode taken from preferences, and MmkvUtils values
 * that a fresh MMKV handle can read back. Each test ends with AppStateReset.reset, so the next one
 * starts as a new install.
 */
package com.cylerix.android.booming

import androidx.appcompat.app.AppCompatDelegate
import com.cylerix.android.base.AppContext
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PreferenceHelper
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoMasterAppTest {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun firstLaunchBootsAndForcesLightMode() {
        val app = RuntimeEnvironment.getApplication() as VideoMasterApp

        assertSame(app, AppContext.getInstance().application)
        // The default passed here is true, so reading false means the app's first start wrote the
        // flag.
        assertFalse(PreferenceHelper.getInstance().getBoolean("is_first_install", true))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun nextLaunchFollowsTheStoredNightMode() {
        val app = RuntimeEnvironment.getApplication() as VideoMasterApp
        PreferenceHelper.getInstance().putBoolean("is_night_model", true)

        // onCreate runs a second time on the same app, as a later launch would, this time with the
        // night flag stored.
        app.onCreate()

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun valueStoredThroughMmkvUtilsIsReadByANewMmkv() {
        MmkvUtils.getInstance().setValue("vip_pay_fail_type", 1)
        MmkvUtils.getInstance().setValue("first_show_vip", false)

        val reopened = MMKV.defaultMMKV()

        assertEquals(1, reopened.decodeInt("vip_pay_fail_type", -1))
        assertFalse(reopened.decodeBool("first_show_vip", true))
    }
}
