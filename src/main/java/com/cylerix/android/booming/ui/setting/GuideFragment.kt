/*
 * Shows a looping three-step guide in which a ViewPager2 of GuideStepFragment pages is paired with
 * a single video view and three dot indicators. Selecting a page loads that step's raw video and
 * highlights its dot. When a video finishes, onCompletion advances the pager, wrapping from the
 * last page to the first. That page change fires onPageSelected again, so the videos and pages
 * keep cycling. Back either posts SettingEvent and closes the activity, or pops the navigation
 * stack, depending on enableReturnToMain.
 */
package com.cylerix.android.booming.ui.setting

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.event.SettingEvent
import com.cylerix.android.booming.utils.EventBusUtils
import kotlinx.android.synthetic.main.fragment_guide.*

class GuideFragment : BaseFragment(), MediaPlayer.OnCompletionListener {

    // Filled once in initView. The adapter serves these same instances by position, so their order
    // must match the video cases 0 to 2 below.
    private val fragments = ArrayList<Fragment>()

    // Set only by enableReturnToMain, and read in onClickBack to choose how back leaves the guide.
    private var returnToMain = false

    // Assigned in initView and read on every page selection, so any access before initView throws.
    private lateinit var stepOnePath: String
    private lateinit var stepTwoPath: String
    private lateinit var stepThreePath: String

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setPageTitle(R.string.text_guide)
    }

    override fun initListener() {
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each position swaps in its own video and highlights exactly one dot. Positions
                // above 2 change nothing.
                when (position) {
                    0 -> {
                        video_player.setVideoPath(stepOnePath)
                        video_player.start()
                        dot_first.isSelected = true
                        dot_middle.isSelected = false
                        dot_end.isSelected = false
                    }
                    1 -> {
                        video_player.setVideoPath(stepTwoPath)
                        video_player.start()
                        dot_first.isSelected = false
                        dot_middle.isSelected = true
                        dot_end.isSelected = false
                    }
                    2 -> {
                        video_player.setVideoPath(stepThreePath)
                        video_player.start()
                        dot_first.isSelected = false
                        dot_middle.isSelected = false
                        dot_end.isSelected = true
                    }
                }
            }
        })
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Three pages at indexes 0, 1 and 2, matching the three video paths and dots.
        fragments.add(GuideStepFragment.newInstance(R.string.text_step_1, R.string.text_help_2))
        fragments.add(GuideStepFragment.newInstance(R.string.text_step_2, R.string.text_help_3))
        fragments.add(GuideStepFragment.newInstance(R.string.text_step_3, R.string.text_help_4))
        val adapter = GuidePagerAdapter(childFragmentManager, lifecycle)
        view_pager.adapter = adapter

        // The pager starts on page 0, so the first dot is highlighted to match.
        dot_first.isSelected = true
        dot_middle.isSelected = false
        dot_end.isSelected = false

        // An android.resource URI addresses a raw resource by package name and resource name.
        stepOnePath = "android.resource://" + DrawableUtils.getPackageName(requireContext()) + "/raw/step_one"
        stepTwoPath = "android.resource://" + DrawableUtils.getPackageName(requireContext()) + "/raw/step_two"
        stepThreePath = "android.resource://" + DrawableUtils.getPackageName(requireContext()) + "/raw/step_three"
        video_player.setVideoPath(stepOnePath)
        // Completion drives the pager forward, and the pager change then starts the next video.
        video_player.setOnCompletionListener(this)
        video_player.start()
    }

    override fun onClickBack() {
        if (returnToMain) {
            // Subscribers receive SettingEvent before the hosting activity finishes.
            EventBusUtils.post(SettingEvent())
            finishActivity()
        } else {
            findNavController().popBackStack()
        }
    }

    override fun initData() {
    }

    // Returns this so the call can be chained onto a newly created instance.
    fun enableReturnToMain(): GuideFragment {
        returnToMain = true
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_guide
    }

    private inner class GuidePagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            // Returns the stored instance rather than building a new fragment on each call.
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    override fun onDestroyView() {
        // Stops the video while the view still exists, before super tears it down.
        video_player.stopPlayback()
        super.onDestroyView()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Completion is ignored once the fragment is no longer added.
        if (this@GuideFragment.isAdded) {
            // For example, finishing the video on page 2 wraps to page 0, while finishing on page
            // 1 moves to page 2.
            if (view_pager.currentItem == 2) {
                view_pager.setCurrentItem(0)
            } else {
                view_pager.setCurrentItem(view_pager.currentItem+1)
            }
        }
    }
}
