/*
 * Image view that, once given track data, draws every element of that data over the image on each
 * onDraw. An element that throws while drawing is logged and skipped, so the rest still draw.
 * bindTrackData replaces the data and requests a redraw.
 */
package com.cylerix.android.booming.widget.drawer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.template.model.DrawTrackData

class TextDrawerView(context: Context, attributeSet: AttributeSet) : AppCompatImageView(context, attributeSet) {
    val mPaint = Paint(1)
    var mTrackData: DrawTrackData? = null
    fun bindTrackData(trackData: DrawTrackData) {
        this.mTrackData = trackData
        invalidate()
    }

    override protected fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mTrackData != null) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).eraseColor(0)
            mTrackData?.element?.forEach { element ->
                if (canvas != null) {
                    // Catching per element keeps one failing element from stopping the rest of the
                    // loop.
                    try {
                        element.drawContent(canvas)
                    } catch (e: Exception) {
                        LogUtils.logDebug("abcd >> " + e)
                    }
                }
            }
        }
    }
}
