package app.pay.google.util

/**
 * Tells the orders apart by the obfuscated account id the purchase was made with (PayCall's
 * "gc,v1,…" game-center form and "app,v1,<uin>" app form).
 */
object PurchaseChecks {
    @JvmStatic
    fun isGameCenterOrder(accountId: String?): Boolean = accountId?.startsWith("gc,v1,") == true

    @JvmStatic
    fun isAppOrder(accountId: String?): Boolean = accountId?.startsWith("app,v1,") == true

    @JvmStatic
    fun isValidOrder(accountId: String?): Boolean = isGameCenterOrder(accountId) || isAppOrder(accountId)
}
