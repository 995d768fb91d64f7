package app.pay.google.util

/**
 * Keys of GooglePayClient's caches: the given parts joined with "|" (null parts left out), so one
 * part gives itself back ("subs" stays the store's sku type).
 */
object KeyUtil {
    @JvmStatic
    fun key(vararg parts: Any?): String = parts.filterNotNull().joinToString("|")
}
