/*
 * Bottom-sheet music controls: onViewCreated seeds a 0–200 SeekBarLayout and a number label from
 * the template's music volume. As the seek listener, this fragment writes each new value back to
 * the template and reports it to MusicEditListener. Replace and tailor taps forward to the
 * listener and close the sheet. The template's musicAttr must be non-null when the view is
 * created, because its volume is force-unwrapped there.
 */
package com.cylerix.android.booming.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.widget.SeekBarLayout
import analytics.sdk.event.core.Analytics

/**
 * Bottom sheet for the template's music volume, replace and trim. It reads and writes
 * Constant.getTemplate().musicAttr.volume directly.
 */
class MusicEditDialog(
    val callback: MusicEditListener? = null
) : BaseBottomSheetDialogFragment(), SeekBarLayout.SeekBarListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_music_edit, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Range is 0 to 200 with the current volume as the start value, so a stored volume of 100
        // sits halfway through that range.
        requireView().findViewById<SeekBarLayout>(R.id.layout_seek)
            .setRange(0, 200, Constant.getTemplate().musicAttr?.volume!!)
        requireView().findViewById<SeekBarLayout>(R.id.layout_seek).setSeekBarListener(this)
        requireView().findViewById<TextView>(R.id.tv_volume_num).text =
            Constant.getTemplate().musicAttr?.volume!!.toString()
        requireView().findViewById<TextView>(R.id.tv_replace).setOnClickListener {
            callback?.onReplaceClick()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_fold).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_volume_num).setOnClickListener {
            Analytics.logEvent("VidEdit_Music_Volume_Click")
            requireView().findViewById<TextView>(R.id.seek_bar_show).performClick()
            // Toggles selection: the number and its label turn color c5 while selected and back to
            // t1 otherwise. Only selecting, not deselecting, asks the seek layout to show the
            // current volume.
            volumeSelected = !volumeSelected
            requireView().findViewById<TextView>(R.id.tv_volume_num)
                .setTextColor(if (volumeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            requireView().findViewById<TextView>(R.id.tv_volume)
                .setTextColor(if (volumeSelected) resources.getColor(R.color.c5) else resources.getColor(R.color.t1))
            if (volumeSelected) {
                requireView().findViewById<SeekBarLayout>(R.id.layout_seek)
                    .showProgressDelayed(Constant.getTemplate().musicAttr?.volume!!)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_tailor).setOnClickListener {
            callback?.onTailorClick()
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return TransparentBottomSheetDialog(requireContext())
    }

    /**
     * Flipped by each tap on the volume number; starts false each time the fragment is created.
     */
    var volumeSelected = false
    override fun onSeekProgress(volume: Int) {
        requireView().findViewById<TextView>(R.id.tv_volume_num).text = volume.toString()
        // The label always follows the drag, but the template is written and onVolumeUpdated fired
        // only when the value changes, so repeated reports of the same volume cause no extra
        // callbacks.
        if (Constant.getTemplate().musicAttr?.volume == volume) {
            return
        }
        Constant.getTemplate().musicAttr?.volume = volume
        callback?.onVolumeUpdated()
    }

    override fun onSeekStop(volume: Int) {
        // Writes unconditionally, so the final value is stored even if the last progress report
        // was skipped as unchanged, then signals the end of the change.
        Constant.getTemplate().musicAttr?.volume = volume
        callback?.onVolumeChangeEnd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
