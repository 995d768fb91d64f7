/*
 * App update prompt: show(model) stores the VersionModel and logs the show event. initData fills
 * in the version name and notes and hides the close button when forceUpdate is 2. The buttons
 * either open the app's store page or record the version as ignored. forceUpdate values 1, 2 and 3
 * are logged as Optional, Enforce and HalfEnforce, and with 2 the back key exits the whole app.
 * The Lottie animation started in onViewCreated is cancelled in onDestroyView.
 */
package com.cylerix.android.booming.dialog

import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cylerix.android.base.ActivityStack
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseDialogFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.model.VersionModel
import analytics.sdk.event.core.Analytics

/**
 * 版本更新弹窗
 *
 */
class VersionUpdateDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    /**
     * Set only by show(); every reader except ignoreVersion checks isInitialized first, so show()
     * must come before the close button is tapped.
     */
    private lateinit var versionModel: VersionModel

    override fun onViewCreated(view: View?) {
        requireView().findViewById<LottieAnimationView>(R.id.lottie_layer).playAnimation()

        val tvUpdateContent = requireView().findViewById<TextView>(R.id.tvUpdateContent)
        tvUpdateContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<LottieAnimationView>(R.id.lottie_layer)?.cancelAnimation()
    }

    override fun initData() {
        if (::versionModel.isInitialized) {
            requireView().findViewById<TextView>(R.id.tv_version_name).text = versionModel.versionNumber
            requireView().findViewById<TextView>(R.id.tvUpdateContent).text = (versionModel.contents)
            requireView().findViewById<TextView>(R.id.tvUpdateContent).movementMethod =
                ScrollingMovementMethod.getInstance()

            if (versionModel.forceUpdate == 2) {
                // INVISIBLE rather than GONE, so the layout keeps the button's space while it
                // cannot be tapped.
                requireView().findViewById<TextView>(R.id.btn_close).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.btn_close).visibility = View.VISIBLE
            }

        }
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.btn_update).setOnClickListener {
            ClickUtils.openMarket(requireActivity(), requireContext().packageName)
            reportForceUpdateEvent("Update_Dialog_Update_Click")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_close).setOnClickListener {
            reportForceUpdateEvent("Update_Dialog_NotNow_Click")
            ignoreVersion()
            dismiss()
        }
    }

    /**
     * 忽略当前版本
     */
    fun ignoreVersion() {
        val model = versionModel
        // Only optional updates (1) are remembered. The id is added to the ignore_version string
        // set, so {"a"} plus "b" becomes {"a","b"}, and a repeated id leaves the set as it was.
        if (model.forceUpdate == 1) {
            val versionId = model.versionId
            val versionIgnore: Set<String> =
                MmkvUtils.getInstance().getStringSet("ignore_version")
            // Copied into a new HashSet before adding, so the set returned by getStringSet is not
            // modified in place.
            val versionIgnoreSave = HashSet(versionIgnore)
            versionIgnoreSave.add(versionId)
            MmkvUtils.getInstance().putStringSet("ignore_version", versionIgnoreSave)
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (::versionModel.isInitialized) {
                if (versionModel.forceUpdate == 2) {
                    // For forced updates the back key exits the app; false is still returned, so
                    // the key is not consumed here.
                    ActivityStack.getInstance().exitApp(context)
                }
            }
        }
        return false
    }

    /**
     * 上报强制更新事件
     */
    private fun reportForceUpdateEvent(event: String) {
        if (!::versionModel.isInitialized) return
        val model = versionModel
        // Values other than 1, 2 or 3 log nothing.
        when (model.forceUpdate) {
            1 -> {
                Analytics.logEvent(event, "Optional")
            }
            2 -> {
                Analytics.logEvent(event, "Enforce")
            }
            3 -> {
                Analytics.logEvent(event, "HalfEnforce")
            }
        }
    }

    /**
     * 弹窗显示
     */
    fun show(versionModel: VersionModel): VersionUpdateDialog {
        // Only stores the model and logs the show event; the caller still has to display the
        // dialog.
        this.versionModel = versionModel
        reportForceUpdateEvent("Update_Dialog_Show")
        return this
    }

}
