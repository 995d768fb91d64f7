/*
 * Shows the share screen for an edited video, with six share targets. When no export exists yet,
 * tapping a target first runs an export gate that may ask for a ticket or a subscription;
 * otherwise the exported file goes straight to that target. A tap reaches onItemClick, which
 * records the view and item. With no exportPath, startShareFlow or showVipOrPicker opens a quality
 * dialog, the consume dialog or VipFragment, and the chosen size reaches startExport either
 * directly or after consumeTicket. ExportActivity returns the file path to onActivityResult, which
 * updates export counters and then calls handleShareItemClick for the same item; YouTube adds a
 * Google sign-in round trip and an upload form whose outcome comes back through shareVM's upload
 * flag.
 */
package com.cylerix.android.booming.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import analytics.sdk.event.core.Analytics
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.baseui.LoadingDialog
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.TicketReq
import com.cylerix.android.booming.dialog.ExportSelectDialog
import com.cylerix.android.booming.dialog.SizeChangeListener
import com.cylerix.android.booming.event.HomeEvent
import com.cylerix.android.booming.event.UpdateEvent
import com.cylerix.android.booming.model.UserPowerOutModel
import com.cylerix.android.booming.ui.VipFragment
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.ReviewUtil
import com.cylerix.android.booming.utils.VideoShareUtils
import com.cylerix.android.booming.utils.VideoTrackBuilder
import com.cylerix.android.booming.utils.YoutubeData
import com.cylerix.android.booming.viewmodel.ShareVM
import com.cylerix.android.booming.widget.shareitem.ShareItem
import com.cylerix.android.booming.widget.shareitem.ShareItemLayout
import com.cylerix.android.booming.widget.shareitem.ShareItemView
import com.blankj.utilcode.util.ToastUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import common.ui.dialog.helper.DialogHelper

import kotlinx.android.synthetic.main.fragment_share.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the share-item listener, the Facebook share callback and the listener of the shared
 * qualityDialog, so onItemClick, onSuccess and onSizeChanged are entry points called from outside
 * this class.
 */
