@file:JvmName("UserPowerModelKt")

package com.cylerix.android.booming.api.model

//应用内商品，非订阅
const val IN_APP_PRODUCTS = 0
//应用内订阅
const val IN_APP_SUBSCRIPTIONS = 1

/**
 * -1 and -2 match no packageStatus branch, so they fold to 2.
 */
const val SUBS_STATUS_NONE = -1
const val SUBS_STATUS_SIGNOUT = -2 //未登录状态

//订阅状态
const val SUBS_STATUS_PAYED = 0//主动购买
const val SUBS_STATUS_REFUND = 1//已退款
const val SUBS_STATUS_NO_PAY = 2
const val SUBS_STATUS_TRY_USE = 3//未付款，未购买过
//4：丢失
const val SUBS_STATUS_EXTEND_LIMIT = 5
const val SUBS_STATUS_KEEP = 6
const val SUBS_STATUS_PAUSE = 7//付款失败的宽限期
const val SUBS_STATUS_EXPIRE = 8//订阅过期
const val SUBS_STATUS_CANCEL = 9//已取消订阅，等待过期
