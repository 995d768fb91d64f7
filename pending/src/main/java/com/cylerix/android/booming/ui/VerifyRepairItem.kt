package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface
import com.syvitia.paysdk.core.model.RepairDataItem

/**
 * 用补单数据[item]请求支付校验
 */
internal suspend fun ApiInterface.verifyRepairItem(item: RepairDataItem) =
    payVerify(
        orderNo = item.payCenterData.pcOrderId,
        productId = item.googleAckModel.sku,
        fail = 0,
    )
