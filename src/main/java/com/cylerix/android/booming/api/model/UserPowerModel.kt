/*
 * Parcelable entitlement record that turns raw status codes into display text. packageStatus folds
 * subscription_status into one of four buckets (0, 2, 5, 8), and getPackageInfo and getPackageTip
 * choose string resources from that bucket. The VIP check reads only power_type and ticket.
 */
package com.cylerix.android.booming.api.model

import android.content.Context
import android.os.Parcelable

import com.cylerix.android.booming.R
import com.blankj.utilcode.util.TimeUtils

import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserPowerModel(
    // subscription_status
//    0: 主动购买
//    1：已退款
//    2：未付款，之前有过购买记录
//    3：未付款，未购买过
//    4：丢失
//    5：连续包月取消后的计费阶段
//    6：连续包月取消后的未续费完成的宽限期
//    7：付款失败的宽限期
//    8：订阅过期
//    9: 已取消订阅，等待过期
    var subscription_status: Int = 0,
    var power_type: Int = 0,
    var expire_time: Long?  = 0,//订阅到期时（包月内购（会员到期时间）,去水印有效期）
    var left_time_len: Long?  = 0,
    var expire_reason: Int = 0,
    var ticket: Int = 0,
    var ticket_expire_time: Long? = 0//免费导出券过期时间
) : Parcelable{

    /**
     * Bucket 0 gives the subscribed label alone, bucket 8 puts the renew text before it, and
     * buckets 2 and 5 put the subscribe text before it.
     */
    fun getPackageInfo(context: Context): String {
        return when (packageStatus) {
            SUBS_STATUS_PAYED -> context.getString(R.string.text_subscribed_vip)
            SUBS_STATUS_EXPIRE -> context.getString(R.string.text_renew_now) + " " + context.getString(R.string.text_subscribed_vip)
            else -> context.getString(R.string.text_subscribe_now) + " " + context.getString(R.string.text_subscribed_vip)
        }
    }

    /**
     * Codes 0 and 3 map to 0, codes 5, 6, 7 and 9 map to 5, and 8 stays 8; every other code, such
     * as 1, 4 or -1, maps to 2. For example, status 7 gives 5.
     */
    val packageStatus: Int
        get() {
            return if (subscription_status == SUBS_STATUS_TRY_USE || subscription_status == SUBS_STATUS_PAYED) {
                SUBS_STATUS_PAYED
            } else if (subscription_status == SUBS_STATUS_EXTEND_LIMIT || subscription_status == SUBS_STATUS_KEEP
                || subscription_status == SUBS_STATUS_PAUSE || subscription_status == SUBS_STATUS_CANCEL) {
                5
            } else if (subscription_status == SUBS_STATUS_EXPIRE) {
                SUBS_STATUS_EXPIRE
            } else {
                2
            }
        }

    fun getPackageTip(context: Context): String {
        // expire_time is multiplied by 1000 before formatting, so it is read as seconds; a null
        // value gives an empty date string.
        var subscriptionTimeString = if (expire_time != null) TimeUtils.millis2String(
            expire_time!! *1000) else ""


        return when (packageStatus) {
            // Bucket 5 shows the abnormal-subscription text, and bucket 0 shows the VIP rights
            // tip.
            0, 5 -> {
                if (packageStatus == 5) {
                    context.getString(R.string.text_subscribe_abnormal)
                } else {
                    context.getString(R.string.tip_vip_rights_1)
                }
            }
            // Only the expired bucket adds the formatted expiry date.
            8 -> {
                context.getString(R.string.text_expiry_date) + subscriptionTimeString
            }
            else -> {
                context.getString(R.string.tip_vip_rights_1)
            }
        }
    }

    //是否是应用内商品，应用内商品是有可能购买后未兑换免费导出券的
    fun isInAppProduct(): Boolean {
        return power_type == IN_APP_PRODUCTS
    }

    fun inAppProductHasResource(): Boolean {
        return ticket > 0
    }

    fun isSubscription(): Boolean {
        return IN_APP_SUBSCRIPTIONS == power_type
    }

    /**
     * 是否为Vip
     */
    fun isVip(): Boolean {
        // This is true for any subscription-type record, or for a product-type record with at
        // least one ticket; for example, power_type 0 with ticket 0 is not VIP.
        return ((isInAppProduct() && inAppProductHasResource()) || isSubscription())
    }

    /**
     * This matches exactly the codes that packageStatus folds into bucket 5.
     */
    fun vipResumeStatus(): Boolean {
        return subscription_status == SUBS_STATUS_PAUSE || subscription_status == SUBS_STATUS_KEEP
                || subscription_status == SUBS_STATUS_EXTEND_LIMIT || subscription_status == SUBS_STATUS_CANCEL
    }

}
