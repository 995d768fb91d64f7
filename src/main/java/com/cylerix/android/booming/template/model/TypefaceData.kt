/*
 * Pairs an Android Typeface with a ResItem as two read-only properties.
 */
package com.cylerix.android.booming.template.model

import android.graphics.Typeface

data class TypefaceData(
        val typeface: Typeface,
        val resItem: ResItem
)
