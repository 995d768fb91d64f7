package com.cylerix.android.base.coustom.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.coustom.view.recycler.RecyclerHolder

/**
 * The holder of one list item of type T: it inflates getLayoutId() and binds a model to it in
 * bindModel(). context must not be null.
 */
abstract class BaseHolder<T>(context: Context?) :
    RecyclerHolder<BaseHolder<T>>(FrameLayout(requireNotNull(context) { "BaseHolder needs a context" })) {

    val context: Context
        get() = itemView.context

    init {
        // The item view is a frame around the inflated layout. The frame takes the size and
        // margins the layout asks for, and the layout fills the frame.
        val frame = itemView as FrameLayout
        val content = LayoutInflater.from(frame.context).inflate(getLayoutId(), frame, false)
        content.layoutParams?.let { frame.layoutParams = if (it is ViewGroup.MarginLayoutParams) RecyclerView.LayoutParams(it) else RecyclerView.LayoutParams(it) }
        frame.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    abstract fun getLayoutId(): Int

    abstract fun bindModel(model: T?)

    override fun getItemHolder(): BaseHolder<T> = this

    fun <V : View> findViewById(@IdRes id: Int): V {
        return itemView.findViewById(id)
    }
}
