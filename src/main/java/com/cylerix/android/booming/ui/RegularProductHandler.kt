/*
 * Copies non-promotional subscription products into VipFragment: monthProductId and monthProduct
 * for month_type 1, yearProductId and yearProduct for month_type 12. Other types are skipped, and
 * among several matches the last one iterated wins.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.model.Product
import java.util.function.BiConsumer

/**
 * Applied to the entries of inAppProducts in fetchProductInfo.
 */
internal class RegularProductHandler(
    private val fragment: VipFragment
) : BiConsumer<String, Product> {

    override fun accept(key: String, product: Product) {

        if (product.month_type == 1) {

            fragment.monthProductId = product.product_id
            fragment.monthProduct = product
        } else if (product.month_type == 12) {

            fragment.yearProductId = product.product_id
            fragment.yearProduct = product
        }
    }
}
