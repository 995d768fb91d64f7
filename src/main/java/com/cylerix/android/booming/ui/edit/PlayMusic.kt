package com.cylerix.android.booming.ui.edit

import com.cylerix.android.base.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.playMusic(
    activity: MusicSelectorActivity,
    item: MusicSelectorActivity.MusicPlay,
    pos: Int
) {
    delay(500)
    try {
        // Polls the player every 500 ms; the item is reset once its progress passes 0.99 or playback reaches the end
        var isEnd = false
        loop@ while (!isEnd) {
            // When position equals duration, polling ends with isEnd set, so the reset
            // below runs.
            if (activity.mediaPlayer?.currentPosition == activity.mediaPlayer
                    ?.duration
            ) {
                isEnd = true
                break@loop
            }

            LogUtils.logDebug("${activity.logTag} ${item.progress}  + ${activity.mediaPlayer?.currentPosition}  + ${activity.mediaPlayer?.duration}")
            item.progress =
                activity.mediaPlayer!!.currentPosition.toFloat() / activity.mediaPlayer!!.duration
            delay(500)
            withContext(Dispatchers.Main) {
                activity.musicAdapter?.notifyItemChanged(pos, 0)
            }
            // Example: 2980 of 3000 ms gives 0.993, which counts as finished.
            isEnd = item.progress > 0.99f
            // Clearing isPlaying elsewhere stops polling at the next tick.
            if (!isEnd && !item.isPlaying) break@loop
        }
        if (isEnd) {
            withContext(Dispatchers.Main) {
                activity.mediaPlayer?.stop()
                item.isPlaying = false
                item.progress = 0f
                activity.musicAdapter?.notifyItemChanged(pos, 0)
            }
        }


    } catch (e: Exception) {
    }
}
