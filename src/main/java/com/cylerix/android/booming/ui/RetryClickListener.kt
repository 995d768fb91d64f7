/*
 * Retry click handler that asks the fragment to reload its data.
 */
package com.cylerix.android.booming.ui

import android.view.View

internal class RetryClickListener(private val fragment: TemplateFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.reloadData()
    }
}
