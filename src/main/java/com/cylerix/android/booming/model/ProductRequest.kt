/*
 * Carries a single product_type value for a product request.
 */
package com.cylerix.android.booming.model

data class ProductRequest(
    var product_type : Int
)