class ShareFragment : BaseFragment(), ShareItemLayout.OnItemClickListener2, FacebookCallback<Sharer.Result>,
    SizeChangeListener {

    /**
     * onViewCreated replaces this with the tab_id argument: null when the fragment has no
     * arguments, and Bundle's default 0 when the key is absent. It is passed on to ExportActivity.
     */
    private var tabId: Int? = -3

    /**
     * Only the checkVipLD observer sets this. It decides the paths taken in startShareFlow and
     * showVipOrPicker, and the _pro or _free suffix of every tracked event.
     */
    private var hasPro = false

    /**
     * Mirrors the checkTicket LiveData. startShareFlow reads it to choose between the dialog with
     * 1080 preselected and selectQuality.
     */
    private var ticketChecked: Boolean = false

    /**
     * Both are set together in onItemClick. handleShareItemClick and trackShareEvent check
     * mShareItem's initialization, while startExport and the sign-in result read them assuming a
     * tap already happened.
     */
    private lateinit var lastCheckItem: ShareItemView

    private lateinit var mShareItem: ShareItem

    /**
     * Built on the first showYoutubeForm call and reused afterwards; youtubeFormView is the
     * inflated form shown inside it.
     */
    private lateinit var youtubeFormDialog: Dialog

    private lateinit var youtubeFormView: View

    /**
     * Null until ExportActivity returns a path. While it is null or empty, taps go through the
     * export gate; once set, every later tap shares the same file directly.
     */
    private var exportPath: String? = null

    private var projectId = "-1"

    /**
     * Last size picked in a quality dialog. consumeTicket exports at this size after a successful
     * ticket check, and the export result uses it to pick the 720P or 1080P success event.
     */
    private var exportQuality = 720

    /**
     * Sent with the YouTube upload. The form's two radio rows toggle it between public and
     * private, and the choice is kept when the form is reopened.
     */
    private var privacy = "public"

    private val loadingDialog by lazy { LoadingDialog() }

    private val qualityDialog by lazy { ExportSelectDialog().setListener(this) }

    private val tikTokOpenApi by lazy { TikTokOpenApiFactory.create(requireActivity()) }

    private val callbackManager by lazy { CallbackManager.Factory.create() }

    /**
     * Confirmation dialog for spending a ticket; showConsumeDialog fills in its message just
     * before each show. Confirm logs the current ticket count and runs consumeTicket, while cancel
     * only dismisses.
     */
    private val checkResourceDialog by lazy {
        DialogHelper.create(
            requireContext(), "", "", R.string.text_confirm, R.string.text_cancel,
            DialogInterface.OnClickListener { dialog, _ ->
                val ticket = AuthHelper.getUserPower()?.ticket
                logEvent("Firstcharge_Export_Confirm_OK_Click", "$ticket")
                consumeTicket()
                dialog.dismiss()
            },
            CheckResourceDismissListener
        )
    }

    private val shareVM by activityViewModels<ShareVM>()

    companion object {
        // Request code for the Google sign-in screen started from the YouTube item.
        private const val CHECK_RESULT = 1000

        // Request code for ExportActivity; its result carries the exported file path.
        private const val REQ_EXPORT = 1002

        // These values are sent as the share_from extra to ExportActivity; startExport picks one
        // from the tapped item's label.
        private const val SHARE_FROM_YOUTUBE = 3

        private const val SHARE_FROM_FB = 1

        private const val SHARE_FROM_INS = 2

        private const val SHARE_FROM_SAVE = 4

        private const val SHARE_FROM_SHARE = 5
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_share
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setPageTitle(R.string.text_share)
    }

    override fun initObserver() {
        // Any non-null upload result closes the loading dialog opened when the YouTube form was
        // submitted; null values are ignored.
        shareVM.getUploadFlg().observe(this, Observer {
            it?.let {
                loadingDialog.dismiss()

                when (it) {
                    true -> {
                        ToastUtils.showLong(R.string.text_share_success)
                        ReviewUtil.requestReview(requireContext(), 2)
                    }
                    false -> ToastUtils.showLong(R.string.text_share_fail)
                }
            }
        })
        // These two observers are the only places that write hasPro and ticketChecked.
        shareVM.getCheckVipLD().observe(this, Observer {
            hasPro = it
        })
        shareVM.getCheckTicket().observe(this, Observer {
            ticketChecked = it
        })
    }

    override fun initListener() {
        ic_ins.setOnClickListener {
            VideoShareUtils.openInstagram(
                resources.getString(R.string.instagram_profile_id),
                requireContext()
            )
        }
    }

    /**
     * Reads the tab and project arguments, builds the six share items with none selected, and asks
     * shareVM to check VIP state for projectId. The back button is hidden when
     * Constant.hasTemplate is false.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if (!Constant.hasTemplate) {
            hideBackButton()
        }
        tabId = arguments?.getInt("tab_id")
        projectId = arguments?.getString("project_id", "-1") ?: "-1"
        // handleShareItemClick and trackShareEvent tell items apart by these drawable ids, while
        // startExport and trackEvent use the string ids, so both ids must stay unique per item.
        val shareItems = arrayListOf(
            ShareItem(R.drawable.ic_fb_48, R.string.text_facebook, R.color.share_fb, false),
            ShareItem(R.drawable.ic_ins_48, R.string.text_instagrm, R.color.share_ins, false),
            ShareItem(R.drawable.ic_tiktok_48, R.string.text_tiktok, R.color.share_tiktok, false),
            ShareItem(
                R.drawable.ic_youtube_48,
                R.string.text_youtube,
                R.color.share_youtube,
                false
            ),
            ShareItem(R.drawable.ic_down_48, R.string.text_save, R.color.share_save, false),
            ShareItem(R.drawable.ic_more_48, R.string.text_other, R.color.share_share, false)
        )
        layout_share.setItems(shareItems, this)

        shareVM.checkVipThings(projectId)
    }

    /**
     * Leaving this screen reopens PreViewFragment on the activity.
     */
    override fun onBackClick() {
        finishFragment()
        PreViewFragment().show(requireActivity())
    }

    /**
     * Returns true only when the shared qualityDialog was showing and got dismissed; dialogs
     * created by showQualityPicker are separate instances and are not handled here.
     */
    fun handleBack(): Boolean {
        var handled = false
        if (qualityDialog.isAdded) {
            qualityDialog.dismiss()
            handled = true
        }
        return handled
    }

    /**
     * The message shows the remaining ticket count. When ticket_expire_time is non-zero, the
     * expiry tip is used instead, formatting ticket_expire_time multiplied by 1000 together with
     * the count. A show event carrying the ticket count is logged before the dialog appears.
     */
    private fun showConsumeDialog() {
        val tvTip = checkResourceDialog.findViewById<TextView>(R.id.dialog_msg)
        tvTip.text = String.format(
            getString(R.string.text_firstcharge_consume),
            AuthHelper.getUserPower()?.ticket ?: 0
        )
        if (AuthHelper.getUserPower()?.ticket_expire_time != 0L) {
            val text = String.format(
                getString(R.string.text_firstcharge_export_tip),
                TimeUtils.formatMonthDayTime(AuthHelper.getUserPower()?.ticket_expire_time!! * 1000),
                AuthHelper.getUserPower()?.ticket ?: 0
            )
            tvTip.text = text
        } else {
            tvTip.text = String.format(
                getString(R.string.text_firstcharge_consume),
                AuthHelper.getUserPower()?.ticket ?: 0
            )
        }

        val ticket = AuthHelper.getUserPower()?.ticket
        logEvent("Firstcharge_Export_Confirm_Show", "$ticket")

        checkResourceDialog.show()
    }

    /**
     * Spends a ticket and, on success, exports at exportQuality. With no connection it only shows
     * a toast, and with no user power it returns silently. With zero or fewer tickets it opens
     * VipFragment instead of calling the server.
     */
    private fun consumeTicket() {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showShort(R.string.tip_network_abnormal)
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val userPower = AuthHelper.getUserPower() ?: return@launch

            if (userPower.ticket <= 0) {
                VipFragment().showWithAnim(
                    parentFragmentManager,
                    "vipfragment_detail",
                    Constant.getTemplateName(),
                    R.anim.in_bottom,
                    R.anim.out_bottom
                )
                return@launch
            }

            // The response counts as success only when it has no exception and code 0; the
            // returned user_power then replaces the stored one, so later reads see the new ticket
            // count. Any other code gives a failure toast, and catchException is given the same
            // toast.
            val response = requestApi {
                checkTicket(
                    TicketReq(
                        1,
                        1
                    )
                )
            }
            if (response.exception == null) {
                if (response.code == 0) {
                    logEvent("VidEdit_Export_Success_FirstPay", Constant.getTemplateName())
                    val auth = AuthHelper.getAuth()
                    if (auth != null) {
                        val data = response.data as UserPowerOutModel?
                        auth.user_power = data?.user_power
                        AuthHelper.setAuth(auth)
                        LogUtils.logDebug("consumerTicket used ticket ${AuthHelper.getUserPower()?.ticket}")
                    }
                    // Asks shareVM to reset the ticket-check state before the export starts.
                    shareVM.updateCheckTicketStatus(false)
                    startExport(exportQuality)
                } else {
                    ToastUtils.showShort(R.string.tip_failed_to_load_1)
                }
            }
            response.catchException {
                ToastUtils.showShort(R.string.tip_failed_to_load_1)
            }
        }
    }

    /**
     * On devices that support 1080x1920, shows the shared qualityDialog with type 0 preselected,
     * so the choice comes back through onSizeChanged. Otherwise it exports straight at 720.
     */
    private fun selectQuality() {
        if (VideoTrackBuilder.isSizeSupported(1080, 1920)) {
            trackEvent("VidEdit_Video_Quality_Select_Show")
            qualityDialog.selectedType = 0
            qualityDialog.show((context as BaseActivity).supportFragmentManager, "")
        } else {
            startExport(720)
        }
    }

    /**
     * Unlike selectQuality, this shows a fresh dialog with its own listener. Picking 1080 always
     * opens the consume dialog, whatever payType says, and any other size exports at 720. Example:
     * choosing 1080 sets exportQuality to 1080, and a confirmed ticket then exports at 1080.
     */
    private fun showQualityPicker() {
        if (VideoTrackBuilder.isSizeSupported(1080, 1920)) {
            qualityDialog.selectedType = 0
            trackEvent("VidEdit_Video_Quality_Select_Show")
            ExportSelectDialog().setListener(object : SizeChangeListener {
                override fun onSizeChanged(size: Int, payType: Int) {
                    when (size) {
                        720 -> this@ShareFragment.trackEvent(
                            "VidEdit_Video_Quality_Select_720P_Success"
                        )
                        1080 -> this@ShareFragment.trackEvent(
                            "VidEdit_Video_Quality_Select_1080P_Success"
                        )
                    }
                    exportQuality = size
                    if (size == 1080) {
                        showConsumeDialog()
                    } else {
                        startExport(720)
                    }
                }
            }).show(
                (context as BaseActivity).supportFragmentManager, ""
            )
        } else {
            startExport(720)
        }
    }

    /**
     * Gate used when AuthHelper.isVip() is false: with hasPro it opens VipFragment, otherwise the
     * quality picker.
     */
    private fun showVipOrPicker() {
        if (hasPro) {
            VipFragment().showWithAnim(
                parentFragmentManager, "vipfragment_detail",
                Constant.getTemplateName(), R.anim.in_bottom, R.anim.out_bottom
            )
        } else {
            showQualityPicker()
        }
    }

    /**
     * Sends the exported file to the chosen target. It runs from onItemClick once exportPath is
     * set, and from the export result right after exportPath is set. Apps are checked by package
     * name, and when one is missing its store page opens instead. Every branch except Instagram
     * marks the tapped view selected.
     */
    private fun handleShareItemClick() {
        if (!::mShareItem.isInitialized) {
            return
        }
        when (mShareItem.imageId) {
            // Save only confirms with a toast and a review request; nothing is copied here.
            R.drawable.ic_down_48 -> {
                ToastUtils.showLong(R.string.text_saved_local)
                ReviewUtil.requestReview(requireContext(), 2)
                lastCheckItem.setSelect(true)
            }
            R.drawable.ic_fb_48 -> {
                if (DrawableUtils.isAppInstalled(
                        requireContext(),
                        "com.facebook.katana"
                    )
                ) {
                    VideoShareUtils.shareVideo(
                        requireContext(),
                        exportPath,
                        "com.facebook.katana"
                    )
                } else {
                    ClickUtils.openMarket(
                        requireActivity(),
                        "com.facebook.katana"
                    )
                }
                lastCheckItem.setSelect(true)
            }
            R.drawable.ic_ins_48 -> {
                if (DrawableUtils.isAppInstalled(
                        requireContext(),
                        "com.instagram.android"
                    )
                ) {
                    VideoShareUtils.shareVideo(
                        requireContext(),
                        exportPath,
                        "com.instagram.android"
                    )
                } else {
                    ClickUtils.openMarket(
                        requireActivity(),
                        "com.instagram.android"
                    )
                }
            }
            R.drawable.ic_more_48 -> {
                VideoShareUtils.shareVideo(requireContext(), exportPath, "")
                lastCheckItem.setSelect(true)
            }
            R.drawable.ic_tiktok_48 -> {
                if (DrawableUtils.isAppInstalled(
                        requireContext(),
                        "com.ss.android.ugc.trill"
                    )
                ) {
                    // A null request means nothing is shared, and a review is requested only when
                    // the share call returns true.
                    val action = VideoShareUtils.buildVideoRequest(exportPath)
                    if (action != null) {
                        if (tikTokOpenApi.share(action)) {
                            ReviewUtil.requestReview(requireContext(), 2)
                        }
                    }
                } else {
                    ClickUtils.openMarket(
                        requireActivity(),
                        "com.ss.android.ugc.trill"
                    )
                }
                lastCheckItem.setSelect(true)
            }
            R.drawable.ic_youtube_48 -> {
                // Sign-in comes first, and the form opens from onActivityResult under
                // CHECK_RESULT. If no client is returned nothing starts, though the item is still
                // marked selected.
                val youtubeSignInClient = VideoShareUtils.getGoogleSignInClient(requireActivity())
                if (youtubeSignInClient != null) {
                    startActivityForResult(youtubeSignInClient.signInIntent, CHECK_RESULT)
                }
                lastCheckItem.setSelect(true)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showYoutubeForm() {
        if (TextUtils.isEmpty(exportPath)) {
            return
        }
        if (!::youtubeFormDialog.isInitialized) {
            youtubeFormView = layoutInflater.inflate(R.layout.dialog_layout_youtube_form, null)
            youtubeFormView.findViewById<ImageView>(R.id.img_public).isSelected = true
            youtubeFormDialog = DialogHelper.create(
                requireContext(), 0, youtubeFormView, R.string.text_share,
                R.string.text_cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    val title = youtubeFormView.findViewById<EditText>(R.id.tv_title).text.toString()
                    // Titles of 1 to 100 characters are accepted; an empty title, or one of 101
                    // characters, only gets a toast and no upload.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.showLong(R.string.text_input_title_tip)
                    } else if (title.length <= 100) {
                        val data = YoutubeData(
                            youtubeFormView.findViewById<EditText>(R.id.tv_title).text
                                .toString(),
                            privacy,
                            exportPath!!
                        )
                        // After starting the upload, the form is dismissed and the loading dialog
                        // is shown; the upload-flag observer closes it when shareVM reports a
                        // result.
                        shareVM.uploadYoutube(
                            requireContext(),
                            data
                        )
                        dialog?.dismiss()
                        loadingDialog.showWithMessage(
                            requireActivity().supportFragmentManager,
                            getString(R.string.text_upload)
                        )
                    } else {
                        ToastUtils.showLong(R.string.text_input_title_too_long)
                    }
                },
                DismissListener
            )
            youtubeFormView.findViewById<LinearLayout>(R.id.radio_public).setOnClickListener {
                privacy = "public"
                youtubeFormView.findViewById<ImageView>(R.id.img_privacy).isSelected = false
                youtubeFormView.findViewById<ImageView>(R.id.img_public).isSelected = true
            }
            youtubeFormView.findViewById<LinearLayout>(R.id.radio_privacy).setOnClickListener {
                privacy = "private"
                youtubeFormView.findViewById<ImageView>(R.id.img_privacy).isSelected = true
                youtubeFormView.findViewById<ImageView>(R.id.img_public).isSelected = false
            }
        } else {
            youtubeFormView.findViewById<EditText>(R.id.tv_title).text.clear()
        }

        youtubeFormDialog.show()
    }

    /**
     * Export gate for VIP users. Only an explicit false from isVipInAppProduction leads to
     * selectQuality, and only an explicit false from isTicketRemain opens VipFragment. Otherwise,
     * hasPro with a checked ticket shows the shared dialog with type 1 preselected, or the consume
     * dialog on devices without 1080x1920 support. hasPro without the ticket check uses
     * selectQuality, and no hasPro uses showQualityPicker.
     */
    private fun startShareFlow() {
        if (AuthHelper.isVipInAppProduction() == false) {
            selectQuality()
        } else if (AuthHelper.isTicketRemain() == false) {
            VipFragment().showWithAnim(
                parentFragmentManager, "vipfragment_detail",
                Constant.getTemplateName(), R.anim.in_bottom, R.anim.out_bottom
            )
        } else {
            if (hasPro) {
                if (ticketChecked) {
                    if (VideoTrackBuilder.isSizeSupported(1080, 1920)) {
                        trackEvent("VidEdit_Video_Quality_Select_Show")
                        qualityDialog.selectedType = 1
                        qualityDialog.show((context as BaseActivity).supportFragmentManager, "")
                    } else {
                        showConsumeDialog()
                    }
                } else {
                    selectQuality()
                }
            } else {
                showQualityPicker()
            }
        }
    }

    /**
     * Records which view and item were tapped, because every later step, including the export and
     * sign-in results that arrive later, reads them back.
     */
    override fun onItemClick(view: ShareItemView, item: ShareItem) {
        lastCheckItem = view
        mShareItem = item

        // Not exported yet: go through the export flow first
        if (exportPath.isNullOrEmpty()) {
            if (AuthHelper.isVip()) {
                startShareFlow()
            } else {
                showVipOrPicker()
            }
        } else {
            handleShareItemClick()
        }
    }

    /**
     * Callback of the shared qualityDialog. payType 1 sends the user to the consume dialog, which
     * exports at exportQuality after a ticket is spent; any other payType exports at the chosen
     * size right away. Example: (1080, 0) exports at 1080 with no ticket.
     */
    override fun onSizeChanged(size: Int, payType: Int) {
        when (size) {
            720 -> trackEvent("VidEdit_Video_Quality_Select_720P_Success")
            1080 -> trackEvent("VidEdit_Video_Quality_Select_1080P_Success")
        }
        exportQuality = size
        if (payType == 1) {
            showConsumeDialog()
        } else {
            startExport(size)
        }
    }

    /**
     * Precondition: mShareItem is set. The item's label maps to share_from, with TikTok and Other
     * both becoming SHARE_FROM_SHARE (5). The size goes in as type along with the tab, project and
     * hasPro values, and the result comes back under REQ_EXPORT.
     */
    private fun startExport(size: Int) {
        trackEvent("VidEdit_Export_Show")
        val fromValue = when (mShareItem.contentId) {
            R.string.text_facebook -> SHARE_FROM_FB
            R.string.text_instagrm -> SHARE_FROM_INS
            R.string.text_youtube -> SHARE_FROM_YOUTUBE
            R.string.text_save -> SHARE_FROM_SAVE
            else -> SHARE_FROM_SHARE
        }
        startActivityForResult(
            Intent(requireContext(), ExportActivity::class.java)
                .putExtra("type", size)
                .putExtra("tab_id", tabId)
                .putExtra("project_id", projectId)
                .putExtra("has_pro", hasPro)
                .putExtra("share_from", fromValue),
            REQ_EXPORT
        )
    }

    override fun onCancel() {}

    /**
     * Requests a review only for a result with a non-empty post id.
     */
    override fun onSuccess(result: Sharer.Result) {
        if (result?.postId.isNullOrEmpty() == false) {
            ReviewUtil.requestReview(requireContext(), 2)
        }
    }

    override fun onError(error: FacebookException) {}

    /**
     * Request code 201 only asks for a review on RESULT_OK; codes not matched here go to the
     * Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            201 -> if (resultCode == Activity.RESULT_OK) {
                ReviewUtil.requestReview(requireContext(), 2)
            }
            CHECK_RESULT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A successful sign-in reselects the last tapped view and opens the YouTube
                    // form.
                    val signInAccount = GoogleSignIn.getSignedInAccountFromIntent(data)
                    if (signInAccount != null && signInAccount.isSuccessful) {
                        lastCheckItem.setSelect(true)
                        showYoutubeForm()
                    }
                }
            }
            REQ_EXPORT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A result without a path returns before anything is stored or tracked,
                    // leaving exportPath unchanged.
                    exportPath = data.getStringExtra("path") ?: return
                    when (exportQuality) {
                        720 -> trackEvent("VidEdit_Export_720P_Success")
                        1080 -> trackEvent("VidEdit_Export_1080P_Success")
                    }
                    trackShareEvent("VidEdit_Export_Success")
                    // Count exports and raise the price popups once the configured counts are reached
                    val usedCount = MmkvUtils.getInstance().getInt("free_user_export_time", 0) + 1
                    MmkvUtils.getInstance().saveValue("free_user_export_time", usedCount)
                    if (ConfigUtils.instance.getExportCountsForFree2() <= usedCount
                        && !MmkvUtils.getInstance().getBoolean("has_first_pay_pop", false)
                        && MmkvUtils.getInstance().getBoolean("has_tasted_price", false)
                        && !MmkvUtils.getInstance().getBoolean("has_first_pay", false)
                    ) {
                        EventBusUtils.post(HomeEvent())
                    }
                    if (ConfigUtils.instance.getExportCountsForFree() <= usedCount
                        && !MmkvUtils.getInstance().getBoolean("has_tasted_price_pop", false)
                        && !MmkvUtils.getInstance().getBoolean("has_tasted_price", false)
                    ) {
                        EventBusUtils.post(UpdateEvent())
                    }
                    // Continues to the target the user tapped before exporting, now that
                    // exportPath is set.
                    handleShareItemClick()
                }
            }
            else -> {
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Logs the event with a source key built from the tapped item's label and hasPro; for example,
     * TikTok without pro gives Tt_free. Any exception, such as mShareItem not yet being set, is
     * swallowed and nothing is logged.
     */
    fun trackEvent(event: String) {
        try {
            val sourceKey = when (mShareItem.contentId) {
                R.string.text_facebook -> when (hasPro) {
                    true -> "Fb_pro"
                    false -> "Fb_free"
                }
                R.string.text_instagrm -> when (hasPro) {
                    true -> "Ins_pro"
                    false -> "Ins_free"
                }
                R.string.text_tiktok -> when (hasPro) {
                    true -> "Tt_pro"
                    false -> "Tt_free"
                }
                R.string.text_youtube -> when (hasPro) {
                    true -> "Ytb_pro"
                    false -> "Ytb_free"
                }
                R.string.text_save -> when (hasPro) {
                    true -> "Save_pro"
                    false -> "Save_free"
                }
                else -> when (hasPro) {
                    true -> "Other_pro"
                    false -> "Other_free"
                }
            }
            logEvent(event, sourceKey)
        } catch (e: Exception) {
        }
    }

    /**
     * Works like trackEvent but is keyed on imageId and sends straight to Analytics. It returns
     * without logging before any item has been tapped, and an unmatched imageId logs nothing.
     */
    private fun trackShareEvent(event: String) {
        if (!::mShareItem.isInitialized) {
            return
        }
        when (mShareItem.imageId) {
            R.drawable.ic_down_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "Save_pro")
                false -> Analytics.logEvent(event, "Save_free")
            }
            R.drawable.ic_fb_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "Fb_pro")
                false -> Analytics.logEvent(event, "Fb_free")
            }
            R.drawable.ic_ins_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "Ins_pro")
                false -> Analytics.logEvent(event, "Ins_free")
            }
            R.drawable.ic_more_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "Other_pro")
                false -> Analytics.logEvent(event, "Other_free")
            }
            R.drawable.ic_tiktok_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "TT_pro")
                false -> Analytics.logEvent(event, "TT_free")
            }
            R.drawable.ic_youtube_48 -> when (hasPro) {
                true -> Analytics.logEvent(event, "Ytb_pro")
                false -> Analytics.logEvent(event, "Ytb_free")
            }
        }
    }
}
