/*
 * A horizontal picker for a scene's layout, limited to the layouts for the template's current
 * aspect ratio. updateScene must be called before the view is created, because onViewCreated
 * builds the item list and spacing from the scene and ratio stored there. Tapping an item writes
 * its id into the scene's selected-layout record for that ratio and refreshes the old and new rows
 * so the mask moves. It then notifies the listener. During binding, convert picks the highlighted
 * row by comparing each item's id with that record.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylerix.android.booming.R
import com.cylerix.android.booming.template.model.LayoutTemplateItem
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.base.coustom.DensityUtils
import com.cylerix.android.booming.widget.SpacingItemDecoration
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.dialog_layout_edit.*

class LayoutEditDialog : BaseBottomSheetDialogFragment() {

    private var adapter: LayoutAdapter? = null
    private var scene: VdScene? = null
    // Stays 4 until updateScene copies curAspectRatio. It also serves as the adapter item type,
    // and only 4, 2 and 1 have row layouts registered in LayoutAdapter.
    private var aspectRatio: Int = 4
    private val items: MutableList<MultiItemEntity> = ArrayList()
    var listener: LayoutSelectListener? = null

    // Index of the highlighted row. The click handler sets it, and so does convert when it binds
    // the matching row, so the next click knows which old row to refresh.
    private var selectedPosition: Int = 0

    fun updateScene(position: Int, template: VdTemplate): LayoutEditDialog {
        // Throws if position is outside template.scenes.
        scene = template.scenes[position]
        aspectRatio = template.curAspectRatio
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_layout_edit, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Filled before the adapter is built so the adapter starts with the full list.
        loadLayoutItems()

        recycle_layout.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Ratio 1 gets larger spacing values (27dp and 10dp) than the other ratios (18dp and 4dp).
        if (aspectRatio == 1) {
            recycle_layout.addItemDecoration(SpacingItemDecoration(DensityUtils.dp2px(27f).toFloat(), DensityUtils.dp2px(10f).toFloat()))
        } else {
            recycle_layout.addItemDecoration(SpacingItemDecoration(DensityUtils.dp2px(18f).toFloat(), DensityUtils.dp2px(4f).toFloat()))
        }

        adapter = LayoutAdapter(items)

        recycle_layout.adapter = this.adapter

        adapter?.setOnItemClickListener { adapter, _, position ->
            val item: LayoutItem = adapter.getItem(position) as LayoutItem
            scene?.curSelLayoutRefId?.setByAspects(aspectRatio, item.layoutItem.id)
            // Rebinding the previous row hides its mask, because convert now compares against the
            // id just written.
            adapter.notifyItemChanged(selectedPosition)
            adapter.notifyItemChanged(position)
            selectedPosition = position
            listener?.onLayoutSelected(item.layoutItem)
        }

        iv_fold.setOnClickListener {
            dismiss()
        }
    }

    private fun loadLayoutItems() {
        // Adds to items without clearing them first, and adds nothing when the scene, its layout
        // template or the list for this ratio is null.
        scene?.layoutTemplate?.getByAspects(aspectRatio)?.forEach { layoutItem: LayoutTemplateItem ->
            items.add(LayoutItem(layoutItem))
        }
    }

    private inner class LayoutAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

        init {
            // Item types are the template's aspect ratio values
            addItemType(4, R.layout.item_layout_edit_square)
            addItemType(2, R.layout.item_layout_edit_horzontal)
            addItemType(1, R.layout.item_layout_edit_vertical)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            val data: LayoutItem = item as LayoutItem
            val ivLayout: ImageView = helper.getView(R.id.tv_layout)
            Glide.with(context).load(data.layoutItem.iconUrl).into(ivLayout)

            val isSelected = data.layoutItem.id == scene?.curSelLayoutRefId?.getByAspects(aspectRatio)
            helper.setGone(R.id.v_mask, !isSelected)
            if (isSelected) {
                // helper.adapterPosition is the row being bound, so selectedPosition follows
                // whichever row matches the stored id.
                selectedPosition = helper.adapterPosition
            }
        }

    }

    // itemType reads the dialog's aspectRatio on each call, so every item reports the same type
    // and uses the same row layout.
    inner class LayoutItem(val layoutItem: LayoutTemplateItem) : MultiItemEntity {
        override val itemType: Int
            get() = aspectRatio

    }

    // Called with the tapped item after the scene's selected-layout record has already been
    // updated.
    interface LayoutSelectListener {
        fun onLayoutSelected(layoutItem: LayoutTemplateItem)
    }
}
