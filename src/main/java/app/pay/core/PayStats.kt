package app.pay.core

/**
 * The state processPayment recorded per company, pay type and sku (1 = a restore request), read
 * back when the store's purchase arrives.
 */
object PayStats {
    @JvmField
    val stats: PayStats = this

    private val states = HashMap<String, Int>()

    fun getRecordedState(companyId: String?, type: String?, sku: String?): Int =
        states["$companyId|$type|$sku"] ?: 0

    fun record(companyId: String?, type: String?, sku: String?, state: Int) {
        states["$companyId|$type|$sku"] = state
    }
}
