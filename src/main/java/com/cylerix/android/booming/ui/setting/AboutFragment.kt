/*
 * Shows the About screen: app version, user id, and links that open the terms and privacy pages in
 * the in-app browser. Tapping the update row logs an analytics event and starts a version check in
 * the fragment's lifecycle scope. A positive result fills and shows an update dialog, while a
 * negative one shows a toast saying no new version exists.
 */
package com.cylerix.android.booming.ui.setting

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.dialog.VersionUpdateDialog
import com.cylerix.android.booming.model.VersionResModel
import com.cylerix.android.booming.ui.BrowserWebActivity
import com.cylerix.android.booming.utils.ConfigUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.fragment_about.*
import kotlinx.coroutines.launch

import analytics.sdk.event.core.Analytics

class AboutFragment : BaseFragment() {

    /**
     * The dialog is created lazily on first use and then reused for later checks while this
     * fragment instance lives.
     */
    private val updateDialog by lazy {
        VersionUpdateDialog()
    }

    override fun getLayoutId() = R.layout.fragment_about

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setPageTitle(R.string.text_about_us)
    }

    override fun onClickBack() {
        findNavController().popBackStack()
    }

    override fun initListeners() {
        tv_update.setOnClickListener {
            Analytics.logEvent("Set_Aboutus_Version_Click")
            checkUpdate()
        }
        tv_user_provision.setOnClickListener {
            BrowserWebActivity.launcher.start(requireContext(),
                                               getString(R.string.guide_policy_4),
                                               ConfigUtils.instance.getTermsServiceUrl(),
                                               true,
                                               false)
        }
        tv_private.setOnClickListener {
            BrowserWebActivity.launcher.start(requireContext(),
                                               getString(R.string.guide_policy_2),
                ConfigUtils.instance.getPrivacyPolicyUrl(),
                true,
                false)
        }
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled with the fragment's lifecycle. A
     * request that ends with a non-null exception skips all UI, so failures leave the screen
     * unchanged.
     */
    private fun checkUpdate() = lifecycleScope.launch {
        requestApi({checkVersion()}).apply {
            if (exception == null) {
                (data as VersionResModel?)?.let {
                    // Only an update value of exactly 1 counts as an available update, and any
                    // other value, e.g. 0, shows the no-version toast. With update 1 but null
                    // info, nothing is shown.
                    if (1 == it.update) {
                        it.info?.let {
                            updateDialog.show(it)
                            // The version info is handed to the dialog first, then the dialog is
                            // shown with its class name as the fragment tag.
                            updateDialog.show(requireActivity().supportFragmentManager, VersionUpdateDialog::class.java.name)
                        }
                    } else {
                        ToastUtils.showLong(R.string.text_no_version)
                    }
                }
            }
        }
    }

    override fun initData() {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The displayed version is a fixed string rather than a value read at runtime.
        tv_app_version.text = "1.0.15"
        tv_uid.text = "UID:${AuthHelper.getUin()}"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
