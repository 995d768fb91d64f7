/*
 * Starts a Google Play purchase through the pay SDK. It builds the purchase parameters, tags the
 * order with an account id built from the current user, and passes the result to the caller's
 * callback.
 */
package com.cylerix.android.booming.utils

import android.app.Activity
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.model.AuthHelper
import com.syvitia.paysdk.base.PayCall
import com.syvitia.paysdk.base.PayCallback
import com.syvitia.paysdk.base.PayCompany
import com.syvitia.paysdk.base.PayParam

object VipManager {
    private val tag = "VipManager"

    fun payOrder(activity: Activity, resumePurchase: Boolean, isSubscription: Boolean, sku: String?, skus: List<String?>?, payCallback: PayCallback) {
        LogUtils.logError("$tag payOrder执行,sku为$sku $isSubscription")
        // Subscriptions use the subs type and one-time products use inapp; resumePurchase is
        // passed as 1 or 0.
        val payParam = PayParam.PayParamBuilder()
                .setCompanyId(PayCompany.GOOGLE.id)
                .setPayType(if (isSubscription) "subs" else "inapp")
                .setProductId(sku)
                .setResumePurchase(if (resumePurchase) 1 else 0)
                .setSkus(skus)
                .build()
        // With no signed-in user the uin is null, and the string becomes app,v1,null.
        val accountId = "app,v1," + AuthHelper.getUser()?.uin
        LogUtils.logError("$tag $accountId")
        LogUtils.logError("$tag " + AuthHelper.getUser()?.uin)
        PayCall.PayCallBuilder()
                .setPayParam(payParam)
                .setAccountId(accountId)
                .setCallback(payCallback)
                .setActivity(activity)
                .build().start()
    }
}
