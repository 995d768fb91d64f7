/*
 * Handles taps on media items in the selector activity. In logo-edit mode the tapped file is
 * copied and its path returned to the caller as a result. Otherwise the item is appended to the
 * activity's chosenList, which this listener changes directly along with the chosen adapter and
 * count.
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

internal class MediaSelectorV2ActivityItemClickListener(
    private val activity: MediaSelectorV2Activity
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val media = adapter.getItem(position) as LocalMedia
        // When picking a logo, the chosen path is handed back to the caller instead of being added to the selection
        if (activity.subFrom == "from_logo_edit") {
            // copyLogoFile suspends, so it runs in a main-thread coroutine, and finish waits until
            // the copy returns.
            MainScope().launch {
                val path = activity.copyLogoFile(media)
                val intent = Intent()
                LogUtils.logDebug("REQUEST_CODE_MEDIA_CHOOSE_LOGO mediaSelectorAdapter setOnItemClickListener path=$path")
                intent.putExtra("logo_url", path)
                activity.setResult(106, intent)
                activity.finish()
            }
            return
        }
        // A full list turns the tap into a toast; the equality check assumes chosenList never
        // grows past maxSelectCount.
        if (activity.chosenList.size == activity.maxSelectCount) {
            activity.setChosenEnabled(false)
            ToastUtils.showLong(R.string.tv_selector_7)
            return
        }

        // selectIndex is the item's zero-based slot, so the first pick gets 0.
        media.selectIndex = activity.chosenList.size
        activity.chosenList.add(media)
        activity.updateChosenCount()
        activity.chosenAdapter?.notifyItemInserted(activity.chosenList.size - 1)
        // Auto-scroll starts from the fifth chosen item, where size 5 gives 5 - 1 = 4 > 3.
        if (activity.chosenList.size - 1 > 3) {
            activity.findViewById<RecyclerView>(ViewIds.recycler_chosen).smoothScrollToPosition(activity.chosenList.size - 1)
        }
        adapter.notifyItemChanged(position)

        activity.setChosenEnabled(false)
    }
}
