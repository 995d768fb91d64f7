/*
 * Runs the settings screen: it shows the user's package state, reloads the saved tags and opens
 * the feedback, guide, about, industry and Instagram pages, and it restores purchases. A restore
 * starts from the resume button. That tap sets oneTimeProPending, checks the network, shows the
 * shared loading dialog and launches resumePayActionBody. doPayAction passes the flag to
 * VipManager.payOrder. doPayVerify checks each purchase with the server. When the code is 0, it
 * acknowledges the purchase, writes the new user_power into the stored auth model and posts
 * VipEvent and UserPowerEvent. A type 1 verification made while the flag is set then chains
 * resumeOneTimePro. The fragment listens on EventBus from onViewCreated until onDestroy.
 */
package com.cylerix.android.booming.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.BaseResponse
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.SaveTagDaoUtils
import com.cylerix.android.booming.dialog.LoadingDialog
import com.cylerix.android.booming.dialog.VipDialog
import com.cylerix.android.booming.event.TaskEvent
import com.cylerix.android.booming.event.UserPowerEvent
import com.cylerix.android.booming.event.VipEvent
import com.cylerix.android.booming.model.UserPowerOutModel
import com.cylerix.android.booming.ui.IndustryFragment
import com.cylerix.android.booming.util.setThrottledClickListener
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.VideoShareUtils
import com.cylerix.android.booming.utils.VipManager
import com.cylerix.android.baseui.BaseFragment
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.syvitia.paysdk.base.PayCompany
import com.syvitia.paysdk.base.PayTypeDetail
import com.syvitia.paysdk.core.model.GoogleAckModel

import kotlinx.android.synthetic.main.fragment_set.*

import analytics.sdk.event.core.Analytics
import app.pay.core.PayManager as PayCenter
import common.ui.dialog.helper.DialogHelper

