/*
 * Receives restore results from the pay SDK on behalf of a SetFragment. Repair data is handed to
 * the fragment in a coroutine on the main dispatcher. Any failure closes the pay dialog, and code
 * 1 also shows an error dialog.
 */
package com.cylerix.android.booming.ui.setting

import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.syvitia.paysdk.base.PayClient
import com.syvitia.paysdk.core.model.RepairData
import app.pay.core.RepairCallback as RestoreCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class RequestPaySdkCallback(
    private val fragment: SetFragment,
    private val firstList: ArrayList<String>,
    private val secondList: ArrayList<String>,
    private val payClient: PayClient,
    private val flag: Ref.BooleanRef
) : RestoreCallback {

    override fun onGetRepairData(repairData: RepairData) {
        LogUtils.logInfo("${fragment.logTag} onGetRepairData回调，开始补单")
        // Uses the fragment's lifecycleScope, so the work is cancelled when that lifecycle is
        // destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // The lists go in the reverse of constructor order: secondList first, then firstList.
            fragment.onGetRepairData(repairData, secondList, firstList, payClient)
        }
    }

    override fun onRestoreFailed(code: Int) {
        // The resume action's loading dialog is closed on every failure.
        fragment.dismissPayDialog()
        // Codes other than 1 only close the dialog.
        when (code) {
            1 -> {
                fragment.showErrorDialog(R.string.vip_txt_subscribe_fail3)
            }
            else -> Unit
        }
    }
}
