package com.cylerix.android.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Leaving the app from anywhere in it.
 */
class ActivityStack private constructor() {

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }

    /**
     * Finishes the activity the context belongs to and every activity below it in its task.
     */
    fun exitApp(context: Context?) {
        var current = context
        while (current is ContextWrapper && current !is Activity) {
            current = current.baseContext
        }
        (current as? Activity)?.finishAffinity()
    }
}
