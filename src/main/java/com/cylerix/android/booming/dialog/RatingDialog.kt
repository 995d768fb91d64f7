/*
 * A bottom sheet that asks the user for a star rating. A rating that passes the fast-click guard
 * marks the review as done, logs an event keyed by source and closes the sheet. A rating of 5 or
 * more also launches the in-app review. If the sheet closes without such a rating, onDismiss
 * records a review cancel instead.
 */
package com.cylerix.android.booming.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.sdk.event.core.Analytics
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.utils.ReviewUtil
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import kotlinx.android.synthetic.main.dialog_grade.*

class RatingDialog : BaseBottomSheetDialogFragment() {
    private var rated: Boolean = false
    // Stays -1 until setSource is called. Only 1, 2 and 3 map to the Praise, Export and Archive
    // labels; other values log no event but are still passed to launchInAppReview.
    private var source: Int = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ratingbar.setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(bar: SimpleRatingBar, rating: Float, eventFromUser: Boolean) {
                // Changes that ClickUtils reports as too fast are dropped entirely, leaving rated
                // false.
                if (ClickUtils.isFastClick()) {
                    return
                }
                // Set before dismiss so onDismiss skips the cancel record.
                rated = true
                ReviewUtil.markReviewDone(false)
                if (rating >= 5) {
                    when (source) {
                        1 -> Analytics.logEvent("Score_Guide_Five_Click", "Praise")
                        2 -> Analytics.logEvent("Score_Guide_Five_Click", "Export")
                        3 -> Analytics.logEvent("Score_Guide_Five_Click", "Archive")
                    }

                    ReviewUtil.launchInAppReview(requireContext(), source)
                } else {
                    when (source) {
                        1 -> Analytics.logEvent("Score_Guide_Five_Less_Click", "Praise")
                        2 -> Analytics.logEvent("Score_Guide_Five_Less_Click", "Export")
                        3 -> Analytics.logEvent("Score_Guide_Five_Less_Click", "Archive")
                    }

                }
                dismiss()
            }
        })
    }

    // Returns this so the call can be chained after construction.
    fun setSource(source: Int): RatingDialog {
        this.source = source
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds a TransparentBottomSheetDialog as this fragment's dialog.
        return TransparentBottomSheetDialog(requireContext())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs for every close that did not come through an accepted rating, such as a swipe or
        // back press.
        if (!rated) {
            ReviewUtil.recordReviewCancel(false)
        }
    }

    companion object {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_grade, container)
    }

    override fun useDefaultBackground(): Boolean {
        return false
    }
}
