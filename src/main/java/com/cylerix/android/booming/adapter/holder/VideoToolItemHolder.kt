/*
 * Fills one toolbar item from a VideoToolModel. The label comes from a string resource and follows
 * the model's enable flag, then the type decides what sits beside it. Type 4 hides the icon and
 * shows a color card whose palette takes Constant.resourceList. Every other type shows the model's
 * icon and hides the card.
 */
package com.cylerix.android.booming.adapter.holder

import android.content.Context
import android.content.res.Resources
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cylerix.android.base.coustom.view.adapter.BaseHolder
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.model.VideoToolModel
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.widget.ColorPaletteItem

//工具栏Item
class VideoToolItemHolder(context: Context?) : BaseHolder<VideoToolModel>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_video_tool_bar_layout
    }

    /**
     * A null model returns at once and leaves every view as it was.
     */
    override fun bindModel(model: VideoToolModel?) {
        model ?: return
        // model.text is a string resource id, resolved through the context's resources.
        findViewById<TextView>(ViewIds.tv).text = context.resources.getString(model.text)
        findViewById<TextView>(ViewIds.tv).isEnabled = model.enable
        // 类型4为颜色项：隐藏图标，显示调色板
        if (model.type == 4) {
            findViewById<ImageView>(ViewIds.icon).hide()
            findViewById<FrameLayout>(ViewIds.color_cardview).show()
            // When Constant.resourceList is null, the palette is not set and keeps its earlier
            // colors.
            Constant.resourceList?.let { findViewById<ColorPaletteItem>(ViewIds.color_palette_item).setColor(it) }
        } else {
            findViewById<ImageView>(ViewIds.icon).setImageResource(model.icon)
            findViewById<ImageView>(ViewIds.icon).isEnabled = model.enable
            // Both branches set the visibility of the icon and the card, so a view that was bound
            // as type 4 before shows correctly here.
            findViewById<FrameLayout>(ViewIds.color_cardview).hide()
            findViewById<ImageView>(ViewIds.icon).show()
            try {
                findViewById<ImageView>(ViewIds.icon).setImageResource(model.icon)
            } catch (e: Resources.NotFoundException) {
            }
        }
    }
}
