package com.cylerix.android.booming.utils

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.common.NumberUtils
import java.util.Calendar

class TimeUtils {

    companion object {
        /**
         * 将帧坐标转为时间
         * @param baseTime 基础时间
         * @param frame 帧坐标/帧
         * @return 时间/ms
         */
        fun frameToMillis(baseTime: Int, frame: Int): Long {
            return (NumberUtils.toFloat(baseTime) + frame / Constant.defaultCount.toFloat() * 1000).toLong()
        }

        fun getWeekdayStringRes() : Int {
            val updateExclusiveTemplateIntervalDays = ConfigUtils.getUpdateExclusiveTemplateIntervalDays()
            return when (updateExclusiveTemplateIntervalDays) {
                1 -> R.string.text_monday
                2 -> R.string.text_tuesday
                3 -> R.string.text_wednesday
                4 -> R.string.text_thursday
                5 -> R.string.text_friday
                6 -> R.string.text_saturday
                7 -> R.string.text_sunday
                else -> R.string.text_monday
            }
        }

        fun getDayOfYear(): Int {
            // 获取当前日期
            val calendar: Calendar = Calendar.getInstance()
            // 获取当前天数
            return calendar.get(Calendar.DAY_OF_YEAR)
        }

        fun getWeekOfYear(): Int {
            // 获取当前日期
            val calendar: Calendar = Calendar.getInstance()
            // 获取当前周数
            return calendar.get(Calendar.WEEK_OF_YEAR)
        }

        fun getDayOfWeek(): Int {
            // 获取当前日期
            val calendar: Calendar = Calendar.getInstance()
            // 获取当前星期
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
            if (dayOfWeek == 0) {
                return 7
            }
            return dayOfWeek
        }

        // The home screen's day and week stamps (recommend and exclusive scopes).

        /** Today as its day of the year. */
        fun getToday(): Int = getDayOfYear()

        /** Same as getToday. */
        fun getDay(): Int = getDayOfYear()

        /** Today's weekday, 1 (Monday) to 7 (Sunday), as the exclusive update day is set. */
        fun getWeek(): Int = getDayOfWeek()

        /** This week as its week of the year. */
        fun getCurrentWeek(): Int = getWeekOfYear()

        /**
         * The start (00:00) of the latest exclusive update day, the configured weekday, on or
         * before today, in milliseconds.
         */
        fun getLatestUpdateTime(): Long {
            val calendar = Calendar.getInstance()
            val back = (getDayOfWeek() - ConfigUtils.getUpdateExclusiveTemplateIntervalDays() + 7) % 7
            calendar.add(Calendar.DAY_OF_YEAR, -back)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }
    }
}
