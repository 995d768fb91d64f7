/*
 * View extensions switch visibility and add a click listener that drops rapid repeat taps.
 */
package com.cylerix.android.booming.util

import android.view.View

internal fun View.show() {
    visibility = View.VISIBLE
}

internal fun View.hide() {
    visibility = View.GONE
}

internal fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * False for both INVISIBLE and GONE.
 */
internal val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * 节流点击事件, 防止在短时间内多次点击, 执行多余的点击事件回调
 *
 * @param intervalMillis 事件点击间隔, 默认500ms
 * @param onClick 点击事件回调, 在超过该时间间隔时才执行一次点击
 */
internal inline fun View.setThrottledClickListener(intervalMillis: Long = 500L, crossinline onClick: (v: View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        // Starting at 0 lets the first click through.
        private var lastClickTime = 0L

        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - lastClickTime
            // Updated even for dropped clicks, so taps at t, t+300 and t+600 with 500 ms all run
            // only the first, since each gap is 300.
            lastClickTime = currentTime

            if (elapsedTime < intervalMillis) {
                return
            }
            onClick(v)
        }
    })
}
