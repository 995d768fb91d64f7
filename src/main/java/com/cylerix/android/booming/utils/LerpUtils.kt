package com.cylerix.android.booming.utils

class LerpUtils {
    companion object {
        fun lerpFloat(start: Float, end: Float, fraction: Float): Float {
            return start + fraction * (end - start)
        }

        /**
         * 插值（根据进度计算出在起始值[start]和终点值[end]之间进度为[fraction]的值）
         * @param start 起始值
         * @param end 终点值
         * @param fraction 进度
         *
         * fraction = 0  start
         * fraction = 1  end
         */
        fun lerpInt(start: Int, end: Int, fraction: Float): Int {
            return (start + fraction * (end - start)).toInt()
        }
    }
}
