/*
 * Shows the fragment's network error view after stopping its shimmer, inflating it from a stub
 * only the first time and caching it on the fragment.
 */
package com.cylerix.android.booming.ui

import android.view.ViewStub
import android.widget.TextView
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.util.setThrottledClickListener
import com.cylerix.android.booming.util.show

internal class ShowNetWorkErrorTask(
    private val fragment: TemplateFragment
) {

    fun run() {
        fragment.stopShimmer()
        // A ViewStub inflates only once, so later calls reuse the cached errorView.
        if (fragment.errorView == null) {
            val stub = fragment.requireView().findViewById<ViewStub>(ViewIds.network_error)
            fragment.errorView = stub.inflate()
            fragment.errorView?.findViewById<TextView>(R.id.btn_retry)?.setThrottledClickListener(
                onClick = RetryClickListener(fragment)
            )
        }
        fragment.errorView?.show()
    }
}
