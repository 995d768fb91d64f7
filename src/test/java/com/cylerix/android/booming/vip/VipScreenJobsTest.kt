package com.cylerix.android.booming.vip

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.android.billingclient.api.StandInStore
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.dialog.ExportSelectDialog
import com.cylerix.android.booming.dialog.RetainPayDialog
import com.cylerix.android.booming.dialog.VipDialog
import com.cylerix.android.booming.event.MemoryEvent
import com.cylerix.android.booming.ui.VipFragment
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.widget.vipitem.VipItemLayout
import com.cylerix.android.booming.widget.vipitem.VipItemView
import com.cylerix.android.booming.ui.idleUntil
import com.cylerix.android.booming.ui.waitUntil
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        StandInStore.addProduct("inapp", "booming.vip.onetime")
        activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    private fun openVip(): VipFragment {
        val vip = VipFragment()
        vip.show(activity, "vipFragment", "Home", 0, 0)
        idleUntil { vip.view?.findViewById<View>(R.id.layout_vip)?.visibility == View.VISIBLE }
        return vip
    }

    private fun items(vip: VipFragment) = vip.requireView().findViewById<VipItemLayout>(R.id.vip_item)

    private fun vipInfoShown(vip: VipFragment) = vip.view?.findViewById<TextView>(R.id.tv_time)?.isShown == true

    @Test
    fun theVipScreenListsTheMonthlyAndYearlyPlansWithTheirOffer() {
        val vip = openVip()

        val products = items(vip).getData()!!
        assertEquals(listOf("booming.vip.month", "booming.vip.year", "booming.vip.onetime"), products.map { it.product_id })
        // The yearly plan is offered at its price per month and what it saves on the monthly one.
        assertEquals("4.99", products[1].savePrice)
        assertEquals(49, products[1].savePercent)
        assertEquals("booming.vip.year", vip.selectedProductId)
        // The lifetime plan: its price, once, and no price per month.
        val lifetime = items(vip).getChildAt(2)
        assertEquals(vip.getString(R.string.text_forever, "USD99.99"), lifetime.findViewById<TextView>(R.id.tv_vip_price).text.toString())
        assertFalse(lifetime.findViewById<View>(R.id.tv_vip_save_price).isShown)
    }

    class MemoryEvents {
        var count = 0

        @Subscribe
        fun on(event: MemoryEvent) {
            count++
        }
    }

    @Test
    fun anUnpaidBuyLeavesTheUserNonVipAndTheRetainOfferFollows() {
        val events = MemoryEvents()
        EventBusUtils.register(events)
        val vip = openVip()
        items(vip).getChildAt(0).performClick()
        vip.requireView().findViewById<View>(R.id.btn_buy).performClick()
        idleUntil { vip.payType != -1 }

        // The flow ended without a purchase (the user backed out): no dialog, the plan is noted.
        assertEquals(1, vip.payType)
        assertFalse(AuthHelper.isVip())
        assertTrue(vip.childFragmentManager.fragments.isEmpty())

        // Leaving the page asks for the retain offer; Home shows it on that event.
        vip.requireView().findViewById<View>(R.id.ic_close).performClick()
        idleUntil { events.count > 0 }
        EventBusUtils.unregister(events)
        assertEquals(1, events.count)
        RetainPayDialog().show(activity.supportFragmentManager, "")
        idleUntil { false }
        val retain = activity.supportFragmentManager.fragments.filterIsInstance<RetainPayDialog>().single()
        retain.requireView().findViewById<View>(R.id.tv_btn).performClick()
        val offer = { activity.supportFragmentManager.findFragmentByTag("vipFragment_retain") as VipFragment? }
        idleUntil { offer()?.view?.findViewById<View>(R.id.layout_vip)?.visibility == View.VISIBLE }

        // The taste price on the monthly plan the user did not buy, beside the yearly one.
        assertEquals(1, offer()!!.pageType)
        val products = items(offer()!!).getData()!!
        assertEquals(listOf("booming.vip.month.taste", "booming.vip.year"), products.take(2).map { it.product_id })
        assertEquals(50, products[0].savePercent)
    }

    @Test
    fun aPurchaseTheTestSetIsVerifiedAcknowledgedAndMakesTheUserVip() {
        StandInStore.setNextPurchase("token-year")
        server.setPurchase("token-year", "booming.vip.year")
        val vip = openVip()

        vip.requireView().findViewById<View>(R.id.btn_buy).performClick()
        idleUntil { vipInfoShown(vip) }

        assertTrue(AuthHelper.isVip())
        // "VIP until" a date within the coming year (the server's expiry is in seconds, as the page reads it).
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertTrue(vip.requireView().findViewById<TextView>(R.id.tv_time).text.take(4).toString().toInt() in year..year + 1)
        assertTrue(StandInStore.isAcknowledged("token-year"))
        assertEquals(1, server.recorded("/api/pay_verify").size)
    }

    @Test
    fun restoringAnOwnedPurchaseBringsVipBack() {
        StandInStore.ownAcknowledgedPurchase("subs", "booming.vip.year", "token-owned", "app,v1,1")
        server.setPurchase("token-owned", "booming.vip.year")
        val vip = openVip()
        assertFalse(AuthHelper.isVip())

        vip.requireView().findViewById<View>(R.id.resume_pay).performClick()
        idleUntil { vip.childFragmentManager.fragments.any { it is VipDialog } }
        // The restored purchase is verified once the user confirms it goes to this account.
        val confirm = vip.childFragmentManager.fragments.filterIsInstance<VipDialog>().single()
        confirm.requireView().findViewById<View>(R.id.tv_btn).performClick()
        idleUntil { vipInfoShown(vip) }

        assertTrue(AuthHelper.isVip())
    }

    @Test
    fun theFirstBagPageBeginsTheBagAndOffersTheTicketPack() {
        val vip = VipFragment()
        vip.show(activity, "vipfragment_first_pay", "Export", 0, 0)
        val count = { vip.view?.findViewById<TextView>(R.id.tv_ticket_count)?.text?.toString() }
        idleUntil { count() != null && count() != "" }

        // The server's begun bag (show_promotion 2) is scene 3: the 3-export pack beside the plans.
        assertEquals(3, vip.pageType)
        assertEquals(activity.getString(R.string.text_amount_buy, "3"), count())
        assertEquals("booming.ticket.3", vip.selectedProductId)
        assertEquals(6, MmkvUtils.getInstance().getInt("taste_trigger", -1))
    }

    /** The pre-draw listeners of plan rows that the page's window holds. */
    private fun rowPreDrawListeners(vip: VipFragment): List<Any> {
        val listeners = ViewTreeObserver::class.java.getDeclaredField("mOnPreDrawListeners")
            .apply { isAccessible = true }.get(vip.requireView().viewTreeObserver) ?: return emptyList()
        val data = listeners.javaClass.getDeclaredField("mData").apply { isAccessible = true }.get(listeners) as List<*>
        return data.filterNotNull().filter { it.javaClass.name.startsWith(VipItemView::class.java.name) }
    }

    @Test
    fun plansRebuiltTwiceBeforeAFrameLeaveThePageDrawing() {
        val vip = openVip()

        // A ticket buy rebuilds the rows twice before a frame: the promotion reload, then VipEvent(1).
        vip.updateProductView(false)
        vip.updateProductView(false)
        assertEquals(items(vip).childCount, rowPreDrawListeners(vip).size)

        // Each row's listener skips one draw and leaves; then the window draws again.
        waitUntil { rowPreDrawListeners(vip).isEmpty() }
        assertFalse(vip.requireView().viewTreeObserver.dispatchOnPreDraw())
    }

    @Test
    fun anHdExportIsRefusedToANonVipUser() {
        val dialog = ExportSelectDialog()
        dialog.show(activity.supportFragmentManager, "")
        idleUntil { dialog.view != null }

        val checkHigh = dialog.requireView().findViewById<View>(R.id.check_high)
        val checkNormal = dialog.requireView().findViewById<View>(R.id.check_normal)
        dialog.requireView().findViewById<View>(R.id.high).performClick()
        idleUntil { false }

        // The choice stays at 720p and the VIP page opens instead.
        assertFalse(checkHigh.isSelected)
        assertTrue(checkNormal.isSelected)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("VipFragment") as? VipFragment)
        assertFalse(dialog.isAdded)
    }
}
