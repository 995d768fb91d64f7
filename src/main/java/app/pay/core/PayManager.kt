package app.pay.core

import android.content.Context
import com.syvitia.paysdk.base.PayClient

/**
 * The pay SDK's registry: the pay clients by company id (PayCall and QueryCall look theirs up
 * here), the repair callback GooglePayClient hands the purchases it repairs at connection, and
 * the current app user.
 */
object PayManager {
    @JvmField
    val instance: PayManager = this

    /** Debug builds send the pay center's checks to the local endpoint (Api.java). */
    @JvmField
    var isDebug = false

    private val clients = HashMap<String, PayClient>()
    private var repairCallback: RepairCallback? = null
    private var context: Context? = null
    private var appUid = 0L

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Registers a client under its channel name; a later one replaces it. */
    fun register(client: PayClient) {
        clients[client.channelName] = client
    }

    fun getClient(companyId: String?): PayClient? = clients[companyId]

    fun getRepairCallback(): RepairCallback? = repairCallback

    fun setRepairCallback(callback: RepairCallback?) {
        repairCallback = callback
    }

    /** The user a pay call is made for. */
    fun track(appUid: Long) {
        this.appUid = appUid
        AppLog.log("pay for uid $appUid")
    }
}
