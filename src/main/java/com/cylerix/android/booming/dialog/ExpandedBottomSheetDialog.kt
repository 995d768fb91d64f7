/*
 * A bottom sheet dialog that opens fully expanded every time it starts, using the view last passed
 * to setContentView. The constructor flag only decides whether the sheet's container also gets the
 * common bottom sheet background drawable.
 */
package com.cylerix.android.booming.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cylerix.android.booming.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ExpandedBottomSheetDialog(context: Context, private var expanded: Boolean) : BottomSheetDialog(context) {

    private var contentView: View? = null

    private fun expandBottomSheet() {
        // Does nothing if no content view has been set yet.
        val dialogView = contentView ?: return
        // The content view's direct parent is the container that carries the BottomSheetBehavior,
        // so that is what gets styled and expanded.
        val parentView = dialogView.parent as View
        if (expanded) {
            parentView.setBackgroundResource(R.drawable.bg_common_bottom_sheet_dialog)
        }
        val behavior = BottomSheetBehavior.from(parentView)
        // Expansion happens whether or not expanded is true; the flag only gates the background
        // above.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun onStart() {
        super.onStart()
        expandBottomSheet()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Both overloads record the view so onStart can reach its parent later.
        this.contentView = view
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        this.contentView = view
    }
}
