/*
 * Holds the app's configuration values in one object: legal and website links, ranking weights,
 * day and hour spans, free export counts and pricing type flags. Every value is a string with a
 * default, and the object can be passed between Android components as a Parcelable.
 */
package com.cylerix.android.booming.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ConfigModel(var TERMS_SREVICE_ANDROID: String = "https://www.app.example/service.html",
                       var PRIVACY_POLICY_ANDROID: String = "https://www.app.example/policy.html",
                       var OFFICIAL_WEBSITE: String = "https://app.example",
                       var SCORE_POPUP:String = "0",
                       var UPDATE_EXCLUSIVE_TEMPLATE_INTERVAL_DAYS:String = "1", // 间隔时间,天
                       var WEIGHT_HOT:String = "1.0",//系数
                       var WEIGHT_HOT_EXCLUSIVE:String = "1.5",//系数
                       var WEIGHT_HOT_RECOMMEND:String = "1.5",//系数
                       var WEIGHT_USEFULNESS:String = "1.0",//系数
                       var WEIGHT_FRESHNESS:String = "1.5",//系数
                       var WEIGHT_PERSONALIZATION:String = "1.0",//系数
                       var WEIGHT_POPULARITY:String = "1.0",//系数
                       var WEIGHT_CONTRIBUTION:String = "1.0",//系数
                       var WEIGHT_USED:String = "1.0",//系数
                       var WEIGHT_REPEAT:String = "1.5",//系数
                       var WEIGHT_HOT_REPEAT:String = "1.5",//系数
                       var WEIGHT_ATTENUATION:String = "1.0",//衰减系数
                       var SHOW_NEW_DAYS:String = "30",//天数
                       var TASTE_PRICE_HOURS:String = "48",//小时
                       var FIRST_GIFT_BAG_HOURS:String = "48",//小时
                       var NO_PAY_HOURS:String = "168",//小时
                       var NO_PAY_HOURS2:String = "168",//小时
                       var EXPORT_COUNTS_FOR_FREE:String = "3",//次数
                       var EXPORT_COUNTS_FOR_FREE2:String = "3",//次数
                       var TASTE_PRICE_TOUTH_TYPE1:String = "1",
                       var TASTE_PRICE_TOUTH_TYPE2:String = "1",
                       var TASTE_PRICE_TOUTH_TYPE3:String = "1",
                       var TASTE_PRICE_TOUTH_TYPE4:String = "1",
                       var FIRSTCHARGE_TYPE1:String = "1",
                       var FIRSTCHARGE_TYPE2:String = "1"
                       ):Parcelable
