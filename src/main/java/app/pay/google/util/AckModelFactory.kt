package app.pay.google.util

import com.android.billingclient.api.Purchase
import com.syvitia.paysdk.core.model.AckModel

/**
 * Builds the pay center's check of a Google purchase.
 */
object AckModelFactory {
    @JvmStatic
    fun create(purchase: Purchase, pendingState: Int, skuType: String?): AckModel {
        val model = AckModel()
        model._payType = skuType
        model.purchase_token = purchase.purchaseToken
        model.product_id = purchase.sku
        model.order_id = purchase.orderId
        model.account_id = purchase.accountIdentifiers?.obfuscatedAccountId
        model.resume = pendingState
        return model
    }
}
