/*
 * Sends the repair item's pay-center order id and SKU to payVerify, with a fixed 0 as the last
 * argument.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.api.ApiInterface
import com.syvitia.paysdk.core.model.RepairDataItem

internal suspend fun ApiInterface.payVerifyRepairItem(item: RepairDataItem) = payVerify(
    item.payCenterData.pcOrderId,
    item.googleAckModel.sku,
    0
)
