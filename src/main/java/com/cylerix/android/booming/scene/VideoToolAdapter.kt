/*
 * List adapter for VideoToolModel items. It creates a VideoToolItemHolder from the parent's
 * context and binds it to the item at each position.
 */
package com.cylerix.android.booming.scene

import android.view.ViewGroup
import com.cylerix.android.base.coustom.view.adapter.base.ItemAdapter
import com.cylerix.android.base.coustom.view.recycler.RecyclerHolder
import com.cylerix.android.booming.adapter.holder.VideoToolItemHolder
import com.cylerix.android.booming.model.VideoToolModel

class VideoToolAdapter : ItemAdapter<VideoToolModel, VideoToolItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoToolItemHolder {
        return VideoToolItemHolder(parent.context)
    }

    override fun onBindViewHolder(viewHolder: RecyclerHolder<VideoToolItemHolder>?, item: VideoToolModel?, position: Int) {
        // Binds get(position) rather than the passed item. If the holder is null, nothing is
        // bound.
        viewHolder?.getItemHolder()?.bindModel(get(position))
    }
}
