/*
 * Base bottom-sheet fragment that subclasses tune through three overridable flags. The
 * touch-outside setting is passed into the dialog built in onCreateDialog. The background and dim
 * flags are read in onStart, once the fragment's view is attached to the sheet. onCreate applies
 * the common bottom-sheet style.
 */
package com.cylerix.android.booming.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.cylerix.android.booming.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import analytics.sdk.event.core.AppLogger

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    open fun isCancelableOnTouchOutside(): Boolean {
        return true
    }



    /**
     * Any exception from the dismissal is logged instead of rethrown, so a failed dismiss never
     * reaches the caller.
     */
    override fun dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLogger.error("BottomSheetDialog", "${"BottomSheetDialogFragment dismissAllowingStateLoss err:"}$e")
        }
    }

    override fun onStart() {
        super.onStart()
        // The parent of the fragment's view is the sheet container. This runs in onStart because
        // the view has a parent by then.
        if (!useDefaultBackground()) {
            (view?.parent as? android.view.View)?.setBackgroundResource(android.R.color.transparent)
        }
        if (shouldClearDim()) {
            dialog?.window!!.let {
                val params = it.attributes
                params.dimAmount = 0.0f
                it.attributes = params
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            }

        }
    }

    /**
     * Defaults to true, so every subclass gets an undimmed backdrop unless it overrides this.
     */
    open fun shouldClearDim() = true

    /** false leaves the sheet's own background out, for a page that draws its own. */
    open fun useDefaultBackground() = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ExpandedBottomSheetDialog(requireContext(),isCancelableOnTouchOutside())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CommonBottomSheetDialog
        )
    }
}
