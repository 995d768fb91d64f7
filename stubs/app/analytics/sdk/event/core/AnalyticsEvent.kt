/*
 * Stand-in for the event base class of the outside analytics SDK. An event decides whether it is
 * reported and builds its JSON payload; send() hands that payload to Analytics, which keeps it in
 * memory, and then resets the event. Nothing goes over the network, so a send never fails and
 * retrySend is only there for the subclasses to override.
 */
package analytics.sdk.event.core

import android.content.Context
import com.google.gson.JsonArray

abstract class AnalyticsEvent {

    protected abstract fun shouldReport(context: Context): Boolean

    protected abstract fun createReport(context: Context): JsonArray

    protected abstract fun reset(context: Context)

    abstract fun retrySend(context: Context, json: String)

    fun send(context: Context) {
        if (!shouldReport(context)) {
            return
        }
        Analytics.record(Analytics.Record(value = createReport(context).toString(), event = this))
        reset(context)
    }
}
