/*
 * Stand-in for the outside analytics SDK's reporting facade. Events are not sent anywhere: each
 * call is kept in memory, in order, as a Record (event name, value, event object) that tests read
 * through `recorded` and drop with clear(). The member names are the ones the app calls; several
 * of them do the same thing.
 */
package analytics.sdk.event.core

import android.content.Context

object Analytics {

    /** One reported call; fields the call did not carry are null. */
    data class Record(val name: String? = null, val value: String? = null, val event: AnalyticsEvent? = null)

    private val records = mutableListOf<Record>()

    /** A copy of everything reported since the last clear(), oldest first. */
    @JvmStatic
    val recorded: List<Record>
        get() = synchronized(records) { records.toList() }

    @JvmStatic
    fun clear() {
        synchronized(records) { records.clear() }
    }

    internal fun record(record: Record) {
        synchronized(records) { records.add(record) }
    }

    @JvmStatic
    fun logEvent(name: String) {
        record(Record(name))
    }

    @JvmStatic
    fun logEvent(name: String, value: String) {
        record(Record(name, value))
    }

    @JvmStatic
    fun logEvent(event: AnalyticsEvent) {
        report(event)
    }

    @JvmStatic
    fun trackEvent(name: String) {
        logEvent(name)
    }

    @JvmStatic
    fun onEvent(name: String) {
        logEvent(name)
    }

    @JvmStatic
    fun onEvent(name: String, value: String) {
        logEvent(name, value)
    }

    @JvmStatic
    fun report(context: Context, name: String) {
        logEvent(name)
    }

    @JvmStatic
    fun report(event: AnalyticsEvent) {
        record(Record(event = event))
    }

    @JvmStatic
    fun reportExportTime(event: AnalyticsEvent) {
        report(event)
    }

    @JvmStatic
    fun reportTemplateOperate(event: AnalyticsEvent) {
        report(event)
    }

    @JvmStatic
    fun reportConfirmChange(event: AnalyticsEvent) {
        report(event)
    }

    @JvmStatic
    fun reportTryChange(event: AnalyticsEvent) {
        report(event)
    }
}
