/*
 * Sends one event report chosen by the fragment's vipScene, then updates the fragment from the
 * result. A response with code 0 re-renders the product view. A server error code or a failed
 * request shows the network error view instead. run suspends, so it must be called from a
 * coroutine.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.requestApi

class ReportEventTask(private val fragment: VipFragment) {

    suspend fun run() {
        // Only scene 3 takes the first-gift-bag branch; scenes 1, 2 and every other value go to
        // the else branch.
        when (fragment.vipScene) {
            3 -> { // 首充礼包场景
                val response = requestApi {
                    reportEvent(
                        EventReport(
                            (EnEventFlag.EventFlag_FirstGiftBagBegin)
                        )
                    )
                }
                // The code is checked only when the request did not throw, and the thrown case is
                // left to catchException below.
                if (response.exception == null) {
                    if (response.code == 0) {
                        fragment.updateProductView(false)
                    } else {
                        fragment.showNetErrorView()
                        LogUtils.logDebug("ErrorPlace reportEvent 1 -> ${response.message}")
                    }
                }
                response.catchException {
                    fragment.showNetErrorView()
                    LogUtils.logDebug("ErrorPlace reportEvent 2 -> $it")
                }
            }
            else -> {
                var flag = 0
                // flag starts at 0, so each branch only sets bits. Scene 1 gives ShowMonth, scene
                // 2 gives ShowYear, and a scene such as 0 or 5 gives ShowMonth or ShowYear.
                flag = when (fragment.vipScene) {
                    1 -> // 月度会员
                        flag or EnEventFlag.EventFlag_ShowMonth
                    2 -> // 年度会员
                        flag or EnEventFlag.EventFlag_ShowYear
                    else -> {
                        flag or EnEventFlag.EventFlag_ShowMonth or EnEventFlag.EventFlag_ShowYear
                    }
                }
                // Every scene other than 3 also sets TastePriceBegin, so scene 1 reports ShowMonth
                // or TastePriceBegin.
                val response = requestApi {
                    reportEvent(
                        EventReport(
                            (flag or EnEventFlag.EventFlag_TastePriceBegin)
                        )
                    )
                }
                if (response.exception == null) {
                    if (response.code == 0) {
                        fragment.updateProductView(false)
                    } else {
                        fragment.showNetErrorView()
                        LogUtils.logDebug("ErrorPlace reportEvent 3 -> ${response.message}")
                    }
                }
                // This follows the same error handling as the scene 3 branch; only the log tag
                // differs.
                response.catchException {
                    fragment.showNetErrorView()
                    LogUtils.logDebug("ErrorPlace reportEvent 4 -> $it")
                }
            }
        }
    }
}
