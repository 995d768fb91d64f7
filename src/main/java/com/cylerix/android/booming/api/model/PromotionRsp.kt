/*
 * Wraps one PromotionInfo in a promotion_info field, matching a response shape with that key.
 */
package com.cylerix.android.booming.api.model

data class PromotionRsp(var promotion_info: PromotionInfo)
