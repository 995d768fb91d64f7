/*
 * Prompt with a single button; showing it logs an analytics event. The button opens VipFragment
 * with bottom slide animations and closes the prompt. Closing it any other way turns
 * AppConfig.isLogEnabled on, with the vipViewed flag linking the button handler to onDismiss.
 */
package com.cylerix.android.booming.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.baseui.BaseDialogFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.common.AppConfig
import com.cylerix.android.booming.ui.VipFragment
import analytics.sdk.event.core.Analytics

class RetainPayDialog: BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_retain_pay
    }

    override fun initData() {}

    override fun onViewCreated(view: View?) {
        Analytics.logEvent("Experienceprice_Guide_Window_Show")

    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_btn).setOnClickListener {
            Analytics.logEvent("Experienceprice_Guide_Window_View_Click")
            // Set before dismiss() because onDismiss reads it to decide whether to enable logging.
            vipViewed = true
            VipFragment().show(parentFragmentManager, "vipFragment_retain", "Unpaid_Window", R.anim.in_bottom, R.anim.out_bottom)
            dismiss()
        }

    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false means no key, back included, is consumed here.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
    var vipViewed = false
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtils.logDebug("RetainPayDialog onDismiss $vipViewed")
        if (!vipViewed){
            AppConfig.isLogEnabled = true
        }
    }

}
