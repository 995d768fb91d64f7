/*
 * Builds a set of TemplateTabView tabs inside the inflated layout_tab container and keeps one
 * highlighted tab. setTabs rebuilds the tabs from a list. Clicks go through selectTab and then to
 * the listener, while setCurrentTab highlights by position without notifying. selectedView is the
 * shared state both selection paths update.
 */
package com.cylerix.android.booming.widget.templatetab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.cylerix.android.booming.R

class TemplateTabLayout constructor(context: Context?, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet), View.OnClickListener {

    private var tabCount = 0
    private var data: ArrayList<TemplateTabItem>? = null
    private var tabContainer: LinearLayout? = null
    private var selectedView: TemplateTabView? = null
    var listener: OnTabClickListener? = null

    fun getData() = data

    init {
        //加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.layout_template_tab, this)
        tabContainer = view.findViewById(R.id.layout_tab)
        initViews()
    }
    
    private fun initViews() {
    }

    fun setTabs(tabs: ArrayList<TemplateTabItem>?, listener: OnTabClickListener?) {
        // When a different list is passed, the previous one is emptied in place, so any other
        // holder of that list sees it cleared; passing the same list keeps its contents.
        if (data !== tabs) data?.clear()
        tabContainer?.removeAllViews()
        tabCount = 0
        this.data = tabs
        this.listener = listener

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (tabs != null && tabs.isNotEmpty()) {
            tabCount = tabs.size
            repeat(tabs.size) {
                val textView = TemplateTabView(context)
                textView.tag = tabs[it]
                textView.bind(tabs[it])
                textView.setOnClickListener(this)
                tabContainer?.addView(textView, params)
            }
        }
    }

    override fun onClick(v: View) {
        selectTab(v)
        // indexOf uses data-class equality, so for two equal items the first index is reported; a
        // null list gives -1.
        listener?.onTabClick(v.tag as TemplateTabItem, data?.indexOf(v.tag as TemplateTabItem) ?: -1)
    }

    fun setCurrentTab(i: Int) {
        val h = tabCount
        // For example, with three tabs, i = 3 or -1 is ignored, while i = 2 highlights the last
        // tab.
        if (i >= 0 && h > i) {
            val view = tabContainer?.getChildAt(i) as TemplateTabView
            if (selectedView != view) {
                view.setSelect(true)
                selectedView?.setSelect(false)
                selectedView = view
            }
        }
    }

    private fun selectTab(view: View) {
        (view as TemplateTabView).apply {
            if (selectedView != this) {
                setSelect(true)
                selectedView?.setSelect(false)
                selectedView = this
            }
        }
    }

    interface OnTabClickListener {
        fun onTabClick(item: TemplateTabItem, index: Int)
    }
}
