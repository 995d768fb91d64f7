/*
 * Keeps the VIP-related state in local storage in step with the server and picks which promotion
 * period to offer. checkTicketUse resends a pending ticket value saved under "update_ticket_fail".
 * On success it copies the returned user_power into the cached auth and resets that value to 0.
 * checkTicketType and checkTasteType map a promotion's trigger and the ConfigUtils settings to a
 * period code: 1 week, 2 month, 3 year, 4 lifetime, and 0 when none applies. getUserPower fetches
 * user_power, writes it into the auth cached under "auth_bean_key" and posts two events.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.request
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.PromotionInfo
import com.cylerix.android.booming.api.model.TicketReq
import com.cylerix.android.booming.event.UserPowerEvent
import com.cylerix.android.booming.event.UserPowerTypeEvent
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipVM : ViewModel() {

    fun checkTicketUse() {
        // Runs on Dispatchers.IO in viewModelScope, so the work is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch(Dispatchers.IO) {
            val value = MmkvUtils.getInstance().getInt("update_ticket_fail", 0)
            // A stored value of 0 means no pending ticket, so nothing is sent.
            if (value == 0) {
                return@launch
            }
            val request = requestApi { checkTicket(TicketReq(1, value)) }
            if (request.exception == null && request.code == 0) {
                val auth = AuthHelper.getAuth()
                // The stored value is reset only when a cached auth exists; without one it stays
                // non-zero and the request is sent again on the next call.
                if (auth != null) {
                    auth.user_power = request.data?.user_power
                    AuthHelper.setAuth(auth)
                    MmkvUtils.getInstance().saveValue("update_ticket_fail", 0)
                }
            }
            request.catchException { }
        }
    }

    /**
     * 1 周
     * 2 月
     * 3 年
     * 4 终身
     */
    fun checkTicketType(info: PromotionInfo): Int{
        // For example, trigger 4 returns 3 when getFirstChargeType1() is 0; any other config value
        // falls through to 0, as does any trigger other than 0, 4 and 6.
        when(info.trigger){
            0->{
                return 3
            }
            4->{
                if(ConfigUtils.instance.getFirstChargeType1() == 0) return 3
            }
            6->{
                if(ConfigUtils.instance.getFirstChargeType2() == 0) return 3
            }
        }
        return 0
    }

    /**
     * 1 周
     * 2 月
     * 3 年
     * 4 终身
     */
    fun checkTasteType(info: PromotionInfo): Int{
        when(info.trigger){
            0->{
                // A show_period_type of 1 gives week, 2 gives month, and any other value gives
                // lifetime.
                return if(info.show_period_type == 1) 1 else if(info.show_period_type == 2) 2 else 4
            }
            1->{
                // A value of -1 means no failure type has been stored.
                val failType = MmkvUtils.getInstance().getInt("vip_pay_fail_type", -1)
                // With config 0, any stored fail type is returned as is. Otherwise, for example,
                // config 2 with failType 2 returns 2, while config 3 always falls through to 0.
                if(ConfigUtils.instance.getTastePriceType1() == 0){
                    if(failType != -1){
                        return failType
                    }
                } else if(ConfigUtils.instance.getTastePriceType1() != 3 && failType == ConfigUtils.instance.getTastePriceType1()){
                    return ConfigUtils.instance.getTastePriceType1()
                }
            }
            2->{
                // Config 0 gives lifetime and 3 falls through to 0; for example, config 1 returns
                // 1.
                if(ConfigUtils.instance.getTastePriceType2() == 0) return 4
                if(ConfigUtils.instance.getTastePriceType2() != 3) return ConfigUtils.instance.getTastePriceType2()
            }
            3->{
                if(ConfigUtils.instance.getTastePriceType3() == 0) return 4
                if(ConfigUtils.instance.getTastePriceType3() != 3) return ConfigUtils.instance.getTastePriceType3()
            }
            5->{
                if(ConfigUtils.instance.getTastePriceType4() == 0) return 4
                if(ConfigUtils.instance.getTastePriceType4() != 3) return ConfigUtils.instance.getTastePriceType4()
            }
        }
        return 0
    }

    /**
     * 获取用户权益，更新本地缓存的授权信息并发送事件
     */
    suspend fun getUserPower() = withContext(Dispatchers.IO) {
        // The result is returned whatever its code.
        val result = request { it.getUserPower() }
        if (result.code == 0) {
            (MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java) as AuthModel?)?.let {
                it.user_power = result.data?.user_power
                MmkvUtils.getInstance().putParcelable("auth_bean_key", it)
                EventBusUtils.post(UserPowerEvent(1))
                EventBusUtils.post(UserPowerTypeEvent(result.data?.user_power?.power_type))
            }
        }
        result
    }

}
