package com.cylerix.android.booming.vip

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.StandInStore
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.ui.VipFragment
import com.cylerix.android.booming.widget.vipitem.VipItemLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * The VIP screen as Home opens it (BaseFragment.show over the activity), on the stand-in server
 * and the billing stand-in, unpaid unless a test sets a purchase.
 */
@RunWith(RobolectricTestRunner::class)
class VipScreenJobsTest {

    private lateinit var server: StandInServer
    private lateinit var activity: TestHostActivity

    @Before
    fun setUp() {
        server = StandInServer.shared()
        for (sku in listOf("booming.vip.month", "booming.vip.year", "booming.vip.month.taste", "booming.vip.year.taste")) {
            StandInStore.addProduct("subs", sku)
        }
        activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    private fun until(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun openVip(tag: String = "vipFragment"): VipFragment {
        val vip = VipFragment()
        vip.show(activity, tag, "Home", 0, 0)
        until { vip.view?.findViewById<View>(R.id.layout_vip)?.visibility == View.VISIBLE }
        return vip
    }

    @Test
    fun theVipScreenListsTheMonthlyAndYearlyOffers() {
        val vip = openVip()

        val items = vip.requireView().findViewById<VipItemLayout>(R.id.vip_item).getData()!!
        // The stand-in's taste price runs for new users on both plans (scene 4).
        assertEquals(listOf("booming.vip.month.taste", "booming.vip.year.taste", "booming.vip.lifetime"), items.map { it.product_id })
        assertEquals(50, items[0].savePercent)
        assertEquals(59, items[1].savePercent)
        assertEquals("booming.vip.year.taste", vip.selectedProductId)
        assertFalse(AuthHelper.isVip())
    }
}
