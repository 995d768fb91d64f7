/*
 * Fetches the VIP product list and sorts product ids into subsIds and inAppIds, then starts the
 * pay SDK request with both. A non-zero response code only closes the pay dialog. When the request
 * failed, catchException shows a network error toast and closes the dialog.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.BaseResponse
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.model.ProductModel
import com.cylerix.android.booming.model.ProductRequest
import com.blankj.utilcode.util.ToastUtils

/**
 * 获取可用产品并发起查单
 */
internal suspend fun SetFragment.resumePayActionBody() {
    val pResponse: BaseResponse<ProductModel> =
        requestApi { getVipProducts(ProductRequest(0)) }
    if (pResponse.exception == null) {
        if (pResponse.code == 0) {
            // Only product_type 1 goes to subsIds. Both other branches add to inAppIds, so
            // power_type does not change where an id lands.
            pResponse.data?.products?.forEach { product ->
                if (product.product_type == 1) {
                    subsIds.add(product.product_id)
                } else if (product.power_type == 2){
                    inAppIds.add((product.product_id))
                } else {
                    inAppIds.add((product.product_id))
                }
            }
            // Runs even when data or products is null, using whatever the two collections already
            // hold, since nothing here clears them.
            requestPaySdk(subsIds, inAppIds)
        } else {
            dismissPayDialog()
        }
    }
    //上面请求如果有异常抛出异常处理
    pResponse.catchException {
        ToastUtils.showShort(R.string.network_error)
        dismissPayDialog()
    }
}
