package com.cylerix.android.booming.utils

import org.greenrobot.eventbus.EventBus as GreenEventBus

/**
 * The app's one door to greenrobot's default EventBus. The files also name it EventBusUtils,
 * EventBusUtil, EventHelper and EventUtils; they import this object under those names.
 */
object EventBus {

    private val bus: GreenEventBus get() = GreenEventBus.getDefault()

    fun post(event: Any) = bus.post(event)

    fun postSticky(event: Any) = bus.postSticky(event)

    /**
     * A screen registers each time its view is made, so one already registered is left as it is.
     */
    fun register(subscriber: Any) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber)
        }
    }

    fun <T> removeStickyEvent(eventType: Class<T>): T? = bus.removeStickyEvent(eventType)

    fun <T> removeSticky(eventType: Class<T>): T? = removeStickyEvent(eventType)

    /**
     * Drops every sticky event still held, so none reaches a screen that registers later (the home
     * screen calls it as its view goes).
     */
    fun clear() = bus.removeAllStickyEvents()
}
