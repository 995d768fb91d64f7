package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface
import com.syvitia.paysdk.core.model.RepairDataItem

/**
 * Verify repair purchase
 */
internal suspend fun ApiInterface.verifyRepairItem(repairDataItem: RepairDataItem) =
    this.payVerify(
        repairDataItem.payCenterData.pcOrderId,
        repairDataItem.googleAckModel.sku,
        0
    )
