package com.cylerix.android.booming.api.model

//获取优惠促销
data class PromotionInfo(var force_show_first_bag: Int, var show_promotion: Int,
                         var trigger: Int, var show_period_type: Int, var left_time: Long)
