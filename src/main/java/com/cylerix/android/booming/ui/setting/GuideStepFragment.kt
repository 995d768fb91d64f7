/*
 * Shows one step of a guide by filling two TextViews from string resource ids. newInstance stores
 * the title and content ids in the arguments bundle, and onViewCreated reads them back. Views are
 * reached through findCachedView, which keeps each findViewById result in a map keyed by id.
 * onDestroyView empties that map so views from a destroyed layout are not handed out after the
 * view is recreated.
 */
package com.cylerix.android.booming.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds

/**
 * 引导页中步骤说明fragment
 */
class GuideStepFragment : BaseFragment() {

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide_step
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        statisticsSetContentViewVisible()
        statisticsTraceSimpleAccessibility()
        //更新title
        if (arguments == null || arguments!!.getInt("title_id") != 0) {
            arguments?.apply {
                (findCachedView(ViewIds.tv_step) as TextView).setText(getInt("title_id"))
            }
            arguments?.apply {
                (findCachedView(ViewIds.tv_content) as TextView).setText(getInt("content_id"))
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Returns null while the fragment has no view. A null lookup result is stored but counts as a
     * miss, so that id is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var createdView: View? = viewCache!![id]
        if (createdView == null) {
            createdView = this.view
            if (createdView == null) {
                return null
            }
            createdView = createdView!!.findViewById(id)
            viewCache!![id] = createdView
        }
        return createdView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this clear, the cache would keep views from the old layout and return them after
        // the view is recreated.
        clearViewCache()
    }

    companion object {
        /**
         * Both ids go into the arguments bundle, so they survive fragment recreation and are read
         * back in onViewCreated.
         */
        fun newInstance(@StringRes titleId: Int, @StringRes contentId: Int): GuideStepFragment {
            val step = GuideStepFragment()
            val bundle = Bundle()
            bundle.putInt("title_id", titleId)
            bundle.putInt("content_id", contentId)
            step.arguments = bundle
            return step
        }
    }
}
