/*
 * Vertical container that tracks chosen industry tags: a click toggles the clicked
 * IndustryChooseView in or out of an id-keyed set, then reports the tag to the listener whether it
 * was added or removed.
 */
package com.cylerix.android.booming.widget.industryview

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import com.cylerix.android.booming.database.SaveTag

class IndustryChooseLayout(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {


    private val selectedTags = SparseArray<SaveTag>()
    private var listener: OnTagSelectedListener? = null
    /**
     * view must be an IndustryChooseView or the cast throws; tags sharing an id share one entry.
     */
    fun toggleSelect(view: View, tag: SaveTag) {
        if (selectedTags[tag.id] != null) {
            selectedTags.remove(tag.id)
            (view as IndustryChooseView).setSelect(false)
        } else {
            selectedTags.put(tag.id, tag)
            (view as IndustryChooseView).setSelect(true)
        }
    }


    /**
     * Returns the live set itself, so later toggles show through it.
     */
    val selectItem: SparseArray<SaveTag>
        get() {
            return selectedTags
        }

    override fun onClick(v: View) {
        toggleSelect(v, v.tag as SaveTag)
        if(listener != null){
            listener!!.onTagSelected(v.tag as SaveTag)
        }
    }

    interface OnTagSelectedListener{
        fun onTagSelected(tag: SaveTag?)

        fun onChooseFinished() {}
    }

    init {
        this.orientation = VERTICAL
        selectedTags.clear()
    }
}
