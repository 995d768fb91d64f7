/*
 * Plays the whole current template in a VideoEnginePreview that fills the page. initView builds
 * the engine's scene, layer and music lists from Constant.getTemplate() and then starts playback.
 * The music is given the total of all scene durations. onDestroyView pauses and releases the
 * preview. With no template in Constant, the page stays empty.
 */
package com.cylerix.android.booming.ui.edit

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.VideoEnginePreview

/**
 * The project's video played from the start: the page the share screen goes back to
 * (ShareFragment.onBackClick, its only caller, opens it over the activity).
 */
class PreViewFragment : BaseFragment() {

    /**
     * Each fragment instance has its own engine.
     */
    private val videoEngine = VideoEngine()

    private var preview: VideoEnginePreview? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_preview
    }

    override fun initView() {
        super.initView()
        // Without a template nothing is added, built or started, so onDestroyView finds no preview
        // to release.
        if (!Constant.hasTemplate) {
            return
        }
        val template = Constant.getTemplate()
        val view = VideoEnginePreview(requireContext()).also { preview = it }
        requireView().findViewById<FrameLayout>(R.id.layout_preview)
            .addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        videoEngine.setSceneList(VideoTrackBuilder.buildScenes(template))
        videoEngine.setLayerList(VideoTrackBuilder.buildLayers(template))
        // Example: scenes of 3000, 2000 and 4000 give the music a length of 9000.
        val total = template.scenes.sumOf { it.duration }
        videoEngine.setMusicList(
            VideoTrackBuilder.createMusic(template.musicAttr.url, total.toLong(), template.musicAttr.startTime, template.musicAttr.volume)
        )
        // build comes after all three lists are set and before start, so the preview plays the
        // full project.
        videoEngine.build(view)
        view.start()
    }

    override fun onDestroyView() {
        preview?.run {
            pause()
            release()
        }
        // Cleared so that a second onDestroyView does not release the same preview again.
        preview = null
        super.onDestroyView()
    }

    fun show(activity: FragmentActivity?) {
        // Added under the tag "PreViewFragment" with 0 for both animations.
        show(activity, "PreViewFragment", 0, 0)
    }
}
