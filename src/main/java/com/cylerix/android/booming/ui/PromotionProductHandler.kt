/*
 * Copies promotional products into VipFragment. month_type 1 sets monthDiscountProductId and
 * tasteProduct, and 12 sets yearDiscountProductId and firstChargeProduct. Other month types are
 * ignored, and a later match overwrites an earlier one.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.model.Product
import java.util.function.BiConsumer

/**
 * Applied to the entries of promotionProducts in fetchProductInfo.
 */
internal class PromotionProductHandler(
    private val fragment: VipFragment
) : BiConsumer<String, Product> {

    override fun accept(key: String, product: Product) {

        if (product.month_type == 1) {
            fragment.monthDiscountProductId = product.product_id
            fragment.tasteProduct = product
        } else if (product.month_type == 12) {
            fragment.yearDiscountProductId = product.product_id
            fragment.firstChargeProduct= product
        }
    }
}
