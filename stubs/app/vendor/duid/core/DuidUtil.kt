/*
 * Stand-in for the outside device-id (DUID) SDK. The id is a random UUID made on first use and
 * kept in <filesDir>/duid, so it stays the same across launches until the app's data is cleared.
 * Callbacks run at once on the calling thread. The app uses two generations of this API:
 * request(ctx, Callback) with Result, and init(ctx, OnDuidListener) with DuidResult.
 */
package vendor.duid.core

import android.content.Context
import java.io.File
import java.util.UUID

object DuidUtil {

    private const val FILE_NAME = "duid"

    private var duid: String? = null

    class Result(val duid: String)

    class DuidResult(val duid: String)

    fun interface Callback {
        fun onResult(result: Result?)
    }

    fun interface OnDuidListener {
        fun onDuidResult(result: DuidResult?)
    }

    /** The id is made lazily from a Context, so there is nothing to set up here. */
    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun init(context: Context, listener: OnDuidListener) {
        listener.onDuidResult(getDuid(context)?.let { DuidResult(it) })
    }

    @JvmStatic
    fun request(context: Context?, callback: Callback) {
        callback.onResult(context?.let { getDuid(it) }?.let { Result(it) })
    }

    @Synchronized
    private fun getDuid(context: Context): String? {
        if (!DuidConfig.enabled) {
            return null
        }
        duid?.let { return it }
        val file = File(context.filesDir, FILE_NAME)
        val stored = if (file.isFile) file.readText().trim() else ""
        val id = stored.ifEmpty {
            UUID.randomUUID().toString().also { file.writeText(it) }
        }
        duid = id
        return id
    }
}
