/*
 * Shows a first-launch screen: when the "is_agree" flag is already stored it calls navigate on
 * IndustryFragment or MainFragment at once, and otherwise it plays a looping raw video background
 * until the user taps txvUse, which stores the flag and navigates. Which fragment is chosen
 * depends on RemoteConfigUtils.isFirstStartGuideSwitchOff and, for returning users, the
 * "had_chosen_industry" flag. Both target fragments are created lazily, at most once per
 * WelcomeFragment instance. The fullscreen window flag is added in onViewCreated and cleared in
 * onDestroyView, and onResume starts the video only while agreement is missing.
 */
package com.cylerix.android.booming.ui

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.RemoteConfigUtils
import com.blankj.utilcode.util.SpanUtils
import analytics.sdk.event.core.Analytics

class WelcomeFragment : Fragment() {
    /**
     * Each holder builds its fragment on first access through getIndustryFragment or
     * getMainFragment and returns that same instance afterwards.
     */
    private lateinit var industryFragmentLazy: Lazy<IndustryFragment>
    private lateinit var mainFragmentLazy: Lazy<MainFragment>

    init {
        industryFragmentLazy = lazy { IndustryFragment() }
        mainFragmentLazy = lazy { MainFragment() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_welcome, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is added before any branch, so users who navigate away at once also get it,
        // until onDestroyView clears it.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // While the activity is finishing but not yet destroyed, all later setup is skipped,
        // including the click and prepared listeners.
        if(requireActivity().isFinishing && !requireActivity().isDestroyed){
            return
        }
        // With the remote switch off, returning users go to IndustryFragment until
        // "had_chosen_industry" is true and to MainFragment after that; with the switch on, they
        // always go to MainFragment with the right-in and right-out animations.
        if(MmkvUtils.getInstance().getBoolean("is_agree", false)){
            if(RemoteConfigUtils.isFirstStartGuideSwitchOff()){
                if (!MmkvUtils.getInstance().getBoolean("had_chosen_industry", false)) {
                    getIndustryFragment().navigate(activity)
                } else {
                    getMainFragment().navigate(activity)
                }

            }else{
                getMainFragment().navigate(activity, "", R.anim.right_in, R.anim.right_out)
            }
        }else{
            Analytics.trackEvent("Guide_Start_Show")
            // The URI points at the raw resource vip_video_bg inside this app's own package.
            val uri: String = "android.resource://" + DrawableUtils.getPackageName(requireContext()) + "/raw/vip_video_bg"
            requireView().findViewById<VideoView>(R.id.video_player).setVideoURI(Uri.parse(uri))
            // Show the first video frame as background until playback starts rendering
            val media = MediaMetadataRetriever()
            media.setDataSource(
                requireContext().applicationContext,
                Uri.parse(uri)
            )
            val bitmap =
                media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
            requireView().findViewById<VideoView>(R.id.video_player)
                .background = BitmapDrawable(resources, bitmap)
            media.release()
        }
        // Storing the flag first means onResume no longer restarts the video; with the switch off,
        // a tap always leads to IndustryFragment, whatever "had_chosen_industry" holds.
        requireView().findViewById<TextView>(R.id.txvUse).setOnClickListener {
            Analytics.trackEvent("Guide_Start_Click")
            MmkvUtils.getInstance().setValue("is_agree", true)
            if (RemoteConfigUtils.isFirstStartGuideSwitchOff()) {
                getIndustryFragment().navigate(activity, "", R.anim.right_in, R.anim.right_out)
            } else {
                getMainFragment().navigate(activity, "", R.anim.right_in, R.anim.right_out)
            }
            // The safe call skips stopping when the view is already gone by the time the click
            // runs.
            this@WelcomeFragment.view?.findViewById<VideoView>(R.id.video_player)
                ?.stopPlayback()
        }
        requireView().findViewById<VideoView>(R.id.video_player).setOnPreparedListener { mp ->
            mp.setLooping(true)
            // Scale the player so the video fills it without distortion
            val videoRatio =
                mp.getVideoWidth() / mp.getVideoHeight().toFloat()
            val screenRatio: Float =
                requireView().findViewById<VideoView>(R.id.video_player).getWidth() /
                        (requireView().findViewById<VideoView>(R.id.video_player).getHeight()).toFloat()
            // Example: a 1920x1080 video (ratio 1.778) in a 1080x1920 view (ratio 0.5625) gives
            // scaleX 3.16, which widens the view and crops the sides; a 720x1280 video (0.5625) in
            // a 1080x1600 view (0.675) gives 0.833, so scaleY becomes 1.2 instead.
            val scaleX = videoRatio / screenRatio
            if (scaleX >= 1f) {
                requireView().findViewById<VideoView>(R.id.video_player).scaleX =
                    scaleX
            } else {
                requireView().findViewById<VideoView>(R.id.video_player).scaleY =
                    1f / scaleX
            }
            // Once the first frame has rendered, the still-frame background is cleared so that
            // only live video shows; returning true reports every info event as handled.
            mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        requireView().findViewById<VideoView>(R.id.video_player)
                            .setBackgroundColor(Color.TRANSPARENT)
                    }
                    return true
                }
            })
        }
        setupPrivacyPolicy(view.findViewById(R.id.txt_privacy_policy))
    }

    override fun onDestroyView() {
        // This runs before super, while the view still exists, so requireView succeeds here.
        requireView().findViewById<VideoView>(R.id.video_player).stopPlayback()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts on every resume, and only for users who have not agreed yet; the URI
        // set in onViewCreated stays on the VideoView.
        if (!MmkvUtils.getInstance().getBoolean("is_agree", false)) {
            requireView().findViewById<VideoView>(R.id.video_player).start()
        }
    }

    override fun onPause() {
        super.onPause()
        // This clears FLAG_LAYOUT_NO_LIMITS, which nothing in this fragment adds; the fullscreen
        // flag stays until onDestroyView.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    /**
     * The text joins four segments: plain guide_policy_1, a link guide_policy_2 to the privacy
     * policy URL, plain guide_policy_3, and a link guide_policy_4 to the terms of service URL,
     * separated by tab and space padding.
     */
    private fun setupPrivacyPolicy(view: TextView) {
        val txt1 = getString(R.string.guide_policy_1) + "\t "
        val txt2 = "\t " + getString(R.string.guide_policy_3) + "\t "
        val txtTitle1 = getString(R.string.guide_policy_2)
        val txtTitle2 = getString(R.string.guide_policy_4)

        // SpanUtils applies each setForegroundColor and setClickSpan to the segment appended most
        // recently, so every style call must follow its own append.
        val policySpan: SpanUtils = SpanUtils().apply {
            this.append(txt1)
            this.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.t8))
            this.append(txtTitle1)
            this.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.t7))
            this.setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    BrowserWebActivity.launcher.start(
                            requireContext(),
                            getString(R.string.guide_policy_2),
                            ConfigUtils.instance.getPrivacyPolicyUrl(), true, false)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // While the activity is finishing, restyling is skipped; otherwise link text
                    // is drawn in t7 without an underline, overriding the ClickableSpan default.
                    if (requireActivity().isFinishing) {
                        return
                    }
                    ds.color = ContextCompat.getColor(requireContext(), R.color.t7)
                    ds.isUnderlineText = false
                }
            })
            this.append(txt2)
            this.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.t8))
            this.append(txtTitle2)
            this.setForegroundColor(ContextCompat.getColor(requireContext(), R.color.t7))
            this.setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    BrowserWebActivity.launcher.start(
                        requireContext(),
                        getString(R.string.guide_policy_4),
                        ConfigUtils.instance.getTermsServiceUrl(), true, false)
                }

                override fun updateDrawState(ds: TextPaint) {
                    if (requireActivity().isFinishing) {
                        return
                    }
                    ds.color = ContextCompat.getColor(requireContext(), R.color.t7)
                    ds.isUnderlineText = false
                }
            })
        }

        view.text = policySpan.create()
        // ClickableSpan taps are only delivered when the TextView uses LinkMovementMethod.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The first call creates the IndustryFragment, and later calls return that same one.
     */
    fun getIndustryFragment(): IndustryFragment {
        return industryFragmentLazy.value
    }

    fun getMainFragment(): MainFragment {
        return mainFragmentLazy.value
    }
}
