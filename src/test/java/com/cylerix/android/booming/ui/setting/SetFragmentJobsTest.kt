package com.cylerix.android.booming.ui.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.pay.core.PayManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.StandInStore
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.dialog.LoadingDialog
import com.cylerix.android.booming.dialog.VipDialog
import com.cylerix.android.booming.ui.IndustryFragment
import com.cylerix.android.booming.widget.industryview.TagLayout
import com.syvitia.paysdk.base.PayCompany
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer

/**
 * The settings list as SetActivity hosts it (its navigation graph starts at SetFragment), on the
 * stand-in server and the billing stand-in, unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class SetFragmentJobsTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
        runBlocking {
            val power = requestApi { getUserPower() }.data?.user_power
            AuthHelper.setAuth(AuthHelper.getAuth()!!.apply { user_power = power })
        }
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /** Runs the main looper, its clock too, until the condition holds (the database and server work off it). */
    private fun until(condition: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
    }

    private fun tag(id: Int, name: String) = TagData(id, 1, name, "", id, 0L, "", 100 + id)

    private fun openSettings(industries: List<TagData>, saved: List<TagData>): SetFragment {
        val dao = BoomingDB.getInstance().mainDao()
        runBlocking {
            dao.insertTags(industries)
            dao.insertSaveTags(saved.map { SaveTag(it.id, it.type, it.name, it.cover, it.sort, it.update_time, it.tag_id) })
        }
        val activity = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.set_nav_host)!!
        return host.childFragmentManager.fragments.filterIsInstance<SetFragment>().single()
    }

    private fun shownTags(set: SetFragment): List<String> {
        val layout = set.requireView().findViewById<TagLayout>(R.id.tag_layout)
        return (0 until layout.childCount).map { (layout.getChildAt(it).tag as SaveTag).name }
    }

    private fun savedNames() = runBlocking { BoomingDB.getInstance().mainDao().getSaveTag()!!.map { it.name } }

    @Test
    fun settingsShowThePackageStateAndTheSavedIndustriesAndSaveANewChoice() {
        val set = openSettings(listOf(tag(1, "Restaurant"), tag(2, "Real estate")), listOf(tag(1, "Restaurant")))
        until { shownTags(set).isNotEmpty() }

        val text = { id: Int -> set.requireView().findViewById<TextView>(id).text.toString() }
        // The stand-in's new user is status 3, which the package state counts with the paid ones
        // (UserPowerModel.packageStatus); the VIP check itself goes by the power type.
        assertEquals(set.getString(R.string.text_subscribed_vip), text(R.id.package_state))
        assertEquals(set.getString(R.string.tip_vip_rights_1), text(R.id.package_tip))
        assertFalse(AuthHelper.isVip())
        // One of the two industries is saved, so the "+" tag offers the rest.
        assertEquals(listOf("Restaurant", "+"), shownTags(set))

        // The tags open the industry page over settings; picking the second one saves both.
        set.requireView().findViewById<View>(R.id.tag_layout).performClick()
        val activity = set.requireActivity()
        val industry = { activity.supportFragmentManager.findFragmentByTag("industryfragment_from_set") as IndustryFragment? }
        val list = { industry()?.view?.findViewById<RecyclerView>(R.id.recycler_industry) }
        until { (list()?.adapter?.itemCount ?: 0) > 2 && list()!!.childCount > 2 }
        list()!!.getChildAt(1).performClick()
        industry()!!.requireView().findViewById<View>(R.id.btn_next).performClick()
        until { "Real estate" in shownTags(set) }

        assertEquals(listOf("Real estate", "Restaurant"), shownTags(set).sorted())
        assertEquals(listOf("Real estate", "Restaurant"), savedNames().sorted())
    }

    @Test
    fun aLanguageChangeRenamesTheSavedIndustries() {
        // The industries now come in another language than the one they were saved in.
        val set = openSettings(listOf(tag(1, "Restaurante"), tag(2, "Inmobiliaria")), listOf(tag(1, "Restaurant")))
        until { shownTags(set).firstOrNull() == "Restaurante" }

        assertEquals(listOf("Restaurante"), savedNames())
        assertEquals("Restaurante", shownTags(set).first())
    }

    @Test
    fun restoringWithNothingOwnedSaysSo() {
        // The store knows the products the server offers; the user owns none of them.
        StandInStore.addProduct("subs", "booming.vip.month")
        StandInStore.addProduct("inapp", "booming.ticket.3")
        val set = openSettings(emptyList(), emptyList())
        set.requireView().findViewById<View>(R.id.tv_resume).performClick()
        val notice = { set.childFragmentManager.fragments.filterIsInstance<VipDialog>().singleOrNull() }
        until { notice()?.view != null }

        assertEquals(set.getString(R.string.text_restore_purchases_failed),
            notice()!!.requireView().findViewById<TextView>(R.id.tv_content).text.toString())
        assertFalse(AuthHelper.isVip())
    }

    @Test
    fun restoringWhereTheStoreCantBeAskedClosesTheLoadingAndSaysSo() {
        StandInStore.addProduct("subs", "booming.vip.month")
        val set = openSettings(emptyList(), emptyList())
        // As on a device without Play services: the store gives no purchase lists.
        val client = PayManager.instance.getClient(PayCompany.GOOGLE.id)!!
        (client.javaClass.getDeclaredField("billingClient").apply { isAccessible = true }.get(client) as BillingClient).endConnection()
        set.requireView().findViewById<View>(R.id.tv_resume).performClick()
        val failure = { ShadowDialog.getShownDialogs().singleOrNull { it.isShowing && it.findViewById<TextView>(R.id.dialog_msg)?.text == set.getString(R.string.vip_txt_subscribe_fail3) } }
        until { failure() != null }

        assertTrue(failure() != null)
        assertFalse(ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing })
    }

    @Test
    fun restoringAnOwnedDeliveredPurchaseMakesTheUserVip() {
        // A yearly plan bought and delivered before (on another install): only a restore brings it here.
        StandInStore.addProduct("subs", "booming.vip.year")
        StandInStore.ownAcknowledgedPurchase("subs", "booming.vip.year", "token-owned", "app,v1,1")
        server.setPurchase("token-owned", "booming.vip.year")
        val set = openSettings(emptyList(), emptyList())
        set.requireView().findViewById<View>(R.id.tv_resume).performClick()
        val confirm = { set.childFragmentManager.fragments.filterIsInstance<VipDialog>().singleOrNull()?.view?.findViewById<View>(R.id.tv_btn) }
        until { confirm()?.isShown == true }

        // "Continue" verifies the restored order.
        confirm()!!.performClick()
        until { AuthHelper.isVip() }
        assertTrue(AuthHelper.isVip())
    }
}
