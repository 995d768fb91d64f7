/*
 * Card showing one share option, filled from a ShareItem by bind. The checkmark view ic_done is
 * driven by three methods: bind sets it from item.select, setDone only toggles its visibility, and
 * setSelect also swaps its drawable and tint before toggling.
 */
package com.cylerix.android.booming.widget.shareitem

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.cylerix.android.booming.R
import kotlinx.android.synthetic.main.view_share_item.view.*

class ShareItemView @JvmOverloads constructor(
	mContext: Context,
	attrs: AttributeSet? = null,
) : CardView(mContext, attrs) {

	init {
		LayoutInflater.from(mContext).inflate(R.layout.view_share_item, this)
	}

	fun bind(item: ShareItem) {
		icon.setImageResource(item.imageId)
		tv_content.setText(item.contentId)
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is checked.
		ic_done.visibility = if (item.select) VISIBLE else INVISIBLE
		layout_father.setBackgroundColor(ContextCompat.getColor(context, item.bgColorId))
	}

	fun setDone(done: Boolean) {
		ic_done.visibility = if (done) VISIBLE else INVISIBLE
	}

	fun setSelect(select: Boolean) {
		ic_done.setImageResource(R.drawable.ic_svg_checkmark_1)
		ic_done.setColorFilter(ContextCompat.getColor(context, R.color.s_share_mark), PorterDuff.Mode.SRC_IN)
		ic_done.visibility = if (select) VISIBLE else INVISIBLE
	}
}
