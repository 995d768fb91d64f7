/*
 * Draws 71 vertical pillars in color c4 with random heights, rising from baselineY. A new random
 * height is picked for every pillar on each onDraw, so every redraw shows a different pattern.
 * Spacing and stroke width both come from dp2, as in MusicCropView.
 */
package com.cylerix.android.booming.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cylerix.android.booming.R
import com.cylerix.android.base.coustom.DensityUtils
import kotlin.random.Random

@SuppressLint("UseCompatLoadingForDrawables")
class MusicRandomView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val pillarGap: Float
    private val pillarWidth: Float
    private val dp2: Float = context?.resources?.getDimension(R.dimen.common_2dp) ?: 0F

    private var maxPillarHeight: Float = 0F
    private val dp72: Float = context?.resources?.getDimension(R.dimen.common_72dp) ?: 0F
    private val dp8: Float = context?.resources?.getDimension(R.dimen.common_8dp) ?: 0F
    private val dp1: Float = context?.resources?.getDimension(R.dimen.common_1dp) ?: 0F
    private val dp224: Float = context?.resources?.getDimension(R.dimen.common_224dp) ?: 0F
    private val dp265: Float = context?.resources?.getDimension(R.dimen.common_265dp) ?: 0F

    private var rectWidth: Float
    private val baselineY: Float

    private var lineWidth = dp2
    private var maxHeight = dp72
    val TAG = "MusicCropView"
    val random = Random
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The range 0..70 is inclusive, giving 71 pillars placed pillarWidth + pillarGap apart.
        for (i in 0..70) {
            // nextInt(55) gives 0..54, % 36 folds that into 0..35, and adding 20 gives 20..55 dp.
            // For example, 50 becomes 14 and then 34.
            val randomHeight = random.nextInt(55) % 36 + 20
            val scrollNum = i * (pillarWidth + pillarGap)
            paint.color = resources.getColor(R.color.c4)
            canvas.drawLine(
                    scrollNum, baselineY, scrollNum, baselineY - DensityUtils.dp(randomHeight.toFloat()), paint
            )
        }
    }

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * baselineY is dp72, so even a 55dp pillar stays inside the top of the view.
     */
    init {
        lineWidth = dp2
        pillarWidth = lineWidth
        pillarGap = pillarWidth
        maxPillarHeight = maxHeight
        rectWidth = dp265
        baselineY = maxPillarHeight
        paint.strokeWidth = pillarGap
    }

}
