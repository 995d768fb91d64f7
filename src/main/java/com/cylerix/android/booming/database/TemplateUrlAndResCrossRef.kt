/*
 * Pairs a resource url with its gcsUrl; neither value may be null.
 */
package com.cylerix.android.booming.database

data class TemplateUrlAndResCrossRef(
    var url: String,
    var gcsUrl: String
)
