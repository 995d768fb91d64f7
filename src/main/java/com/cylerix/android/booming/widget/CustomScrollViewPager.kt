/*
 * A ViewPager whose swiping can be switched off with setScrollable; when it is off, both touch
 * hooks claim every event without passing it to ViewPager.
 */
package com.cylerix.android.booming.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.cylerix.android.base.utils.LogUtils

/**
 * 可配置ViewPager
 */
class CustomScrollViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    /**
     * Starts true, so the pager pages normally until setScrollable(false) is called.
     */
    private var scrollable = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true while disabled intercepts every gesture, so child views do not receive
        // the touches.
        return if (!scrollable) {
            true
        } else {
            try {
                // IllegalArgumentException thrown by ViewPager here is caught and reported as not
                // intercepted.
                super.onInterceptTouchEvent(ev)
            } catch (exception: IllegalArgumentException) {
                exception.printStackTrace()
                false
            }

        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        LogUtils.logDebug("scene_viewpager onTouchEvent")
        return if (!scrollable) {
            // Consumes the event without calling ViewPager, so no paging happens.
            true
        } else try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }

    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
