/*
 * Runs the VIP purchase page: it checks the user's power, chooses between the resume view, the VIP
 * info view and the product layouts, then drives Google Play billing and server verification.
 * initView registers for bus events and calls obtainUserPower; a power_type of 0 leads to
 * obtainProductInfo, which clears the five product maps before fetchProductInfo runs. pageType,
 * promotionInfo and those maps are shared state. updateProductView, initTastePriceUserProduct and
 * showFirstPayUi read them to build productList and pick a layout. btn_buy and the restore buttons
 * go through doPay into doPayAction and VipManager.payOrder, and doPayVerify handles the result.
 * That result feeds the stored auth bean, the bus events and the analytics reports.
 */
package com.cylerix.android.booming.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.AppContext
import com.cylerix.android.base.utils.DrawableUtils
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.EnEventFlag
import com.cylerix.android.booming.api.model.EventReport
import com.cylerix.android.booming.api.model.PromotionInfo
import com.cylerix.android.booming.api.model.UserPowerModel
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.dialog.LoadingDialog
import com.cylerix.android.booming.dialog.VipDialog
import com.cylerix.android.booming.dialog.VipPayDetailDialog
import com.cylerix.android.booming.event.BannerEvent
import com.cylerix.android.booming.event.LoginEvent
import com.cylerix.android.booming.event.ScanEvent
import com.cylerix.android.booming.event.SettingEvent
import com.cylerix.android.booming.event.UserPowerEvent
import com.cylerix.android.booming.event.VipEvent
import com.cylerix.android.booming.util.CoroutineScopes.appScope
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.invisible
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.util.setThrottledClickListener as throttleClick
import com.cylerix.android.booming.model.Product
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.VideoShareUtils
import com.cylerix.android.booming.utils.VipManager
import com.cylerix.android.booming.viewmodel.VipVM
import com.cylerix.android.booming.widget.vipitem.VipItemLayout
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.paysdk.base.PayCompany
import com.syvitia.paysdk.base.PayTypeDetail
import com.syvitia.paysdk.core.model.GoogleAckModel
import common.ui.dialog.helper.DialogHelper
import kotlinx.android.synthetic.main.fragment_vip.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import analytics.sdk.event.core.Analytics
import analytics.sdk.event.core.AppLogger
import dorberio.ConfirmChangeEvent
import dorberio.TryChangeEvent
import app.pay.core.PayManager
import java.math.RoundingMode
import java.text.DecimalFormat

class VipFragment : BaseFragment() {

    /**
     * userReturned lives in the companion, so it is shared by every instance and outlives the
     * fragment. It is reset in initView, set by the close button and read in onStart.
     */
    companion object {
        var userReturned = false

        /**
         * Whether a failed pay gets the local retain offer (MemoryEvent → RetainPayDialog) rather
         * than the server's taste-price push: only while that dialog has not been shown yet.
         */
        fun shouldShowTastePricePopup(): Boolean {
            // The default false means the offer counts as unshown until something stores true
            // under that key.
            return !MmkvUtils.getInstance().getBoolean("has_tasted_dialog_pop", false)
        }
    }

    /**
     * Width value handed to both product layouts. Each LoginEvent lowers it by one before the
     * layout is rebound, so two logins take it from 16 to 14.
     */
    private var tabSize = 16.0f
    internal var freeTrial = false
    internal var twoProductMode = false
    /**
     * A delegated alias: reads and writes go straight to twoProductMode. initTastePriceUserProduct
     * turns it into displayMode 2 when true and 1 when false.
     */
    internal var twoPlanMode by ::twoProductMode
    private var noNetView: View? = null
    private var vipInfoView: View? = null
    internal var subscriptionFlow = false
    internal var fragmentTag: Any? = null
    /**
     * countingDown and countDownMillis track the first-pay CountDownTimer. countDownMillis holds
     * the milliseconds left after the latest tick. The first-pay tab and the goods branch of
     * doPayVerify both read it.
     */
    private var countingDown = false
    private var countDownMillis = 0L
    /**
     * True while the first-pay tab is selected. It decides whether onTick writes the countdown
     * into tv_desc and which branch btn_buy takes.
     */
    internal var tickVisible = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Inflated once from view_stub_first_pay. While it is null, btn_buy always pays for the
     * selected plan instead of checking the first-pay tab.
     */
    internal var firstPayView: View? = null
    private var tvResumePay: TextView? = null
    private var tvFirstPayPrivate: TextView? = null
    private var tvFirstPayService: TextView? = null
    private var tvTicketPrice: TextView? = null
    private var tvTicketCount: TextView? = null
    private var groupTicket: Group? = null
    private var vipInFirstPay: VipItemLayout? = null
    private var tvSubscribe: TextView? = null
    private var tvFirstPay: TextView? = null
    private var tvExpireTime: TextView? = null
    private var tvSubTip: TextView? = null
    private var resumeVipView: View? = null
    /**
     * Picks the product pairing and the analytics event family. 3 means the first-pay layout and
     * Firstcharge_ events. 1, 2 and 4 mean the discounted pairings in initTastePriceUserProduct
     * and Experienceprice_ events. Any other value means the regular pair and Subscribe_ events.
     */
    var pageType = 0
    /** The promotion scene the split-out loaders set: the same value as pageType. */
    internal var vipScene by ::pageType
    /**
     * Set by updatePayType: 1 for the regular month id, 2 for the regular year id, -1 otherwise.
     * onPause records a pay failure only when it is not -1.
     */
    var payType = -1
    var promotionInfo: PromotionInfo? = null
    private var loadingDialog: LoadingDialog? = null

    val logTag = "VipFragment "
    /**
     * Default product ids. updatePayType compares against the regular ones, and reportPromotion
     * sends the discount ones as item ids.
     */
    var yearProductId = "bo.vip.year"
    var yearDiscountProductId = "bo.vip.year.discount"
    var monthProductId = "bo.vip.month"
    var monthDiscountProductId = "bo.vip.month.discount"
    var monthProduct: Product? = null
    var yearProduct: Product? = null
    var monthDiscountProduct: Product? = null
    var yearDiscountProduct: Product? = null
    /** The promotional month and year plans under the names PromotionProductHandler sets. */
    internal var tasteProduct by ::monthDiscountProduct
    internal var firstChargeProduct by ::yearDiscountProduct
    /**
     * Every value posted here is collected in tabClicks, and each completed pair triggers a forced
     * product refresh.
     */
    val tabLiveData = MutableLiveData<Int>()
    val tabClicks = ArrayList<Int>()
    var selectedProduct: Product? = null
    var selectedProductId: String = ""
    var fromSource: String = "nothing"
        private set
    private var productClickListener: VipItemLayout.OnProductSelectedListener? = null
    /**
     * The list handed to the product layouts, in a fixed order: month at index 0, year at index 1
     * and, when present, the first forever product at index 2. The gear reports name the gear from
     * this index.
     */
    private val productList = ArrayList<Product>()

