/*
 * Holds one purchasable product plus display state declared in the body.
 */
package com.cylerix.android.booming.model

data class Product(
    var power_type : Int,
    var name : String,
    var describe : String,
    var currency : String,
    var discount : String,
    var before_price : String,
    var after_price : String,
    var product_type : Int,
    var product_id : String,
    var promotion : Int,
    var trial_day : Int,
    var month_type : Int,
    var ticket : Int,
    var ticket_valid_hour : Int
) {
    /**
     * Body properties are left out of equals, hashCode, toString and copy, so a copy resets them
     * to defaults.
     */
    var select = false
    var savePercent = 0
    var leftTime = 0L
    var savePrice = ""
    var displayMode = 0                    //0原价显示，1 特惠显示 2 限时折扣显示 3 新人特惠
}
