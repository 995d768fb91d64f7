/*
 * Wraps a mutable list of Product entries in one object.
 */
package com.cylerix.android.booming.model

data class ProductModel(
    var products : MutableList<Product>
)
