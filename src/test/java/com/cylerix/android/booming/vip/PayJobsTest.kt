package com.cylerix.android.booming.vip

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.StandInStore
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.viewmodel.VipVM
import com.cylerix.android.booming.utils.VipManager
import com.syvitia.paysdk.base.PayCallback
import com.syvitia.paysdk.base.PayParam
import com.syvitia.paysdk.core.model.GoogleAckModel
import com.syvitia.paysdk.core.model.PayCenterData
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/**
 * The pay path the paywall starts (VipManager.payOrder → PayCall → GooglePayClient → billing →
 * the pay center), with the billing stand-in and the stand-in server unpaid unless the test sets a
 * purchase.
 */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest {

    private lateinit var server: StandInServer
    private lateinit var activity: Activity
    /**
     * Codes in arrival order, so a single failure reads as a one-element list.
     */
    private val failures = ArrayList<Int>()
    /**
     * Stays null until onPayFinished; settle stops early once it is set.
     */
    private var finished: Pair<Boolean, PayCenterData?>? = null
    private var ack: GoogleAckModel? = null

    private val callback = object : PayCallback {
        // Intermediate results are not checked by these tests.
        override fun onPayResult(result: PayParam?, extra: Any?) {}
        override fun onPayFinished(result: PayParam?, isSuccess: Boolean, model: PayCenterData?, ackModel: GoogleAckModel?) {
            finished = isSuccess to model
            ack = ackModel
        }
        override fun onPayFailed(payParam: PayParam?, code: Int, responseCode: Int, msg: String?) {
            failures.add(code)
        }
    }

    @Before
    fun setUp() {
        server = StandInServer.shared()
        // Blocks until the server's power call returns, before the activity is built; its result
        // is not used here.
        runBlocking { requestApi { getUserPower() } }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        StandInStore.addProduct("subs", "booming.vip.year")
        StandInStore.addProduct("inapp", "booming.ticket.3")
        // Nothing has finished yet, so this runs all 50 rounds, about one second of 20 ms sleeps,
        // letting setup work reach the main thread.
        settle()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    private fun settle() {
        // The pay center's check runs on RxJava's io thread and answers on the main thread.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (finished != null) return
            Thread.sleep(20)
        }
    }

    /**
     * Copies the server's current user_power into the stored auth so that isVip reflects the
     * server. It needs an auth record to be stored already, or the !! throws.
     */
    private fun powerFromServer() = runBlocking {
        val power = requestApi { getUserPower() }.data?.user_power
        AuthHelper.setAuth(AuthHelper.getAuth()!!.apply { user_power = power })
    }

    @Test
    fun buyingUnpaidEndsWithoutAPurchaseAndTheUserStaysNonVip() {
        VipManager.payOrder(activity, false, true, "booming.vip.year", null, callback)
        settle()
        powerFromServer()

        // Exactly one failure, code 1, and onPayFinished is never called.
        assertEquals(listOf(1), failures)
        assertEquals(null, finished)
        assertFalse(AuthHelper.isVip())
    }

    @Test
    fun aPurchaseTheTestSetIsCheckedByThePayCenterAndOnlyThenVerified() {
        StandInStore.setNextPurchase("token-year")
        server.setPurchase("token-year", "booming.vip.year")

        VipManager.payOrder(activity, false, true, "booming.vip.year", null, callback)
        settle()

        assertTrue(finished!!.first)
        // The pay center answers with its own order id, which the ticket test later passes to
        // payVerify.
        val pid = finished!!.second!!.pcOrderId
        assertNotNull(pid)
        // Google's acknowledgement waits for the app server's verification.
        assertFalse(StandInStore.isAcknowledged("token-year"))
        // The callback still carries the purchase token for the verification that comes later.
        assertEquals("token-year", ack!!.purchaseToken)
    }

    @Test
    fun restoreWithNothingOwnedSaysSo() {
        // The restore form: the first flag is true and a product list is given in place of one
        // product id.
        VipManager.payOrder(activity, true, true, null, listOf("booming.vip.year"), callback)
        settle()

        // With nothing owned, restore reports -101.
        assertEquals(listOf(-101), failures)
    }

    @Test
    fun aFailedTicketUseIsRetriedAndCountsTheTicketDown() {
        StandInStore.setNextPurchase("token-pack")
        server.setPurchase("token-pack", "booming.ticket.3")
        VipManager.payOrder(activity, false, false, "booming.ticket.3", null, callback)
        settle()
        // Verifies the pack on the server so that it has tickets to count down.
        runBlocking { requestApi { payVerify(finished!!.second!!.pcOrderId, "booming.ticket.3", 0) } }
        // Marks an earlier ticket use as failed, which checkTicketUse picks up and retries.
        MmkvUtils.getInstance().putInt("update_ticket_fail", 1)

        VipVM().checkTicketUse()
        // Polls for up to 100 rounds of 20 ms, roughly two seconds, for the retry to clear the
        // flag.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (MmkvUtils.getInstance().getInt("update_ticket_fail", 0) == 0) return@repeat
            Thread.sleep(20)
        }

        // The default of -1 makes a missing key fail here instead of passing as 0.
        assertEquals(0, MmkvUtils.getInstance().getInt("update_ticket_fail", -1))
        // The retried use has been counted on the server, leaving 2 tickets.
        assertEquals(2, AuthHelper.getUserPower()?.ticket)
        assertTrue(AuthHelper.isVip())
    }
}
