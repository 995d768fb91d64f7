/*
 * Robolectric tests of two rule sets. One is how AuthHelper.isVip reads the stored UserPowerModel.
 * The other is how VipVM maps a PromotionInfo trigger, plus the saved failed plan, to a taste or
 * ticket offer type. Each test builds a fresh VipVM or auth record and ends with
 * AppStateReset.reset().
 */
package com.cylerix.android.booming.vip

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.PromotionInfo
import com.cylerix.android.booming.api.model.UserPowerModel
import com.cylerix.android.booming.viewmodel.VipVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipRulesTest {

    @After
    fun tearDown() = AppStateReset.reset()

    /**
     * Only trigger and period vary; the other three PromotionInfo arguments are fixed at 0, 1 and
     * 0L.
     */
    private fun info(trigger: Int, period: Int = 0) = PromotionInfo(0, 1, trigger, period, 0L)

    /**
     * Replaces the whole stored auth with a fresh AuthModel, so only the given power carries over
     * between steps.
     */
    private fun storePower(power: UserPowerModel?) {
        AuthHelper.setAuth(AuthModel().apply { user_power = power })
    }

    @Test
    fun isVipFollowsTheStoredServerPowerOnly() {
        // With no auth stored, the user is not VIP.
        assertFalse(AuthHelper.isVip())
        storePower(UserPowerModel(power_type = 0, ticket = 0))
        // With power_type 0, VIP depends on tickets: 0 tickets is not VIP, and 1 ticket is.
        assertFalse(AuthHelper.isVip())
        storePower(UserPowerModel(power_type = 0, ticket = 1))
        assertTrue(AuthHelper.isVip())
        // A subscription counts whatever its status; the server lowers power_type when it ends.
        storePower(UserPowerModel(power_type = 1, subscription_status = 8))
        assertTrue(AuthHelper.isVip())
        // power_type 2 is not VIP even with 5 tickets.
        storePower(UserPowerModel(power_type = 2, ticket = 5))
        assertFalse(AuthHelper.isVip())
    }

    @Test
    fun theTasteOfferFollowsTheTriggerAndTheFailedPlan() {
        val vm = VipVM()
        // Trigger 0 gives 1 when period is 1 and 4 when period is 0.
        assertEquals(1, vm.checkTasteType(info(trigger = 0, period = 1)))
        assertEquals(4, vm.checkTasteType(info(trigger = 0, period = 0)))
        // After a failed pay (trigger 1) the failed plan is offered when the config (month by
        // default) offers it.
        assertEquals(0, vm.checkTasteType(info(trigger = 1)))
        // The saved failed plan is read from "vip_pay_fail_type". Value 2 still gives 0, and value
        // 1 gives 1.
        MmkvUtils.getInstance().putInt("vip_pay_fail_type", 2)
        assertEquals(0, vm.checkTasteType(info(trigger = 1)))
        MmkvUtils.getInstance().putInt("vip_pay_fail_type", 1)
        assertEquals(1, vm.checkTasteType(info(trigger = 1)))
    }

    @Test
    fun theFirstBagOfferIsScene3OnReentry() {
        val vm = VipVM()
        // Trigger 0 gives ticket type 3.
        assertEquals(3, vm.checkTicketType(info(trigger = 0)))
        // Registration (4) gets the bag only when its config is 0; the default is 1.
        assertEquals(0, vm.checkTicketType(info(trigger = 4)))
        // Trigger 5 gives 0, the same as trigger 4 with the default config.
        assertEquals(0, vm.checkTicketType(info(trigger = 5)))
    }
}
