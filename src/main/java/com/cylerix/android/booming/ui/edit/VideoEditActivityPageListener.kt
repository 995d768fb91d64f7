/*
 * Reacts to a scene pager page change by storing the new index, updating the index label and
 * calling clearSelectionOf and stopPreviewOf. It then makes that page's fragment the current scene
 * and updates its play button. Next it sets the layout tool's enable flag for the new scene inside
 * CoroutineScopes.scope and calls notifyDataSetChanged from a main scope launch. Scroll callbacks
 * do nothing.
 */
package com.cylerix.android.booming.ui.edit

import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.util.CoroutineScopes

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VideoEditActivityPageListener(private val activity: VideoEditActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        val sceneAdapter = activity.getSceneAdapter()
        // Ignore the selection while the scene adapter holds an empty fragment array
        if (sceneAdapter == null || sceneAdapter.getFragments()?.isEmpty() != true) {
            // A null adapter or a null fragment list still passes the check.
            activity.setCurrentIndex(position)
            (activity.findCachedViewById(ViewIds.tv_index) as TextView).text = "${activity.getCurrentIndex() + 1}/" + activity.getSceneAdapter()?.getFragments()?.size
            activity.clearSelectionOf()
            activity.stopPreviewOf()
            activity.setCurrentSceneFragment(activity.getSceneAdapter()?.getFragments()?.get(activity.getCurrentIndex()))
            activity.getCurrentSceneFragment()?.updatePlayButton(activity.getCurrentIndex())
            CoroutineScopes.scope.launch {
                val toolAdapter = activity.getToolAdapter()
                if (toolAdapter != null) {
                    toolAdapter.getData().forEach {
                        if (it != null) {
                            // Only the layout tool changes, enabled just when the scene has a layout
                            // template.
                            if (it.icon == R.drawable.ic_svg_layout_1) {
                                // The page index is used directly as the index into the global
                                // template's scenes.
                                it.enable = Constant.getTemplate().scenes[activity.getCurrentIndex()].layoutTemplate != null
                            }
                        }
                    }
                    MainScope().launch {
                        toolAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
