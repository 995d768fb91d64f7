/*
 * Requests VIP products with product_type 0 and files each returned product into the fragment's
 * maps by its product_type and promotion flag. Type 1 goes to subscriptionProducts and also to
 * promotionProducts or inAppProducts; type 0 goes to goodsProducts; any other type goes to
 * foreverProducts. The two handlers then copy month and year entries into fragment fields, and
 * only after that do repair() and handleProductData() run. An empty product list or a nonzero code
 * shows the network error view instead.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.model.ProductRequest

/**
 * Loads the VIP products and sorts them into the fragment's product maps.
 */
internal suspend fun VipFragment.fetchProductInfo() {

    val request = ProductRequest(product_type = 0)
    val response = requestApi { getVipProducts(request) }

    response.run {
        if (exception == null) {
            if (code == 0) {
                if (!data?.products.isNullOrEmpty()) {
                    // Each map is keyed by product_id, so a repeated id overwrites the earlier
                    // product in that map.
                    data?.products?.forEach { product ->
                        if (product.product_type == 1) {
                            subscriptionProducts[product.product_id] = product
                            if (product.promotion == 1) {
                                promotionProducts[product.product_id] = product
                            } else {
                                inAppProducts[product.product_id] = product
                            }
                        } else if (product.product_type == 0) {
                            goodsProducts[product.product_id] = product
                        } else {
                            foreverProducts[product.product_id] = product
                        }
                    }

                    // Regular products are applied before promotional ones.
                    inAppProducts.forEach(RegularProductHandler(this@fetchProductInfo))

                    promotionProducts.forEach(PromotionProductHandler(this@fetchProductInfo))

                    repair()
                    handleProductData()
                } else {
                    showNetErrorView()
                    LogUtils.logDebug("ErrorPlace obtainProductInfo 1 -> $message")
                }
            } else {
                showNetErrorView()
                LogUtils.logDebug("ErrorPlace obtainProductInfo 2 -> $message")
            }
        }

        // This is reached whether or not the branches above ran; the handler shows the error view
        // and logs the exception's message.
        catchException(ProductInfoErrorHandler(this@fetchProductInfo))
    }
}
