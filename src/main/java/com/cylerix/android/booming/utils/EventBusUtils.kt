package com.cylerix.android.booming.utils

import org.greenrobot.eventbus.EventBus

/**
 * The app's one door to greenrobot's default EventBus.
 */
object EventBusUtils {

    private val bus: EventBus get() = EventBus.getDefault()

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