    /**
     * These maps are keyed by product id. Membership in subscriptionProducts sets the sub flag for
     * payments and the ack type. The first entry of goodsProducts is the first-pay product.
     * foreverProducts is a LinkedHashMap, so its "first" entry is the first one inserted.
     */
    internal val subscriptionProducts = HashMap<String, Product>()
    internal val promotionProducts = HashMap<String, Product>()
    internal val inAppProducts = HashMap<String, Product>()
    internal val goodsProducts = HashMap<String, Product>()
    internal val foreverProducts = LinkedHashMap<String, Product>()

    /**
     * Scoped to the activity, so the fragment shares one VipVM with the host activity and its
     * other fragments.
     */
    internal val vipViewModel: VipVM by activityViewModels()

    /**
     * Registers on the bus before any loading starts, so events posted during the load reach this
     * fragment. fromSource falls back to "nothing" both when the argument is missing and when
     * there are no arguments at all.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        EventBusUtils.register(this)
        userReturned = false
        initToolbar()
        initStatusBar()
        initVideoBackground()
        layout_load?.show()
        productClickListener = ProductSelectedListener()
        fragmentTag = arguments?.get("FRAGMENT_TAG_KEY")
        fromSource = arguments?.getString("FRAGMENT_FROM", "nothing") ?: "nothing"
        obtainUserPower()
    }

    /**
     * The video comes from the raw resource vip_video_bg. The frame at time 0 is set as the view
     * background until playback draws, so the view is not blank while the player prepares.
     */
    private fun initVideoBackground() {
        val path = "android.resource://" + DrawableUtils.getPackageName(requireContext()) + "/raw/vip_video_bg"
        video_player.setVideoURI(Uri.parse(path))
        val uri = Uri.parse(path)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(requireContext().applicationContext, uri)
        val frameAtTime = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
        // first frame as placeholder until the video renders
        video_player.background = BitmapDrawable(resources, frameAtTime)
        // The retriever is only needed for that one frame, so it is released right away.
        retriever.release()
        video_player.setOnPreparedListener { player ->
            player.isLooping = true
            // Scale is the video's aspect ratio divided by the view's. For example, a 1080x1920
            // video (0.5625) in a 1080x2400 view (0.45) gives 1.25, so scaleX becomes 1.25. A
            // ratio below 1 scales Y by its inverse instead.
            val videoRatio = player.videoWidth.toFloat() / player.videoHeight
            val viewWidth = video_player.width.toFloat()
            val scale = videoRatio / (viewWidth / video_player.height)
            if (scale >= 1.0f) {
                video_player.scaleX = scale
            } else {
                video_player.scaleY = 1.0f / scale
            }
            // Once the first video frame renders, the placeholder background is cleared to
            // transparent. The listener returns true for every info event, not just this one.
            player.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    video_player.setBackgroundColor(Color.TRANSPARENT)
                }
                true
            }
        }
    }

    /**
     * Runs loadPromotion in the lifecycle scope on the main thread, so the load is cancelled
     * together with the fragment's lifecycle.
     */
    private fun commonInAction() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadPromotion()
        }
    }

    /**
     * The tag comparisons are exact, case-sensitive string checks against the raw argument:
     * "vipFragment_retain" uses a capital F and the others do not. The handler objects are built
     * with this fragment and then invoked as functions inside a main-thread coroutine.
     */
    internal fun handleProductData() {
        // The retain and taste tags report the taste price, the first-pay tag the first gift bag;
        // every other tag loads the current promotion. Only the detail tag also shows the
        // pay-detail link.
        if (arguments?.get("FRAGMENT_TAG_KEY") == "vipfragment_detail") {
            tv_pay_detail.show()
            commonInAction()
        } else if (arguments?.get("FRAGMENT_TAG_KEY") == "vipFragment_retain"
            || arguments?.get("FRAGMENT_TAG_KEY") == "vipfragment_taste"
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                HandleTasteProductData(this@VipFragment)()
            }
        } else if (arguments?.get("FRAGMENT_TAG_KEY") == "vipfragment_first_pay") {
            lifecycleScope.launch(Dispatchers.Main) {
                HandleFirstBagProductData(this@VipFragment)()
            }
        } else {
            commonInAction()
        }
    }

    /**
     * Shown by obtainUserPower when subscription_status is 5 or 6. With a selected product, the
     * settings link adds the sku and package query so the store opens that subscription. Otherwise
     * it opens the general subscriptions page. The dialog ignores taps outside it.
     */
    fun showSubscriptionSettingsDialog() {
        context?.let {
            val dialog = DialogHelper.showDialog(
                it,
                requireContext().resources.getString(R.string.vip_txt_subscribe_fail2),
                null,
                R.string.text_settings,
                R.string.text_cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    val url: String = if (selectedProduct == null) {
                        "https://play.google.com/store/account/subscriptions"
                    } else {
                        "https://play.google.com/store/account/subscriptions?sku=" + selectedProduct?.product_id + "&package=" + "com.cylerix.android.booming"
                    }
                    ClickUtils.openUrl(context, url)
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Dropping the reference after dismiss makes the next showLoadingDialog build a fresh dialog.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * The dialog is created lazily, once per show/dismiss cycle. With no context and no existing
     * dialog, nothing is shown.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null && context != null) {
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        loadingDialog?.show()
    }

    /**
     * Only the two regular ids map to a pay type. For example, "bo.vip.month" gives 1, while
     * "bo.vip.month.discount" or a goods id gives -1, which keeps onPause from recording a
     * failure.
     */
    fun updatePayType() {
        payType = when (selectedProductId) {
            monthProductId -> {
                1
            }
            yearProductId -> {
                2
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Pairs with the register call in initView, so the fragment stops receiving events once it is
     * destroyed.
     */
    override fun onDestroy() {
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * The timer's onTick writes to tv_desc, so it is cancelled here, before the view goes away.
     * The fullscreen flag set in initView is cleared on the same exit.
     */
    override fun onDestroyView() {
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * On a login event it waits 100 ms, shrinks tabSize by one and rebinds productList with the
     * force flag off. It rebinds the first-pay layout if one exists, otherwise vip_item, and
     * always reselects tab 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun lineCount(event: LoginEvent) {
        lifecycleScope.launch(Dispatchers.Main) {
            delay(100)
            tabSize += -1.0f
            if (vipInFirstPay != null) {
                vipInFirstPay?.setData(
                    productList,
                    tabSize,
                    false,
                    productClickListener
                )
                vipInFirstPay?.setCurrentTab(1)
            } else {
                vip_item?.setData(
                    productList,
                    tabSize,
                    false,
                    productClickListener
                )
                vip_item?.setCurrentTab(1)
            }
        }
    }

    /**
     * Type 0 reports the taste-price end and any other type the first-gift-bag end. The
     * countdown's onFinish and doPayVerify post type 1. Only a successful report resets the page
     * to the regular layout and persists has_tasted_price or has_first_pay. An error is passed to
     * catchException with an empty handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun CountDownEnd(countDownFinishEvent: VipEvent) {
        LogUtils.logDebug("$logTag CountDownEnd")
        lifecycleScope.launch(Dispatchers.Main) {
            val eventReport = if (countDownFinishEvent.type == 0) {
                EventReport(EnEventFlag.EventFlag_TastePriceEnd)
            } else {
                EventReport(EnEventFlag.EventFlag_FirstGiftBagEnd)
            }
            val response = requestApi { reportEvent(eventReport) }
            if (response.exception == null) {
                resetVipLayout()
                if (countDownFinishEvent.type == 0) {
                    MmkvUtils.getInstance().put("has_tasted_price", true)
                } else {
                    MmkvUtils.getInstance().put("has_first_pay", true)
                }
            }
            response.catchException {}
        }
    }

    /**
     * It runs only when a pay type was recorded. It returns early when has_tasted_price is set, or
     * when the configured taste price type does not match. For example, payType 2 with
     * getTastePriceType1() equal to 1 stores nothing. Otherwise it saves vip_pay_fail_type and
     * reports the failure on appScope, a scope not tied to this fragment's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.logDebug("$logTag onPause 用户手动返回$userReturned 支付失败$payType")
        if (payType != -1) {
            if (MmkvUtils.getInstance().getBoolean("has_tasted_price", false)) {
                return
            }
            if (payType == 1 && ConfigUtils.instance.getTastePriceType1() == 2) {
                return
            }
            if (payType == 2 && ConfigUtils.instance.getTastePriceType1() == 1) {
                return
            }
            MmkvUtils.getInstance().putInt("vip_pay_fail_type", payType)
            appScope().launch {
                reportPayFailure()
            }
        }
    }

    /**
     * Playback is started again on every resume, not only the first one.
     */
    override fun onResume() {
        super.onResume()
        video_player.start()
    }

    /**
     * The SettingEvent is posted only when the page was left through the close button and was
     * opened with fromSource "Home".
     */
    override fun onStart() {
        super.onStart()
        if (userReturned && fromSource == "Home") {
            EventBusUtils.post(SettingEvent())
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_vip

    override fun setListener() {
        // userReturned is set before closePage, so onStart on the returning screen can read it.
        ic_close.setOnClickListener {
            userReturned = true
            closePage()
            EventBusUtils.post(BannerEvent())
        }
        tv_pay_detail.throttleClick {
            logEvent("Subscribe_Guide_Premium_Content_Click", fromSource)
            VipPayDetailDialog().show(childFragmentManager, "")
        }
        // There are three cases. Without the first-pay layout, it pays for the selected product,
        // with sub true when its id is in subscriptionProducts. With the first-pay tab active, it
        // pays for the first goods product as a non-subscription. Otherwise it behaves as in the
        // first case. The middle case needs goodsProducts to have an entry, because next() on an
        // empty map throws.
        btn_buy.throttleClick {
            if (firstPayView == null) {
                selectedProduct?.let { reportGearBuyClick(it) }
                selectedProduct?.product_id?.let {
                    doPay(
                        false, subscriptionProducts.contains(
                            it
                        ), it, null
                    )
                }
            } else if (tickVisible) {
                logEvent("Firstcharge_Guide_Firstcharge_Buy_Click", fromSource)
                val product =
                    goodsProducts.iterator().next().value
                doPay(false, false, product.product_id, null)
            } else {
                selectedProduct?.let { reportGearBuyClick(it) }
                selectedProduct?.product_id?.let {
                    doPay(
                        false, subscriptionProducts.contains(
                            it
                        ), it, null
                    )
                }
            }
        }

        resume_pay.throttleClick {
            resumeSubscription()
        }

        terms_service.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_4), ConfigUtils.instance.getTermsServiceUrl(), true, false)
        }

        policy.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_2), ConfigUtils.instance.getPrivacyPolicyUrl(), true, false)
        }

        // The observer is bound to the fragment's lifecycle. For example, values 0 then 1 trigger
        // updateProductView(true) and empty the list, so a third value starts a new pair.
        tabLiveData.observe(this, Observer {
            tabClicks.add(it)
            // refresh once two values have arrived
            if (tabClicks.size == 2) {
                updateProductView(true)
                tabClicks.clear()
            }
        })
    }

    override fun initData() {}

    /**
     * With no connection it shows the error view at once. If no token is stored, it awaits
     * authUser before asking for the user power. Any exception in the coroutine also ends on the
     * error view.
     */
    private fun obtainUserPower() {
        if (!NetworkUtils.isConnected(context)) {
            showNetErrorView()
            LogUtils.logDebug("ErrorPlace obtainUserPower 1")
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                if (AuthHelper.getToken().isEmpty()) {
                    val auth = async { authUser() }
                    auth.await()
                }
                // A code of 0 with vipResumeStatus() true shows the resume view. power_type 0
                // loads the products, and any other value shows the VIP info view. If data or
                // user_power is null, power_type is null, which is not 0, so showVipUi receives
                // null.
                val response = vipViewModel.getUserPower()
                if (response.code == 0) {
                    val power = response.data?.user_power
                    if (power != null && power.vipResumeStatus()) {
                        showResumeVip()
                    } else {
                        if (response.data?.user_power?.power_type == 0) {
                            obtainProductInfo()
                        } else {
                            logEvent("Subscribe_Pro_Show", fromSource)
                            showVipUi(response.data?.user_power)
                        }
                        val subscriptionStatus = response.data?.user_power?.subscription_status
                        if (subscriptionStatus == 5 || subscriptionStatus == 6) {
                            showSubscriptionSettingsDialog()
                        }
                    }
                } else {
                    showNetErrorView()
                    LogUtils.logDebug("ErrorPlace obtainUserPower ${response.message}")
                }
            } catch (e: Exception) {
                LogUtils.logDebug("$logTag error : $e")
                LogUtils.logDebug("ErrorPlace obtainUserPower $e")
                showNetErrorView()
            }
        }
    }

    /**
     * Offline, it closes any loading dialog and shows a toast. Otherwise VipManager.payOrder gets
     * a DoPayActionCallback that carries the same resume and sub flags.
     */
    internal fun doPayAction(
        activity: Activity,
        resume: Boolean,
        sub: Boolean,
        oldPID: String?,
        newSkuList: List<String>?
    ) {
        if (!NetworkUtils.isConnected(context)) {
            dismissLoadingDialog()
            ToastUtils.showShort(R.string.network_error)
            return
        }
        VipManager.payOrder(
            activity,
            resume,
            sub,
            oldPID,
            newSkuList,
            DoPayActionCallback(this, resume, sub)
        )
    }

    /**
     * Checks the maps in order: goods ids are consumed, subscription ids are acked as
     * subscriptions, and any other sku is acked as a non-consumable. An id present in both goods
     * and subscriptions is treated as consumable.
     */
    private fun handleGoogleAck(googleAckModel: GoogleAckModel) {
        val payClient = PayManager.getClient(PayCompany.GOOGLE.id)
        val type = when {
            goodsProducts.contains(googleAckModel.sku) -> PayTypeDetail.INAPP_CONSUME
            subscriptionProducts.contains(googleAckModel.sku) -> PayTypeDetail.SUBS
            else -> PayTypeDetail.INAPP_NON_CONSUME
        }
        payClient?.ackPurchase(type, googleAckModel)
    }

    /**
     * Installs a RepairCallback on the Google client, built with this fragment and that client.
     * Nothing happens if the client is null.
     */
    internal fun repair() {
        val payClient = PayManager.getClient(PayCompany.GOOGLE.id)
        payClient?.setCallback(RepairCallback(this, payClient))
    }

    /**
     * The one-argument reportEvent inside requestApi resolves to a different function than this
     * no-argument method. Errors go to an empty catchException handler.
     */
    private fun reportEvent() {
        lifecycleScope.launch(Dispatchers.Main) {
            val eventReport = EventReport(EnEventFlag.EventFlag_PushClick)
            val response = requestApi { reportEvent(eventReport) }
            response.catchException {}
        }
    }

    /**
     * Restores every forever product as a non-subscription. subscriptionFlow is cleared first so
     * that doPayVerify does not chain another restore after this one.
     */
    internal fun resumeOneTimePro() {
        LogUtils.logDebug("$logTag resumeOneTimePro")
        subscriptionFlow = false
        val productIds: MutableList<String> = ArrayList()
        productIds.addAll(foreverProducts.keys)
        doPay(true, false, null, productIds)
    }

    /**
     * Sets subscriptionFlow so that, after a restore verification (verifyType 1), doPayVerify
     * calls resumeOneTimePro. A subscription restore is therefore followed by a one-time restore,
     * and that one stops the chain.
     */
    private fun resumeSubscription() {
        reportResumeBuyClick()
        LogUtils.logDebug("$logTag resume sub")
        subscriptionFlow = true
        val productIds: MutableList<String> = ArrayList()
        productIds.addAll(subscriptionProducts.keys)
        doPay(true, true, null, productIds)
    }

    /**
     * It does not pay directly. It installs a callback on the Google pay client, and doPayAction
     * runs only when the client invokes that callback. isShowFail is local to this call, so repeat
     * callbacks are ignored. A later doPay replaces the callback. requireActivity needs the
     * fragment to still be attached when the callback fires.
     */
    private fun doPay(
        resume: Boolean,
        sub: Boolean,
        oldPID: String?,
        newSkuList: List<String>?
    ) {
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showShort(R.string.network_error)
            return
        }
        var isShowFail = false
        val payClient = PayManager.getClient(PayCompany.GOOGLE.id)
        payClient?.setCallback {
            if (!isShowFail) {
                isShowFail = true
                doPayAction(requireActivity(), resume, sub, oldPID, newSkuList)
            }
        }
    }

    /**
     * The restore button retries the selected product as a subscription restore. When nothing is
     * selected, the dialog only closes.
     */
    internal fun showSubscribeFailDialog() {
        context?.let {
            val dialog = DialogHelper.showDialog(
                it,
                requireContext().resources.getString(R.string.vip_txt_subscribe_fail),
                null,
                R.string.text_restore_purchases,
                R.string.text_cancel,
                DialogInterface.OnClickListener { dialog, _ ->
                    val productIds: MutableList<String> = ArrayList()
                    selectedProduct?.product_id?.let { productId ->
                        productIds.add(productId)
                        doPay(true, true, null, productIds)
                    }
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Updates both the selected product and its id on every selection, so a first-pay tab choice
     * of id is overwritten by the next product tap.
     */
    inner class ProductSelectedListener : VipItemLayout.OnProductSelectedListener {
        override fun onProductSelected(product: Product) {
            selectedProduct = product
            selectedProductId = product.product_id
            updateTrialDesc(product)
        }
    }

    /**
     * Gear comes from the product's index in productList: 1 is Two, 2 is Three, and 0 or not found
     * (-1) is One. For example, pageType 2 at index 1 logs
     * "Experienceprice_Guide_Gear_Two_Buy_Succeed".
     */
    internal fun reportGearBuySucceed(product: Product) {
        var gear = "One"
        val index = productList.indexOf(product)
        if (index == 1) {
            gear = "Two"
        } else if (index == 2) {
            gear = "Three"
        }
        val event =
            when {
                pageType == 3 -> { "Firstcharge_Guide_Gear_${gear}_Buy_Succeed" }
                pageType == 1 || pageType == 2 || pageType == 4 -> {  "Experienceprice_Guide_Gear_${gear}_Buy_Succeed" }
                else -> {  "Subscribe_Guide_Gear_${gear}_Buy_Succeed" }
        }
        logEvent(event, fromSource)
    }

    /**
     * Same gear and pageType mapping as reportGearBuySucceed, with the _Buy_Click suffix.
     */
    private fun reportGearBuyClick(product: Product) {
        var gear = "One"
        val index = productList.indexOf(product)
        if (index == 1) {
            gear = "Two"
        } else if (index == 2) {
            gear = "Three"
        }
        val event =
            when {
                pageType == 3 -> { "Firstcharge_Guide_Gear_${gear}_Buy_Click" }
                pageType == 1 || pageType == 2 || pageType == 4 -> {  "Experienceprice_Guide_Gear_${gear}_Buy_Click" }
                else -> {  "Subscribe_Guide_Gear_${gear}_Buy_Click" }
        }
        logEvent(event, fromSource)
    }

    /**
     * Called from every updateProductView, so each rebuild of the product layout logs one show
     * event.
     */
    private fun reportGuideShow() {
        val event =
            when {
            pageType == 3 -> { "Firstcharge_Guide_Show" }
            pageType == 1 || pageType == 2 || pageType == 4 -> {  "Experienceprice_Guide_Show" }
            else -> {  "Subscribe_Guide_Show" }
        }
        logEvent(event, fromSource)
    }

    /**
     * Sent from resumeSubscription before the restore starts.
     */
    private fun reportResumeBuyClick() {
        val event =
            when {
                pageType == 3 -> { "Firstcharge_Guide_ResumeBuy_Click" }
                pageType == 1 || pageType == 2 || pageType == 4 -> {  "Experienceprice_Guide_ResumeBuy_Click" }
                else -> {  "Subscribe_Guide_ResumeBuy_Click" }
        }
        logEvent(event, fromSource)
    }

    /**
     * Sent from doPayVerify after a successful restore (verifyType 1).
     */
    private fun reportResumeBuySucceed() {
        val event =
            when {
                pageType == 3 -> { "Firstcharge_Guide_ResumeBuy_Succeed" }
                pageType == 1 || pageType == 2 || pageType == 4 -> {  "Experienceprice_Guide_ResumeBuy_Succeed" }
                else -> {  "Subscribe_Guide_ResumeBuy_Succeed" }
            }
        logEvent(event, fromSource)
    }

    /**
     * Setting pageType to 0 makes updateProductView take the regular branch, and
     * initTastePriceUserProduct then keeps the undiscounted month and year pair.
     */
    private fun resetVipLayout() {
        layout_vip.show()
        pageType = 0
        updateProductView(false)
    }

    /**
     * Only a non-zero trigger is reported. Type 1 reports a discount plan id (month for pageType
     * 1, year for 2). Type 2 reports the first goods product for pageType 3. Other page types
     * report nothing but still store left_time as promotion_time, which doPayVerify later reads to
     * work out the time spent.
     */
    internal fun reportPromotion(promotionInfo: PromotionInfo) {
        if (promotionInfo.trigger != 0) {

            when (pageType) {
                1 -> {
                    val tryChangeEvent = TryChangeEvent()
                    tryChangeEvent.setType(1)
                    tryChangeEvent.setItemId(monthDiscountProductId)
                    Analytics.reportTryChange(tryChangeEvent)
                }
                2 -> {
                    val tryChangeEvent = TryChangeEvent()
                    tryChangeEvent.setType(1)
                    tryChangeEvent.setItemId(yearDiscountProductId)
                    Analytics.reportTryChange(tryChangeEvent)
                }
                3 -> {
                    val product = goodsProducts.iterator().next().value
                    val tryChangeEvent = TryChangeEvent()
                    tryChangeEvent.setType(2)
                    tryChangeEvent.setItemId(product.product_id)
                    Analytics.reportTryChange(tryChangeEvent)
                }
            }
            MmkvUtils.getInstance().putLong("promotion_time", promotionInfo.left_time)
        }
    }

    /**
     * Changes fromSource only for the push tag. A non-zero trigger sets a _Push label and persists
     * the trigger. Trigger 0 maps the stored trigger to a _Reenter label. show_promotion 1 covers
     * triggers 1, 2, 3 and 5, and 2 covers 4 and 6. For example, a stored 2 with trigger 0 gives
     * "EndProbation_Reenter", while a stored 4 under show_promotion 1 gives "nothing".
     */
    internal fun handlePromotionTaste(promotionInfo: PromotionInfo?) {
        if (promotionInfo == null) {
            return
        }
        if (promotionInfo.show_promotion == 1) {
            if (fragmentTag == "vipFragment_push") {
                if (promotionInfo.trigger == 1) {
                    fromSource = "Unpaid_Push"
                    MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
                } else if (promotionInfo.trigger == 2) {
                    fromSource = "EndProbation_Push"
                    MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
                } else if (promotionInfo.trigger == 3) {
                    fromSource = "Registration_Push"
                    MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
                } else if (promotionInfo.trigger == 5) {
                    fromSource = "Freeexport_Successfullyexported"
                    MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
                } else if (promotionInfo.trigger == 0) {
                    val time = MmkvUtils.getInstance().getInt("taste_trigger", -1)
                    if (time != -1) {
                        fromSource = when (time) {
                            1 -> {
                                "Unpaid_Reenter"
                            }
                            2 -> {
                                "EndProbation_Reenter"
                            }
                            3 -> {
                                "Registration_Reenter"
                            }
                            5 -> {
                                "Freeexport_Reenter"
                            }
                            else -> {
                                "nothing"
                            }
                        }
                    }
                }
            }
        } else if (promotionInfo.show_promotion == 2 && fragmentTag == "vipFragment_push") {
            if (promotionInfo.trigger == 4) {
                fromSource = "Registration_Push"
                MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
            } else if (promotionInfo.trigger == 6) {
                fromSource = "Freeexport_Successfullyexported"
                MmkvUtils.getInstance().putInt("taste_trigger", promotionInfo.trigger)
            } else if (promotionInfo.trigger == 0) {
                val time = MmkvUtils.getInstance().getInt("taste_trigger", -1)
                if (time != -1) {
                    fromSource = when (time) {
                        4 -> {
                            "Registration_Reenter"
                        }
                        6 -> {
                            "Freeexport_Reenter"
                        }
                        else -> {
                            "nothing"
                        }
                    }
                }
            }
        }
    }

    /**
     * A trial_day of 0 hides the trial line. Any other value, including negative ones, is shown
     * through tip_free_trial.
     */
    private fun updateTrialDesc(product: Product) {
        if (product.trial_day != 0) {
            tv_desc.show()
            tv_desc.text = getString(R.string.tip_free_trial, product.trial_day.toString())
        } else {
            tv_desc.hide()
        }
    }

    /**
     * The stub is inflated only on the first call, and view!! needs the fragment's view to exist.
     * Listeners are bound again on every call. expire_time is formatted as a Long, and a null
     * value leaves the time text null. Every purchase layout is hidden here.
     */
    internal fun showVipUi(userPower: UserPowerModel?) {
        if (vipInfoView == null) {
            vipInfoView = view!!.findViewById<ViewStub>(R.id.view_stub_vip).inflate()
        }
        val tvTime = vipInfoView?.findViewById<TextView>(R.id.tv_time)
        val icIns = vipInfoView?.findViewById<ImageView>(R.id.ic_ins)
        val tvPolicy = vipInfoView?.findViewById<TextView>(R.id.tv_policy)
        val tvService = vipInfoView?.findViewById<TextView>(R.id.tv_service)
        icIns?.throttleClick {
            logEvent("Subscribe_Pro_Instagram_Attention_Click", fromSource)
            VideoShareUtils.openInstagram(resources.getString(R.string.instagram_profile_id), requireContext())
        }
        tvPolicy?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_2), ConfigUtils.instance.getPrivacyPolicyUrl(), true, false)
        }

        tvService?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_4), ConfigUtils.instance.getTermsServiceUrl(), true, false)
        }
        tvTime?.text = userPower?.expire_time?.let { TimeUtils.formatDate(it.toLong()) }
        layout_vip?.hide()
        layout_load?.hide()
        btn_buy?.hide()
        firstPayView?.hide()
        vipInfoView?.show()
    }

    /**
     * Later calls only toggle visibility. The first call inflates the stub and binds the
     * store-subscriptions link, the profile, policy and terms links, and the restore button.
     */
    private fun showResumeVip() {
        if (resumeVipView != null) {
            resumeVipView?.show()
            layout_vip.hide()
            layout_load?.hide()
            btn_buy.hide()
            return
        }
        resumeVipView = view!!.findViewById<ViewStub>(R.id.view_stub_resume_vip).inflate()
        val tvOk = resumeVipView?.findViewById<TextView>(R.id.btn_resume)
        val tvIns = resumeVipView?.findViewById<ImageView>(R.id.ic_ins)
        val tvPolicy = resumeVipView?.findViewById<TextView>(R.id.tv_private)
        val tvService = resumeVipView?.findViewById<TextView>(R.id.tv_service)
        val tvResume = resumeVipView?.findViewById<TextView>(R.id.resume_pay)

        tvOk?.throttleClick {
            ClickUtils.openUrl(context, "https://play.google.com/store/account/subscriptions")
        }
        tvIns?.throttleClick {
            VideoShareUtils.openInstagram(resources.getString(R.string.instagram_profile_id), requireContext())
        }
        tvPolicy?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_2), ConfigUtils.instance.getPrivacyPolicyUrl(), true, false)
        }
        tvService?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_4), ConfigUtils.instance.getTermsServiceUrl(), true, false)
        }
        tvResume?.throttleClick {
            resumeSubscription()
        }
        layout_vip?.hide()
        layout_load?.hide()
        btn_buy?.hide()
    }

    /**
     * A single confirm button closes the dialog, and taps outside are ignored.
     */
    internal fun showErrorDialog(resId: Int) {
        context?.let {
            val dialog = DialogHelper.showConfirmDialog(
                it,
                resources.getString(resId),
                R.string.text_confirm,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    internal fun showTipDialog(titleRes: Int, contentRes: Int) {
        VipDialog().setTitleAndContentRes(titleRes, contentRes).show(childFragmentManager, "")
    }

    /**
     * FLOOR with "0.##" truncates to at most two decimals and drops trailing zeros. For example,
     * 4.999 gives "4.99" and 5.0 gives "5". The separator follows the default locale's
     * DecimalFormat symbols.
     */
    fun formatPrice(value: Double): String {
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(value)
    }

    /**
     * Fills the price data and shows the matching product layout.
     *
     * @param forceShowFireBagPage passed on to the product layout
     */
    internal fun updateProductView(forceShowFireBagPage: Boolean) {
        // Every call logs a guide show and reveals the buy button before the product data is
        // checked.
        layout_load?.hide()
        btn_buy?.show()
        layout_vip.show()
        reportGuideShow()
        LogUtils.logDebug(logTag + " initVisibleProduct " + pageType)
        val month = monthProduct
        val year = yearProduct
        if (month == null || year == null) {
            showNetErrorView()
            LogUtils.logDebug("ErrorPlace initVisibleProduct 1")
        } else {
            if (month.before_price.isEmpty() || year.before_price.isEmpty()) {
                AppLogger.log("VipPage userId" + AuthHelper.getUser()?.uin)
                AppLogger.logException(
                    Throwable(
                        "month price " +
                                month.before_price +
                                ";year price" +
                                year.before_price +
                                ";userId" +
                                AuthHelper.getUser()?.uin
                    )
                )
                showNetErrorView()
                LogUtils.logDebug("ErrorPlace initVisibleProduct 2")
                return
            }

            // For example, month 9.99 and year 59.99 with month_type 12 give a year-per-month
            // price of 4.999. savePrice becomes "4.99", and savePercent is (9.99 - 4.999) / 9.99 *
            // 100 = 49.96, truncated to 49.
            val pMonth = month.before_price.toFloat()
            // yearly price per month
            val yearPrice = year.before_price.toDouble() / year.month_type
            val monthOfMonth = pMonth.toDouble()
            year.savePrice = formatPrice(yearPrice)
            year.savePercent = ((monthOfMonth - yearPrice) / monthOfMonth * 100).toInt()
            // The first-pay page uses the regular month and year plans, not the discounted ones.
            // selectedProduct points at the year plan, while selectedProductId holds the first
            // goods id, so the id starts on the first-pay item. With the force flag, the ticket
            // price shows after_price without the currency prefix.
            if (pageType == 3) {
                showFirstPayUi()
                val product =
                    goodsProducts.iterator().next().value
                tvTicketCount?.text = getString(R.string.text_amount_buy, product.ticket.toString())
                if (forceShowFireBagPage) {
                    tvTicketPrice?.text = product.after_price.toString()
                } else {
                    tvTicketPrice?.text = product.currency + product.after_price
                }
                productList.clear()
                productList.add(month)
                productList.add(year)
                if (foreverProducts.isNotEmpty()) {
                    val nextProduct =
                        foreverProducts.iterator().next().value
                    LogUtils.logDebug(logTag + " foreverProducts " + nextProduct.product_id)
                    productList.add(nextProduct)
                }
                vipInFirstPay?.setData(
                    productList,
                    tabSize,
                    forceShowFireBagPage,
                    productClickListener
                )
                vipInFirstPay?.setCurrentTab(1)
                selectedProduct = productList[1]
                selectedProductId =
                    goodsProducts.iterator().next().value.product_id
                vipInFirstPay?.show()
            } else if (promotionInfo?.force_show_first_bag == 1) {
                showFirstPayUi()
                val product =
                    goodsProducts.iterator().next().value
                tvTicketCount?.text = getString(R.string.text_amount_buy, product.ticket.toString())
                if (forceShowFireBagPage) {
                    tvTicketPrice?.text = product.after_price.toString()
                } else {
                    tvTicketPrice?.text = product.currency + product.after_price
                }
                // productList[1] below needs at least two entries. If initTastePriceUserProduct
                // returned early, the list keeps whatever it held before.
                initTastePriceUserProduct()
                vipInFirstPay?.setData(
                    productList,
                    tabSize,
                    forceShowFireBagPage,
                    productClickListener
                )
                vipInFirstPay?.setCurrentTab(1)
                selectedProduct = productList[1]
                selectedProductId =
                    goodsProducts.iterator().next().value.product_id
                vipInFirstPay?.show()
            } else {
                initTastePriceUserProduct()
                vip_item?.show()
                vip_item?.setData(
                    productList,
                    tabSize,
                    forceShowFireBagPage,
                    productClickListener
                )
                vip_item?.setCurrentTab(1)
                selectedProduct = productList[1]
                selectedProductId = productList[1].product_id
                // Without the first-pay layout, the trial line follows the year plan's trial_day.
                // The expire tag then swaps the resume row for the expire resume control and
                // relabels the button as renew.
                if (firstPayView == null) {
                    if (selectedProduct != null && selectedProduct?.trial_day == 0) {
                        tv_desc?.hide()
                    } else {
                        tv_desc?.show()
                        tv_desc?.text = getString(R.string.tip_free_trial, selectedProduct?.trial_day.toString())
                    }
                }
                if (fragmentTag == "vipFragment_expire") {
                    ly_resume?.hide()
                    expire_resume_pay?.show()
                    tv_btn?.setText(R.string.text_renew_now)
                }
            }
        }
    }

    /**
     * The validity is given in hours. 0 hides the line, a whole number of days is shown in days,
     * and anything else is shown in hours. For example, 48 shows "2" with the day string and 36
     * shows "36" with the hour string.
     */
    private fun updateTicketExpireText() {
        val product = goodsProducts.iterator().next().value
        if (product.ticket_valid_hour == 0) {
            tvExpireTime?.invisible()
        } else {
            if (product.ticket_valid_hour % 24 != 0) {
                tvExpireTime?.text =
                    getString(
                        R.string.text_firstcharge_validperiod,
                        product.ticket_valid_hour.toString()
                    )
            } else {
                tvExpireTime?.text =
                    getString(
                        R.string.text_firstcharge_validperiod_2,
                        (product.ticket_valid_hour / 24).toString()
                    )
            }
            tvExpireTime?.show()
        }
    }

    /**
     * Inflates the stub once but looks up its views and rebinds listeners on every call. Both
     * promotional views start hidden until the first-pay tab is tapped. The two tab buttons switch
     * tickVisible, the selected id, the colors, the ticket group and the trial or countdown text.
     */
    @SuppressLint("StringFormatMatches")
    private fun showFirstPayUi() {
        if (freeTrial) {
            tv_desc.hide()
        } else {
            tv_desc.show()
        }
        if (firstPayView == null) {
            firstPayView = view!!.findViewById<ViewStub>(R.id.view_stub_first_pay)?.inflate()
        }
        firstPayView?.show()
        tvFirstPay = firstPayView?.findViewById(R.id.tv_first_pay)
        tvSubscribe = firstPayView?.findViewById(R.id.tv_sub)
        vipInFirstPay = firstPayView?.findViewById(R.id.vip_in_first_pay)
        groupTicket = firstPayView?.findViewById(R.id.group_ticket)
        tvTicketCount = firstPayView?.findViewById(R.id.tv_ticket_count)
        tvTicketPrice = firstPayView?.findViewById(R.id.tv_ticket_price)
        tvFirstPayService = firstPayView?.findViewById(R.id.tv_service)
        tvFirstPayPrivate = firstPayView?.findViewById(R.id.tv_private)
        tvResumePay = firstPayView?.findViewById(R.id.resume_pay)
        tvExpireTime = firstPayView?.findViewById(R.id.tv_expire_time)
        tvSubTip = firstPayView?.findViewById(R.id.tip_sub)

        groupTicket?.invisible()
        tvExpireTime?.invisible()
        tvFirstPayService?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_4), ConfigUtils.instance.getTermsServiceUrl(), true, false)
        }

        tvFirstPayPrivate?.throttleClick {
            BrowserWebActivity.open(requireContext(), getString(R.string.guide_policy_2), ConfigUtils.instance.getPrivacyPolicyUrl(), true, false)
        }
        tvResumePay?.throttleClick {
            resumeSubscription()
        }
        layout_vip?.hide()
        layout_load?.hide()
        tvSubscribe?.throttleClick {
            tickVisible = false
            tvSubTip?.show()
            selectedProductId = selectedProduct?.product_id ?: ""
            tvFirstPay?.setTextColor(resources.getColor(R.color.t1))
            tvSubscribe?.setTextColor(resources.getColor(R.color.t6))
            tvFirstPay?.setBackgroundResource(R.drawable.radius_c2f2_20_l)
            tvSubscribe?.setBackgroundResource(R.drawable.radius_c1_20)
            groupTicket?.invisible()
            tvExpireTime?.invisible()
            vipInFirstPay?.show()
            selectedProduct?.let { updateTrialDesc(it) }
        }
        // The first goods product becomes the selected id. Without a running countdown, the text
        // uses promotionInfo's left_time, and the non-null assertion means this path needs
        // promotionInfo to be set.
        tvFirstPay?.throttleClick {
            tickVisible = true
            tvSubTip?.hide()
            selectedProductId =
                goodsProducts.iterator().next().value.product_id
            tvFirstPay?.setTextColor(resources.getColor(R.color.t6))
            tvSubscribe?.setTextColor(resources.getColor(R.color.t1))
            tvFirstPay?.setBackgroundResource(R.drawable.radius_c1_20)
            tvSubscribe?.setBackgroundResource(R.drawable.radius_c2f2_20_r)
            groupTicket?.show()
            updateTicketExpireText()
            vipInFirstPay?.hide()
            if (freeTrial) {
                tv_desc.hide()
            } else {
                tv_desc.show()
                if (countingDown) {
                    tv_desc.text = TimeUtils.formatDuration(countDownMillis).toString()
                } else {
                    tv_desc.text = TimeUtils.formatDuration(promotionInfo?.left_time!! * 1000).toString()
                }
            }
        }

        // When promotionInfo is null, left_time != 0L is true (null is not 0), so the explicit
        // null check is what stops the countdown. left_time is in seconds. For example, 600
        // becomes a 600000 ms timer ticking each second.
        if (promotionInfo?.left_time != 0L && !freeTrial) {
            if (promotionInfo == null) {
                return
            }
            countDownMillis = promotionInfo?.left_time!! * 1000
            countingDown = true
            // The previous timer is cancelled before the new one is created, so repeated calls
            // never leave two timers running.
            countDownTimer?.cancel()
            countDownTimer =
                object : CountDownTimer(promotionInfo?.left_time!! * 1000, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (tickVisible) {
                            tv_desc.text = TimeUtils.formatDuration(millisUntilFinished).toString()
                        }
                        countDownMillis = millisUntilFinished
                    }

                    // Finishing posts VipEvent(1), which CountDownEnd reports as the
                    // first-gift-bag end before resetting the layout.
                    override fun onFinish() {
                        countingDown = false
                        countDownMillis = 0L
                        EventBusUtils.post(
                            VipEvent(
                                1
                            )
                        )
                    }
                }
            countDownTimer?.start()
            tv_desc.show()
            if (countingDown) {
                tv_desc.text = TimeUtils.formatDuration(countDownMillis).toString()
            } else {
                tv_desc.text = TimeUtils.formatDuration(promotionInfo?.left_time!! * 1000).toString()
            }
        }
    }

    /**
     * Picks the pair shown for the page type. 1 pairs the discounted month with the regular year,
     * 2 pairs the regular month with the discounted year, and 4 pairs both discounted plans. Any
     * other value keeps the regular pair and sets no display fields. The Product objects are
     * changed in place.
     */
    private fun initTastePriceUserProduct() {
        var resultMonth = monthProduct
        var resultYear = yearProduct
        if (resultMonth != null && resultYear != null) {
            val mode = if (twoProductMode) 2 else 1
            if (pageType == 1) {
                resultMonth = monthDiscountProduct
                resultYear = yearProduct
                if (resultMonth == null || resultYear == null) {
                    showNetErrorView()
                    LogUtils.logDebug("ErrorPlace initTastePriceUserProduct 2")
                    return
                }
                // Both rates use the discounted month's before_price as the base. For example,
                // before 9.99 and after 4.99 give (9.99 - 4.99) / 9.99 * 100 = 50.05, so 50. A
                // year of 59.99 over 12 gives 4.999 per month and a rate of 49.
                val originMonth = resultMonth.before_price.toFloat()
                val resultYearOfMonth = resultYear.before_price.toDouble() / resultYear.month_type
                val resultYearRate = ((originMonth.toDouble() - resultYearOfMonth) / originMonth * 100).toInt()
                val resultMonthRate = ((originMonth - resultMonth.after_price.toFloat()) / originMonth * 100).toInt()
                resultMonth.displayMode = mode
                resultMonth.leftTime = promotionInfo?.left_time ?: 0L
                resultMonth.savePercent = resultMonthRate

                resultYear.displayMode = mode
                resultYear.savePrice = formatPrice(resultYearOfMonth)
                resultYear.savePercent = resultYearRate

            } else if (pageType == 2) {
                resultMonth = monthProduct
                resultYear = yearDiscountProduct
                if (resultMonth == null || resultYear == null) {
                    showNetErrorView()
                    LogUtils.logDebug("ErrorPlace initTastePriceUserProduct 3")
                    return
                }
                // The year discount is measured against its own before_price. For example, 59.99
                // down to 29.99 gives 50.008, truncated to 50. savePrice is emptied so no
                // per-month figure is shown.
                val resultYearRate = ((resultYear.before_price.toFloat() - resultYear.after_price.toFloat()) / resultYear.before_price.toFloat() * 100).toInt()

                resultMonth.displayMode = mode
                resultYear.displayMode = mode
                resultYear.savePrice = ""
                resultYear.savePercent = resultYearRate
                resultYear.leftTime = promotionInfo?.left_time ?: 0L

            } else if (pageType == 4) {
                resultMonth = monthDiscountProduct
                resultYear = yearDiscountProduct
                if (resultMonth == null || resultYear == null) {
                    showNetErrorView()
                    LogUtils.logDebug("ErrorPlace initTastePriceUserProduct 4")
                    return
                }
                val resultMonthRate = ((resultMonth.before_price.toFloat() - resultMonth.after_price.toFloat()) / resultMonth.before_price.toFloat() * 100).toInt()
                val resultYearRate = ((resultYear.before_price.toFloat() - resultYear.after_price.toFloat()) / resultYear.before_price.toFloat() * 100).toInt()

                resultMonth.displayMode = mode
                resultMonth.leftTime = promotionInfo?.left_time ?: 0L
                resultMonth.savePercent = resultMonthRate

                resultYear.displayMode = mode
                resultYear.savePrice = ""
                resultYear.savePercent = resultYearRate
                resultYear.leftTime = promotionInfo?.left_time ?: 0L

            }

            // The list is rebuilt only on success. An early return above leaves the previous
            // contents in place.
            productList.clear()
            productList.add(resultMonth)
            productList.add(resultYear)
            if (foreverProducts.isNotEmpty()) {
                val nextProduct =
                    foreverProducts.iterator().next().value
                LogUtils.logDebug(logTag + " foreverProducts " + nextProduct.product_id)
                productList.add(nextProduct)
            }
        } else {
            showNetErrorView()
            LogUtils.logDebug("ErrorPlace initTastePriceUserProduct 1")
        }
    }

    /**
     * The maps are cleared before fetchProductInfo runs, so entries from an earlier load cannot
     * mix with new ones. Any exception ends on the error view.
     */
    private fun obtainProductInfo() {
        subscriptionProducts.clear()
        promotionProducts.clear()
        inAppProducts.clear()
        goodsProducts.clear()
        foreverProducts.clear()
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                fetchProductInfo()
            } catch (e: Exception) {
                LogUtils.logDebug("$logTag error : $e")
                showNetErrorView()
                LogUtils.logDebug("ErrorPlace obtainProductInfo $e")
            }
        }
    }

    /**
     * The stub is inflated once. The retry button hides the error, shows loading and starts again
     * from obtainUserPower. Any exception here, such as view!! with no view, is caught and
     * ignored.
     */
    internal fun showNetErrorView() {
        try {
            layout_load?.hide()
            if (noNetView == null) {
                noNetView = view!!.findViewById<ViewStub>(R.id.view_stub_no_net).inflate()
            }
            noNetView?.findViewById<TextView>(R.id.btn_no_net)?.throttleClick {
                hideLoadingAndNetError()
                obtainUserPower()
            }
            noNetView?.show()
        } catch (_: Exception) {
        }
    }

    private fun hideLoadingAndNetError() {
        noNetView?.hide()
        layout_load?.show()
    }

    /**
     * verifyType 1 is handled as a restore and every other value as a purchase. On code 0 it acks
     * the purchase, writes the new user_power into the stored auth bean and posts UserPowerEvent.
     * The cast needs a stored AuthModel, because a null result makes the cast throw.
     */
    internal suspend fun doPayVerify(
        sub: Boolean,
        purchaseToken: String,
        productId: String,
        verifyType: Int,
        googleAckModel: GoogleAckModel
    ) {
        val response = requestApi { payVerify(purchaseToken, productId, verifyType) }
        if (response.exception == null) {
            LogUtils.logInfo("$logTag payVerify $purchaseToken $productId $verifyType")
            dismissLoadingDialog()
            if (response.code == 0) {
                handleGoogleAck(googleAckModel)
                val authModel =
                    MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java) as AuthModel
                authModel.user_power = response.data?.user_power
                MmkvUtils.getInstance().put("auth_bean_key", authModel)
                EventBusUtils.post(UserPowerEvent(response.data?.user_power?.power_type))
                // Chains a one-time restore after a subscription restore. resumeOneTimePro clears
                // subscriptionFlow, so the chain stops after one step.
                if (verifyType == 1 && subscriptionFlow) {
                    resumeOneTimePro()
                }
                if (verifyType == 1) {
                    reportResumeBuySucceed()
                    showTipDialog(R.string.tip_restore_purchases_succeed, R.string.tip_restore_purchases_succeed)
                } else {
                    logEvent("Subscribe_buy_Succeed", productId)
                    Analytics.report(AppContext.getInstance().context, "Subscribe_buy_Succeed")
                }
                // For a new promotional subscription, the time spent is promotion_time minus the
                // seconds left on vip_item. For example, 3600 minus 1,200,000 ms / 1000 gives
                // 2400. Goods use countDownMillis the same way. A stored promotion_time of 0 skips
                // the report.
                if (sub) {
                    if (verifyType == 0 && promotionProducts.keys.contains(productId)) {
                        val promoTime = MmkvUtils.getInstance().getLong("promotion_time", 0L)
                        if (promoTime != 0L) {
                            val spendTime = (promoTime - vip_item.getLeftTime() / 1000).toInt()
                            val confirmChangeEvent = ConfirmChangeEvent()
                            confirmChangeEvent.setType(1)
                            confirmChangeEvent.setItemId(productId)
                            confirmChangeEvent.setChangeTime(spendTime)
                            Analytics.reportConfirmChange(confirmChangeEvent)
                        }
                    }
                } else if (verifyType == 0 && goodsProducts.keys.contains(productId)) {
                    val promoTime = MmkvUtils.getInstance().getLong("promotion_time", 0L)
                    if (promoTime != 0L) {
                        val spendTime = (promoTime - countDownMillis / 1000).toInt()
                        val confirmChangeEvent = ConfirmChangeEvent()
                        confirmChangeEvent.setType(2)
                        confirmChangeEvent.setItemId(productId)
                        confirmChangeEvent.setChangeTime(spendTime)
                        Analytics.reportConfirmChange(confirmChangeEvent)
                    }
                    // After a goods purchase it goes back to the regular page: it shows loading,
                    // stops the countdown, sets pageType to 0 and reloads the promotion. Unless a
                    // free trial is active, it also posts VipEvent(1).
                    layout_load?.show()
                    countDownTimer?.cancel()
                    countDownTimer = null
                    pageType = 0
                    commonInAction()
                    if (!freeTrial) {
                        EventBusUtils.post(VipEvent(1))
                    }
                }
                val userPower = response.data?.user_power
                if (userPower != null && userPower.power_type == 1) {
                    showVipUi(response.data?.user_power)
                }
                EventBusUtils.post(ScanEvent(0))
            } else if (sub) {
                showSubscribeFailDialog()
            } else {
                showErrorDialog(R.string.vip_txt_buyproticketfail)
            }
        }
        // A request exception is handled here and only closes the loading dialog.
        response.catchException {
            dismissLoadingDialog()
        }
    }
}
