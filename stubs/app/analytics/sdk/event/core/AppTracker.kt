/*
 * Stand-in for the outside user-tracking SDK: it only keeps the id of the signed-in user, which
 * the app sets either as userId or through setUin (both are given the user's uin).
 */
package analytics.sdk.event.core

object AppTracker {

    var userId: String? = null

    @JvmStatic
    fun getInstance(): AppTracker = this

    /** Nothing to set up in this stand-in; kept because the app calls it at start-up. */
    @JvmStatic
    fun init() {
    }

    fun setUin(uin: String) {
        userId = uin
    }
}
