/*
 * Handles taps on media items. In logo-edit mode it copies the tapped file and returns its path as
 * the activity result. Otherwise it toggles the item's selection, keeping the activity's
 * selected-media, selected-path and chosen lists and the chosen adapter in step. It then scrolls,
 * redraws the tapped cell and collapses the bottom sheet.
 */
package com.cylerix.android.booming.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.medialoader.LocalMedia
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class SelectorItemClickListener(private val activity: MediaSelectorActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val media = adapter.getItem(position) as LocalMedia
        // The copy runs in a main-thread coroutine, so the result is set and the activity finishes
        // after the copy completes. The early return skips all selection bookkeeping.
        if (MediaSelectorActivity.getFromWhere(activity) == "from_logo_edit") {
            MainScope().launch {
                val path = activity.copyMediaFile(media)
                val data = Intent()
                LogUtils.logDebug("REQUEST_CODE_MEDIA_CHOOSE_LOGO mediaSelectorAdapter setOnItemClickListener path=$path")
                data.putExtra("logo_url", path)
                activity.setResult(106, data)
                activity.finish()
            }
            return
        }
        // Deselecting removes the media from the adapter and every tracking collection, then
        // refreshes the count.
        if (MediaSelectorActivity.getSelectedMedia(activity).contains(media)) {
            media.isChecked = false
            val mediaChosenAdapter = MediaSelectorActivity.getChosenAdapter(activity)
            mediaChosenAdapter?.remove(media)
            MediaSelectorActivity.getChosenList(activity).remove(media)
            MediaSelectorActivity.getSelectedMedia(activity).remove(media)
            MediaSelectorActivity.getSelectedPaths(activity).remove(media.getPath())
            MediaSelectorActivity.refreshChosenCount(activity)
        } else {
            // Equality means a full list blocks the add: the sheet collapses, a toast shows and
            // nothing changes. Since adds happen only below this check, the list never grows past
            // the maximum.
            if (MediaSelectorActivity.getChosenList(activity).size == MediaSelectorActivity.getMaxSelectCount(activity)) {
                MediaSelectorActivity.setBottomSheetState(activity, false)
                ToastUtils.showLong(R.string.tv_selector_7)
                return
            }
            media.isChecked = true
            media.folderId = MediaSelectorActivity.getFolderIdOf(activity)
            MediaSelectorActivity.getSelectedMedia(activity).add(media)
            MediaSelectorActivity.getSelectedPaths(activity).add(media.getPath())
            MediaSelectorActivity.getChosenList(activity).add(media)
            MediaSelectorActivity.refreshChosenCount(activity)
            // A newly selected path is dropped from the chosen-paths list if it is already there.
            if (MediaSelectorActivity.getChosenPaths(activity).contains(media.getPath())) {
                MediaSelectorActivity.getChosenPaths(activity).remove(media.getPath())
            }
            val mediaChosenAdapter = MediaSelectorActivity.getChosenAdapter(activity)
            // The add appended at the end, so the new row sits at size - 1, e.g. size 5 gives
            // position 4.
            mediaChosenAdapter?.notifyItemInserted(MediaSelectorActivity.getChosenList(activity).size - 1)
        }
        // Runs after both add and remove. It needs at least five chosen items, e.g. size 5 gives 4
        // > 3.
        if (MediaSelectorActivity.getChosenList(activity).size - 1 > 3) {
            // bring the last chosen item into view
            activity.findViewById<RecyclerView>(ViewIds.recycler_chosen)
                    .smoothScrollToPosition(MediaSelectorActivity.getChosenList(activity).size - 1)
        }
        // Redraws the tapped cell so its new checked state is visible.
        adapter.notifyItemChanged(position)
        MediaSelectorActivity.setBottomSheetState(activity, false)
    }
}
