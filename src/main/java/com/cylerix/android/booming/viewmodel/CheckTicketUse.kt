/*
 * Resends a stored failed ticket update and, when the reply has no exception and code 0, writes
 * the returned user_power into the saved auth and resets the stored value to 0.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.api.model.TicketReq

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.model.UserPowerOutModel

suspend fun BaseViewModel.checkTicketUse() {
    val index = intArrayOf(MmkvUtils.getInstance().getInt("update_ticket_fail", 0))
    // Nothing to resend when no failed ticket update is stored
    if (index[0] == 0)
        return
    //请求数据
    val res = requestApi { checkTicket(TicketReq(1, index[0])) }
    if (res.exception == null) {
        if (res.code == 0) {
            // With no saved auth the stored value is kept, so a later call sends it again.
            AuthHelper.getAuth()?.apply {
                this.user_power = (res.data as UserPowerOutModel?)?.user_power
                AuthHelper.setAuth(this)
                //Clean
                MmkvUtils.getInstance().saveValue("update_ticket_fail", 0)
            }
        }
    }
    //处理返回的异常
    res.catchException { }
}
