/*
 * Evaluates one animation element's transform at a point in time. It builds optional keyframe
 * animations from its AnimInfo spec for scale, translation, scale anchor, alpha and an integer
 * channel. It then turns their raw values into drawing values using the sizes carried in
 * PreAnimInfo, chosen by the spec's translate modes. A channel without keyframes falls back to a
 * fixed identity value, and start and end times cover only the channels that exist.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

import android.graphics.PointF
import com.cylerix.android.booming.widget.drawer.BaseAnimRenderer
import com.cylerix.android.booming.widget.drawer.PreAnimInfo
import com.cylerix.android.booming.widget.drawer.keyframe.animation.IntegerKeyframeAnimation
import com.cylerix.android.booming.widget.drawer.keyframe.animation.IntegerLerpKeyframeAnimation
import com.cylerix.android.booming.widget.drawer.keyframe.animation.PointKeyframeAnimation
import com.cylerix.android.booming.widget.drawer.keyframe.animation.ScaleKeyframeAnimation
import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer
import kotlin.math.max
import kotlin.math.min

class AnimationElement(
        val styleId: Int,
        private val spec: AnimInfo,
        //主体外框
        val mainAnimator: BaseAnimRenderer? = null,
        //进入模板范围
        val enterRange: BaseDrawer? = null,
        //结束模板范围
        val exitRange: BaseDrawer? = null
) {
    /**
     * These are the fallback values: zero translation, unit scale, a zero anchor and full opacity
     * (255). The same instances are returned on every call.
     */
    private val translate: PointF = PointF(0f, 0f)
    private val scale: ScaleXY = ScaleXY(1f, 1f)
    private val fallbackPoint = PointF(0f, 0f)
    private val defaultAlpha = 255

    // 当底层样式未提供关键帧时，使用静态占位值。

    private val scaleAnim = spec.scaleKeyframes?.let { ScaleKeyframeAnimation(it) }
    private val translateAnim = spec.translateKeyframes?.let { PointKeyframeAnimation(it) }
    private val anchorAnim = spec.scaleCenterKeyFrame?.let { PointKeyframeAnimation(it) }
    private val alphaAnim = spec.alphaKeyframes?.let { IntegerLerpKeyframeAnimation(it) }
    /**
     * This channel is built from colorIndexKeyFrame, not from any rotation keyframes.
     */
    private val rotateAnim = spec.colorIndexKeyFrame?.let { IntegerKeyframeAnimation(it) }

    //动画的结束时间
    val endTime: Long
        get() = maxOf(
                scaleAnim?.getEndTime(),
                translateAnim?.getEndTime(),
                anchorAnim?.getEndTime(),
                alphaAnim?.getEndTime(),
                rotateAnim?.getEndTime())

    //动画的开始时间
    val startTime: Long
        get() = minOf(
                scaleAnim?.getStartTime(),
                translateAnim?.getStartTime(),
                anchorAnim?.getStartTime(),
                alphaAnim?.getStartTime(),
                rotateAnim?.getStartTime())

    /**
     * Returns null, not a default, when the spec has no colorIndexKeyFrame.
     */
    fun getRotate(preAnimInfo: PreAnimInfo): Int? {
        return rotateAnim?.getValue(preAnimInfo)
    }

    /**
     * Scales the raw anchor according to scaleCenterMode. Example: in RELATE_SELF, (0.5, 0.5) with
     * a self size of 200×100 becomes (100, 50). Modes not listed leave the value unchanged.
     */
    fun getAnchor(preAnimInfo: PreAnimInfo): PointF {
        (anchorAnim?.getValue(preAnimInfo))?.let {
            when (spec.scaleCenterMode) {
                TranslateMode.ABSOLUTE -> {
                    it.x *= preAnimInfo.boundRatio
                    it.y *= preAnimInfo.boundRatio
                }
                TranslateMode.RELATE_SELF -> {
                    it.x *= preAnimInfo.sefWidth
                    it.y *= preAnimInfo.sefHeight
                }
                TranslateMode.RELATE_CONTAINER -> {
                    it.x *= preAnimInfo.containerWidth
                    it.y *= preAnimInfo.containerHeight
                }
                else -> {

                }
            }
            return it
        }
        // Reached only when there are no anchor keyframes, giving the shared (0, 0) point.
        return fallbackPoint
    }

    /**
     * With no scale keyframes, this returns the shared (1, 1) scale.
     */
    fun getScale(preAnimInfo: PreAnimInfo): ScaleXY {
        return scaleAnim?.getValue(preAnimInfo) ?: scale
    }

    /**
     * Multiplies the raw offset by a distance chosen by translateMode. In the side modes that
     * distance runs from the element's center to a container edge plus half the element's size.
     * Example for RIGHT_BOTTOM: containerWidth 1080, centerX 300 and sefWidth 200 give the factor
     * 1080 − 300 + 100 = 880, so x = 1 moves 880 px. With no translate keyframes, the shared zero
     * point is returned.
     */
    fun getTranslate(preAnimInfo: PreAnimInfo): PointF {
        return translateAnim?.getValue(preAnimInfo)?.apply {
            when (spec.translateMode) {
                TranslateMode.ABSOLUTE -> {
                    this.x *= preAnimInfo.boundRatio
                    this.y *= preAnimInfo.boundRatio
                }
                TranslateMode.RELATE_SELF -> {
                    x *= preAnimInfo.sefWidth
                    y *= preAnimInfo.sefHeight
                }
                TranslateMode.RELATE_CONTAINER -> {
                    x *= preAnimInfo.containerWidth
                    y *= preAnimInfo.containerHeight
                }
                TranslateMode.RELATE_CONTAINER_LEFT_TOP_SIDE -> {
                    x *= preAnimInfo.centerX + preAnimInfo.sefWidth / 2f
                    y *= preAnimInfo.centerY + preAnimInfo.sefHeight / 2f
                }
                TranslateMode.RELATE_CONTAINER_LEFT_BOTTOM_SIDE -> {
                    x *= preAnimInfo.centerX + preAnimInfo.sefWidth / 2f
                    y *= preAnimInfo.containerHeight - preAnimInfo.centerY + preAnimInfo.sefHeight / 2f
                }
                TranslateMode.RELATE_CONTAINER_RIGHT_TOP_SIDE -> {
                    x *= preAnimInfo.containerWidth - preAnimInfo.centerX + preAnimInfo.sefWidth / 2f
                    y *= preAnimInfo.centerY + preAnimInfo.sefHeight / 2f
                }
                TranslateMode.RELATE_CONTAINER_RIGHT_BOTTOM_SIDE -> {
                    x *= preAnimInfo.containerWidth - preAnimInfo.centerX + preAnimInfo.sefWidth / 2f
                    y *= preAnimInfo.containerHeight - preAnimInfo.centerY + preAnimInfo.sefHeight / 2f
                }
                else -> {

                }
            }
        } ?: translate
    }

    /**
     * Without alpha keyframes the element is fully opaque.
     */
    fun getAlpha(preAnimInfo: PreAnimInfo): Int {
        return alphaAnim?.getValue(preAnimInfo) ?: defaultAlpha
    }

    /**
     * This member overload takes nullable values, so channels that are absent are skipped.
     * Example: (null, 500, 200) gives 200. If every value is null the result is 0, so an element
     * with no channels starts and ends at 0.
     */
    private fun minOf(vararg values: Long?): Long {
        var result: Long? = null
        for (value in values) {
            value ?: continue
            if (result == null) result = value
            result?.let { result = min(it, value) }
        }
        return result ?: 0L
    }

    /**
     * Works like minOf but keeps the largest value. Example: (null, 500, 200) gives 500, and all
     * nulls give 0.
     */
    private fun maxOf(vararg values: Long?): Long {
        var result: Long? = null
        for (value in values) {
            value ?: continue
            if (result == null) result = value
            result?.let { result = max(it, value) }
        }
        return result ?: 0L
    }
}
