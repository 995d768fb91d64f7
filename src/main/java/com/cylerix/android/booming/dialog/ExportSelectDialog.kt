/*
 * A resolution picker shown as a bottom sheet. The user toggles between the normal option (720)
 * and the VIP-only high option (1080). Confirming sends the chosen size and selectedType to the
 * listener, then closes the sheet. The two rows stay mutually exclusive because each change calls
 * updateOptionViews once per row with opposite selection flags.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.ui.VipFragment
import kotlinx.android.synthetic.main.dialog_export_select.*

class ExportSelectDialog : BaseBottomSheetDialogFragment() {

    // Optional; confirm checks isInitialized, so a dialog shown without setListener just closes.
    private lateinit var listener: SizeChangeListener

    // Sent to the listener together with the chosen resolution
    var selectedType: Int = 0


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with normal selected and high cleared, matching the 720 default below.
        updateOptionViews(true, true)
        updateOptionViews(false, false)

        // A local captured by the click lambdas, so it resets to 720 whenever onViewCreated runs
        // again.
        var size: Int = 720

        high.setOnClickListener {
            if (AuthHelper.isVip()) {
                updateOptionViews(false, true )
                updateOptionViews(true, false )
                size = 1080
            } else {
                dismiss()
                VipFragment().showWithAnimation(parentFragmentManager, "VipFragment", R.anim.in_bottom, R.anim.out_bottom)
            }
        }

        normal.setOnClickListener {
            updateOptionViews(true, true )
            updateOptionViews(false, false )
            size = 720
        }

        action_confirm.setOnClickListener {
            if (::listener.isInitialized) {
                listener.onSizeChanged(size, selectedType)
            }
            dismiss()
        }
    }


    // Returns this so the call can be chained after construction.
    fun setListener(listener: SizeChangeListener): ExportSelectDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_export_select, container)
    }

    // isNormal picks which row to style, and isSelected picks both the select or unselect
    // background and the check mark's selected state.
    private fun updateOptionViews(isNormal: Boolean, isSelected: Boolean) {
        if (isNormal) {
            if (isSelected) {
                normal.setBackgroundResource(R.drawable.radius_vip_item_select)
                check_normal.isSelected = true
            } else {
                normal.setBackgroundResource(R.drawable.radius_vip_item_unselect)
                check_normal.isSelected = false
            }
        } else {
            if (isSelected) {
                high.setBackgroundResource(R.drawable.radius_vip_item_select)
                check_high.isSelected = true
            } else {
                high.setBackgroundResource(R.drawable.radius_vip_item_unselect)
                check_high.isSelected = false
            }
        }
    }

    override fun useDefaultBackground(): Boolean {
        return false
    }

}