import java.util.Locale

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetFragment : BaseFragment() {
    /**
     * acknowledgePurchase checks a SKU against these two lists to pick its acknowledge type, and
     * inAppIds is also the product list for the one-time restore.
     */
    val subsIds = ArrayList<String>()
    val inAppIds = ArrayList<String>()
    private val productIds = ArrayList<String>()
    /**
     * Holds the one shared progress dialog. Null means it was never built or was dismissed, so
     * showPayDialog builds a new one.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onSetupTitle() {
        super.onSetupTitle()
        activityHelper.setPageTitle(getString(R.string.text_settings))
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_set
    }


    /**
     * Clearing the reference after dismissing lets the next showPayDialog build a fresh dialog. On
     * a null dialog this only resets the field.
     */
    fun dismissPayDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showPayDialog() {
        // A dialog is built only while the fragment has a context. Outside touches don't cancel
        // it, so it stays up until dismissPayDialog.
        if (loadingDialog == null && context != null) {
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        loadingDialog?.show()
    }

    override fun onDestroy() {
        // Pairs with the registration in onViewCreated, and TaskEvent no longer reaches updateTab
        // after this.
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val logTag: String = "SetFragment"
    /**
     * Back closes the whole hosting activity rather than popping the navigation stack, and
     * returning true marks the press as handled.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }


    override fun initData() {
        // The tag state loads on the IO dispatcher inside lifecycleScope, so the work is cancelled
        // with the fragment's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) { loadTagState() }
    }

    /** Called by checkSaveTagChanged when the saved tags carry another language's names. */
    internal fun invokeChangeLang() {
        lifecycleScope.launch(Dispatchers.IO) { ChangeLangTask(this@SetFragment).run() }
    }

    internal fun changeLang() {
        LogUtils.logDebug("localLanguage ChangeLanguageEvent")
        lifecycleScope.launch(Dispatchers.IO) {
            val list = Ref.ObjectRef<List<SaveTag>?>()
            // Queries the tags saved under the device's current language code, for example "en".
            list.element = SaveTagDaoUtils.instance.queryLanguage(Locale.getDefault().language)
            val saveTags = Ref.ObjectRef<List<SaveTag>>()
            // distinctBy keeps the first tag for each tag_id; a null query result becomes an
            // empty list.
            saveTags.element = list.element?.distinctBy { it.tag_id }?.toMutableList() ?: ArrayList()
            // lifecycleScope launches on the main dispatcher by default, and changeLangTags
            // touches tag_layout, so it has to run there.
            lifecycleScope.launch { changeLangTags(this@SetFragment, saveTags, list) }
        }
    }

    private fun resumePayAction() {
        // Offline taps only show a toast, and no loading dialog is shown.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error)
            return
        }
        showPayDialog()
        lifecycleScope.launch { resumePayActionBody() }
    }

    /**
     * Stays true from the resume tap until resumeOneTimePro clears it. doPayVerify reads it to
     * decide whether a type 1 verification chains the one-time restore.
     */
    internal var oneTimeProPending = false
    override fun initListeners() {
        // The throttled listener stops repeated taps from starting overlapping restores. The flag
        // is set before the restore begins so payOrder sees it.
        tv_resume.setThrottledClickListener {
            Analytics.onEvent("Set_ResumeBuy_Click")
            oneTimeProPending = true
            resumePayAction()
        }

        tv_feedback.setOnClickListener {
            Analytics.onEvent("Set_Feedback_Click")
            startActivity(Intent(requireActivity(), FeedbackActivity::class.java))
        }

        tv_guide.setOnClickListener {
            logEventWithValue("Home_Help_Show", "Setting")
            findNavController().navigate(R.id.action_set_fragment_to_guide_fragment)
        }
        tv_about.setOnClickListener {
            Analytics.onEvent("Set_Aboutus_Click")
            findNavController().navigate(R.id.action_set_fragment_to_about_fragment)
        }

        // Opens IndustryFragment over this screen, sliding in and out from the bottom.
        tag_layout.setOnClickListener {
            val industryFragment = IndustryFragment()
            industryFragment.showWithAnim(activity, "industryfragment_from_set", R.anim.in_bottom, R.anim.out_bottom)
        }

        ic_ins.setOnClickListener {
            Analytics.onEvent("Set_Instagram_Attention_Click")
            VideoShareUtils.openInstagram(resources.getString(R.string.instagram_profile_id), requireContext())
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, and any TaskEvent reloads the tag
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTab(event: TaskEvent) {
        initData()
    }

    /**
     * The dialog is shown under an empty tag in the child fragment manager.
     */
    internal fun showNoticeDialog(titleResId: Int, contentResId: Int) {
        VipDialog().setTitleAndContentRes(titleResId, contentResId)
                .show(childFragmentManager, "")
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        EventBusUtils.register(this)

        // When getUserPower returns null, the package texts stay unset and the pay button gets no
        // listener.
        AuthHelper.getUserPower()?.apply {
            package_state.text = getPackageInfo(requireContext())
            package_tip.text = getPackageTip(requireContext())
            pay_action.setOnClickListener(VipClickListener(this, this@SetFragment))
        }
    }

    internal fun requestPaySdk(productIds: ArrayList<String>, productTypeList: ArrayList<String>) {
        // The pay client checks the owned purchases and hands the ones it repaired (none when
        // nothing is owned) to RequestPaySdkCallback, which verifies them and then restores.
        val isCallback = Ref.BooleanRef()
        // With no Google client, the method returns without setting any callback.
        val sdk = PayCenter.instance.getClient(PayCompany.GOOGLE.id) ?: return
        sdk.setCallback(RequestPaySdkCallback(this, productIds, productTypeList, sdk, isCallback))
    }


    internal fun doPayAction(activity: Activity, list: List<String>) {
        if (!NetworkUtils.isConnected()) {
            dismissPayDialog()
            ToastUtils.showShort(R.string.network_error)
            return
        }
        // The restore runs the subscriptions first (the flag the resume button sets) and then,
        // from resumeOneTimePro with the flag cleared, the one-time products.
        VipManager.payOrder(activity, true, oneTimeProPending, "productId", list, DoPayActionCallback(this))
    }

    private fun acknowledgePurchase(ackModel: GoogleAckModel) {
        // The acknowledge type comes from where the SKU appears. inAppIds is checked first, so a
        // SKU in both lists is consumed, and a SKU in neither list is acknowledged as a
        // non-consumable in-app item.
        PayCenter.instance.getClient(PayCompany.GOOGLE.id)?.ackPurchase(when {
            inAppIds.contains(ackModel.sku) -> PayTypeDetail.INAPP_CONSUME
            subsIds.contains(ackModel.sku) -> PayTypeDetail.SUBS
            else -> PayTypeDetail.INAPP_NON_CONSUME
        }, ackModel)
    }

    internal suspend fun doPayVerify(token: String, orderId: String, type: Int, ackModel: GoogleAckModel) {
        val response: BaseResponse<UserPowerOutModel> = requestApi {
            payVerifyRequest(this, token, orderId, type)
        }
        // A null exception means the request completed. Code 0 is success, any other code shows
        // the failure dialog, and a failed request only dismisses the loading dialog through
        // catchException.
        if (response.exception == null) {
            LogUtils.logInfo(logTag + " payVerify " + token + " " + orderId + " " + type)
            dismissPayDialog()
            if (response.code == 0) {
                acknowledgePurchase(ackModel)
                // update user_power
                var authBean = MmkvUtils.getInstance().getParcelable("auth_bean_key", AuthModel::class.java) as AuthModel
                authBean.user_power = response.data?.user_power
                MmkvUtils.getInstance().setValue("auth_bean_key", authBean)

                EventBusUtils.post(VipEvent(response.data?.user_power?.power_type))
                logEvent("Set_ResumeBuy_Success")

                // Example: a subscription verification arrives with type 1 while the flag is true,
                // so the in-app restore starts. That restore clears the flag, so its own
                // verifications don't chain again.
                if (type == 1 && oneTimeProPending) {
                    resumeOneTimePro()
                }

                EventBusUtils.post(UserPowerEvent(0))
            } else {
                showErrorDialog(R.string.vip_txt_buyproticketfail)
            }
        }
        response.catchException {
            dismissPayDialog()
        }
    }

    internal fun resumeOneTimePro() {
        LogUtils.logDebug("$logTag resumeOneTimePro")
        // The flag is cleared before doPayAction, so this second payOrder call receives false and
        // doPayVerify won't re-enter here.
        oneTimeProPending = false
        activity?.let {
            doPayAction(it, inAppIds)
        }
    }


    internal fun showErrorDialog(@StringRes errorRes: Int) {
        // A detached fragment shows no dialog.
        if (context == null) {
            return
        }
        val dialog = DialogHelper.createConfirmDialog(
                context,
                resources.getString(errorRes),
                R.string.text_confirm,
                DismissClickListener.DISMISS_LISTENER
        )
        // Only the confirm button closes the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
