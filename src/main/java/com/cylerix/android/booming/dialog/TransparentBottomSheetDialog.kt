/*
 * Bottom-sheet dialog that records the view passed to either setContentView overload. Once
 * started, it makes that view's parent transparent and expands the sheet fully.
 */
package com.cylerix.android.booming.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class TransparentBottomSheetDialog(context: Context) :
    BottomSheetDialog(context) {

    private var contentView: View? = null

    private fun expandBottomSheet() {
        // Does nothing if no content view was set. BottomSheetBehavior.from requires the parent's
        // layout params to carry a bottom-sheet behavior.
        contentView?.let {
            val view = it.parent as View
            view.setBackgroundResource(android.R.color.transparent)

            val behavior = BottomSheetBehavior.from(view)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        contentView = view
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        contentView = view
    }

    override fun onStart() {
        super.onStart()
        // 在onStart显示成功后自主修改dialog样式
        expandBottomSheet()
    }

}
