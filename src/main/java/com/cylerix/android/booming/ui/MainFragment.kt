/*
 * Hosts the home screen with two tabs, the template list and the user's projects, switched by
 * hiding and showing two child fragments placed in the activity's fragment manager, plus an add
 * button that asks for storage permission before opening the media picker. On start it reads
 * persisted flags and counters through MmkvUtils to decide whether to pop VIP purchase sheets,
 * pages the style list from the API into the database through the activity-scoped MainVM,
 * refreshes the stored subscription state and reports project count changes. EventBus subscribers,
 * registered in initView and unregistered in onDestroy, let other screens switch tabs, trigger
 * purchase prompts or reload styles. Most prompts set a persisted flag when shown so they appear
 * only once.
 */
package com.cylerix.android.booming.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.ClickUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PermissionsHelper
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.model.AuthModel
import com.cylerix.android.booming.api.model.UserPowerModel
import com.cylerix.android.booming.api.model.UserStatus
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.StyleId
import com.cylerix.android.booming.dialog.RetainPayDialog
import com.cylerix.android.booming.dialog.VipDialog
import com.cylerix.android.booming.event.HomeEvent
import com.cylerix.android.booming.event.MemoryEvent
import com.cylerix.android.booming.event.PayEvent
import com.cylerix.android.booming.event.PushActionEvent
import com.cylerix.android.booming.event.RefreshEvent
import com.cylerix.android.booming.event.StatusEvent
import com.cylerix.android.booming.event.UpdateEvent
import com.cylerix.android.booming.event.VersionEvent
import com.cylerix.android.booming.model.UserPowerOutModel
import com.cylerix.android.booming.ui.setting.GuideFragment
import com.cylerix.android.booming.ui.setting.SetActivity
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.showExportDialog
import com.cylerix.android.booming.viewmodel.MainVM
import analytics.sdk.event.core.AppLogger
import analytics.sdk.event.core.Analytics
import dorberio.MyVideosEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment() {
    /**
     * Tab index of the template list; it is also the tab shown first by initView and is compared
     * against projectIndex in showFragment.
     */
    private var templateIndex = 0
    val logTag: String = "MainFragment "
    private val projectIndex = 1
    /**
     * The child currently visible, so showFragment can hide it before showing the next one; null
     * until the first showFragment call.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Created lazily once, so the same instances are added in addFragments and later shown or
     * hidden by showFragment.
     */
    private val templateFragment by lazy { TemplateFragment() }
    private val myProjectFragment by lazy { MyProjectFragment() }
    /**
     * Holds the coroutine of the most recent loadStyleList call; each follow-up page replaces it,
     * and loadStyleList checks it before requesting the next page.
     */
    var styleJob: Job? = null
        private set
    /**
     * Gathers every style item received by loadStyleList during this fragment's lifetime; reloads
     * through PayEvent append again rather than replace.
     */
    private val styleIdList = arrayListOf<StyleId>()
    /**
     * Scoped to the activity, so the same MainVM instance is shared with the host activity and its
     * other fragments.
     */
    private val viewModelLazy: MainVM by activityViewModels()

    override fun onDestroy() {
        // Pairs with the register call in initView; it runs in onDestroy rather than
        // onDestroyView, so subscribers can still receive events while the view is gone.
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }


    override fun isLazyLoad(): Boolean {
        return false
    }

    /**
     * Sets up the screen in a fixed order: registers for events, marks the template tab as
     * selected, adds both children before showing one, and only then runs the purchase prompt
     * checks.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        LogUtils.logDebug("LifeCycle MainFragment initView $savedInstanceState")
        EventBusUtils.register(this)
        val window = requireActivity().window
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Stays null when the fragment has no context, in which case the title keeps its default
        // font.
        val typeface = context?.let { Typeface.createFromAsset(it.assets, "font/TypoPRO-Rubik-Regular.ttf") }

        typeface?.let {
            requireView().findViewById<TextView>(R.id.tv_title).typeface = it
        }

        // The selected state of tab_main is read later by the VIP and help icon handlers to decide
        // which tab is active.
        requireView().findViewById<AppCompatTextView>(R.id.tab_main).isSelected = true
        requireView().findViewById<AppCompatTextView>(R.id.tab_mine).isSelected = false
        // Must run before showFragment, because showFragment only hides and shows fragments that
        // have already been added.
        addFragments()
        showFragment(templateIndex)
        requireView().findViewById<ImageView>(R.id.ic_other)
            .setImageResource(R.drawable.ic_svg_help)
        lazyLoad()
        // checkFirstPay needs has_tasted_price to be true and checkTaste needs it to be false, so
        // at most one of the two can show a sheet during a single initView.
        checkFirstPay()
        checkTaste()

    }

    /**
     * Shows the first-pay VIP sheet only for a user who has no VIP, has already tasted the price,
     * has not paid or seen this prompt, and whose free export count reached the second threshold;
     * for example, with a threshold of 3 and a stored count of 3 the sheet shows, the pop flag is
     * set and the count is reset to 0, so later calls are blocked by the pop flag.
     */
    private fun checkFirstPay() {
        if (!MmkvUtils.getInstance().getBoolean("has_bought_vip", false)) {
            if (MmkvUtils.getInstance().getBoolean("has_tasted_price", false)) {
                if (!MmkvUtils.getInstance().getBoolean("has_first_pay", false)) {
                    if (!MmkvUtils.getInstance().getBoolean("has_first_pay_pop", false)) {
                        if (MmkvUtils.getInstance().getInt("free_user_export_time", 0) >= ConfigUtils.getExportCountsForFree2()) {
                            VipFragment().show(
                                requireActivity(),
                                "vipfragment_first_pay",
                                R.anim.in_bottom,
                                R.anim.out_bottom
                            )
                            MmkvUtils.getInstance().setValue("has_first_pay_pop", true)
                            MmkvUtils.getInstance().saveValue("free_user_export_time", 0)
                            LogUtils.logDebug("OpenVipFragment MainFragment checkFirstPay 7")
                        }
                    }
                }
            }
        }
    }

    /**
     * The stored count is read on the calling thread, while the database count is read on the IO
     * dispatcher; the event is reported only when the two differ, for example stored 4 and
     * database 5 reports "5" and stores 5, and with the default of 0 a user with no projects
     * reports nothing.
     */
    private fun checkProjectNum() {
        val upProjectNum = MmkvUtils.getInstance().getInt("my_project_num", 0)
        lifecycleScope.launch(Dispatchers.IO) {
            val projectNum = BoomingDB.getInstance().projectDao().getProjectCount()
            if (projectNum != upProjectNum) {
                val myVideosEvent = MyVideosEvent()
                myVideosEvent.setVideoNum(projectNum.toString())
                Analytics.report(myVideosEvent)
                MmkvUtils.getInstance().saveValue("my_project_num", projectNum)
            }
        }
    }


    /**
     * Uses the activity's supportFragmentManager, so both children live beside this fragment in
     * the activity; an index other than the two tab indices only hides the current child and
     * leaves currentFragment pointing at it.
     */
    private fun showFragment(index: Int) {
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        currentFragment?.let {
            transaction.hide(it)
        }

        if (index == templateIndex) {
            transaction.show(templateFragment)
            currentFragment = templateFragment
        } else if (index == projectIndex) {
            transaction.show(myProjectFragment)
            currentFragment = myProjectFragment
        }
        transaction.commit()
    }

    /**
     * Both children go into R.id.layout_frame under fixed tags, so showFragment can later switch
     * between them by hiding and showing alone.
     */
    private fun addFragments() {
        val fm = requireActivity().supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.add(R.id.layout_frame, templateFragment, "templateFragment")
        transaction.add(R.id.layout_frame, myProjectFragment, "myProjectFragment")
        transaction.commit()
        transaction.hide(myProjectFragment)
    }

    override fun initListeners() {
        // Each tab click updates both tabs' selected state, the right-hand icon and the title,
        // then switches child and posts a StatusEvent code; 0 and 1 are the tabs, and 2, 3 and 4
        // are used by the add, VIP and help actions below.
        requireView().findViewById<AppCompatTextView>(R.id.tab_main).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.tab_main).isSelected = true
            requireView().findViewById<AppCompatTextView>(R.id.tab_mine).isSelected = false
            requireView().findViewById<ImageView>(R.id.ic_other)
                .setImageResource(R.drawable.ic_svg_help)
            requireView().findViewById<TextView>(R.id.tv_title)
                .setText(R.string.booming_app_name)
            showFragment(templateIndex)
            EventBusUtils.post(StatusEvent(0))
        }
        requireView().findViewById<AppCompatTextView>(R.id.tab_mine).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.tab_main).isSelected = false
            requireView().findViewById<AppCompatTextView>(R.id.tab_mine).isSelected = true
            requireView().findViewById<ImageView>(R.id.ic_other)
                .setImageResource(R.drawable.ic_svg_set)
            requireView().findViewById<TextView>(R.id.tv_title)
                .setText(R.string.text_my_projects)
            showFragment(projectIndex)
            EventBusUtils.post(StatusEvent(1))
        }

        requireView().findViewById<FrameLayout>(R.id.ly_tab_add).setOnClickListener {
            // Without storage permission it requests it with request code 1;
            // onRequestPermissionsResult handles that code and opens the picker when the
            // permission is granted.
            if (!PermissionsHelper.hasPermissions(context)) {
                ActivityCompat.requestPermissions(
                    requireActivity(), arrayOf<String>(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1
                )
            } else {
                EventBusUtils.post(StatusEvent(2))
                MediaSelectorV2Activity.launch(requireContext(), "from_home")
            }
        }

        requireView().findViewById<ImageView>(R.id.ic_vip).setOnClickListener {
            EventBusUtils.post(StatusEvent(3))
            // The third argument is "Home" or "Myworks" depending on which tab is selected, read
            // from tab_main's selected state.
            VipFragment().show(
                requireActivity(),
                "VipFragment",
                if (requireView().findViewById<AppCompatTextView>(R.id.tab_main).isSelected) "Home" else "Myworks",
                R.anim.in_bottom,
                R.anim.out_bottom
            )
        }

        // The same icon has two meanings that match the drawable the tab handlers set: help on the
        // template tab, and settings on the project tab.
        requireView().findViewById<ImageView>(R.id.ic_other).setOnClickListener {
            if (requireView().findViewById<AppCompatTextView>(R.id.tab_main).isSelected) {
                EventBusUtils.post(StatusEvent(4))
                reportEvent("Home_Help_Show", "Home")
                GuideFragment()
                    .enableReturnToMain()
                    .show(
                        requireActivity(),
                        "guide_fragment",
                        R.anim.right_in,
                        R.anim.right_out
                    )
            } else {
                startActivity(SetActivity::class.java)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1, the storage request from the add button, is handled, and only the
        // first result decides whether the picker opens.
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                EventBusUtils.post(StatusEvent(2))
                MediaSelectorV2Activity.launch(requireContext(), "from_home")
            } else {
                if (permissions.isNotEmpty()) {
                    // A true rationale means the user denied without choosing never to be asked
                    // again, so only a log is written; otherwise the request can no longer be
                    // shown, and showExportDialog is displayed instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            permissions[0]
                        )
                    ) {
                        LogUtils.logDebug("onRequestPermissionsResult 授权请求被拒绝")
                    } else {
                        LogUtils.logDebug("onRequestPermissionsResult 授权请求被拒绝  且不再提醒 ")
                        showExportDialog(requireActivity())
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doPushAction(pushEvent: PushActionEvent) {
        // performClick runs the whole tab listener, so the title, icon and StatusEvent(0) change
        // exactly as for a user tap on the template tab.
        if (pushEvent.getAction() == "3") {
            requireView().findViewById<AppCompatTextView>(R.id.tab_main).performClick()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun firstPayPop(ryEvent: HomeEvent) {
        //清除粘性事件
        EventBusUtils.removeStickyEvent(HomeEvent::class.java)
        // The sticky copy is removed before this check, so a user with first_pay_forever set gets
        // no sheet and the event is not delivered again on a later registration.
        if (MmkvUtils.getInstance().getBoolean("first_pay_forever", false)) {
            return
        }
        VipFragment().show(
            requireActivity(),
            "vipfragment_first_pay",
            R.anim.in_bottom,
            R.anim.out_bottom
        )
        LogUtils.logDebug("OpenVipFragment MainFragment firstPayPop 4")
        // Setting has_first_pay_pop makes checkFirstPay skip its own first-pay sheet from then on.
        MmkvUtils.getInstance().setValue("has_first_pay_pop", true)
    }

    /**
     * Set by tastePop and consumed in onResume, so the taste sheet appears when the fragment next
     * resumes instead of at the moment the event arrives.
     */
    private var isTastePopPrepare: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tastePop(upEvent: UpdateEvent) {
        isTastePopPrepare = true
        //清除粘性事件
        EventBusUtils.removeStickyEvent(UpdateEvent::class.java)
    }

    override fun onResume() {
        super.onResume()
        if (isTastePopPrepare) {
            // The flag is cleared before the sheet is shown, so one UpdateEvent yields at most one
            // sheet across repeated resumes.
            isTastePopPrepare = false;
            VipFragment().show(
                requireActivity(),
                "vipfragment_taste",
                R.anim.in_bottom,
                R.anim.out_bottom
            )

            LogUtils.logDebug("OpenVipFragment MainFragment onResume 3")
            MmkvUtils.getInstance().setValue("has_tasted_price_pop", true)
            // Resets the free export counter in the same way checkTaste does after its sheet.
            MmkvUtils.getInstance().saveValue("free_user_export_time", 0)

        }
    }

    /**
     * Shows the taste-price sheet for a user who has no VIP, has not tasted the price and has not
     * seen this prompt, once the free export count reaches the first threshold; the shown flag and
     * the counter reset then stop it from appearing again.
     */
    private fun checkTaste() {
        if (!MmkvUtils.getInstance().getBoolean("has_bought_vip", false)) {
            //未订阅用户
            if (!MmkvUtils.getInstance().getBoolean("has_tasted_price", false)) {
                //没尝鲜过
                if (!MmkvUtils.getInstance().getBoolean("has_tasted_price_pop", false)) {
                    if (MmkvUtils.getInstance().getInt("free_user_export_time", 0) >= ConfigUtils.getExportCountsForFree()) {
                        VipFragment().show(
                            requireActivity(),
                            "vipfragment_taste",
                            R.anim.in_bottom,
                            R.anim.out_bottom
                        )

                        MmkvUtils.getInstance().setValue("has_tasted_price_pop", true)
                        MmkvUtils.getInstance().saveValue("free_user_export_time", 0)
                        LogUtils.logDebug("OpenVipFragment MainFragment checkTaste 6")
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retainToPay(memoryEvent: MemoryEvent) {
        LogUtils.logDebug("retainToPay")
        // RetainPayDialog is shown only while has_tasted_dialog_pop reads false.
        if (!MmkvUtils.getInstance().getBoolean("has_tasted_dialog_pop", false)) {
            RetainPayDialog().show(parentFragmentManager, "")
            MmkvUtils.getInstance().setValue("has_tasted_dialog_pop", false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun templateRec(versionEvent: VersionEvent) {
        LogUtils.logDebug("templateRecTabEvent")
        // Switches to the template tab through the tab listener, then posts RefreshEvent(1) on the
        // bus.
        requireView().findViewById<AppCompatTextView>(R.id.tab_main).performClick()
        EventBusUtils.post(RefreshEvent(1))
    }

    override fun initData() {
        LogUtils.logDebug("$logTag initData")
        // Style paging resumes from the cursor stored in get_style_time, which starts at 0 when
        // nothing has been stored yet.
        loadStyleList(MmkvUtils.getInstance().getLong("get_style_time", 0L))
        checkUserPower()
        checkProjectNum()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadRes(payEvent: PayEvent) {
        // A PayEvent restarts style paging from the stored cursor, and the new items are added to
        // styleIdList on top of the earlier ones.
        loadStyleList(MmkvUtils.getInstance().getLong("get_style_time", 0L))
    }

    /**
     * Requests pages of up to 50 styles starting at nextPos and merges them into the database;
     * when the database has no styles the whole page is inserted, and otherwise each item is
     * inserted when its id is unknown and inserted again when a stored row with the same id has an
     * older update_time, for example stored id 7 at time 100 and received id 7 at time 120.
     */
    private fun loadStyleList(nextPos: Long) {
        styleJob =
            lifecycleScope.launch(Dispatchers.Main) {
                val templateInfoRep =
                    requestApi { getStyleList(nextPos, 50) }
                try {
                    if (templateInfoRep.code == 0) {

                        if (!templateInfoRep.data?.list.isNullOrEmpty()) {
                            val styleIdInDbList = viewModelLazy.getAllStyleId()
                            val stylesIdList = viewModelLazy.getAllStyleIds().orEmpty()
                            if (styleIdInDbList.isNullOrEmpty()) {
                                // 数据库为空，插入所有的样式
                                Log.e(logTag, "数据库为空，插入所有的样式")
                                viewModelLazy.insertStyleList(templateInfoRep.data?.list)
                            } else {
                                for (item in templateInfoRep.data!!.list) {

                                    // id不存在则插入
                                    if (!stylesIdList.contains(item.id)) {
                                        viewModelLazy.insertStyleId(item)
                                        Log.e(logTag, "插入新增的样式")
                                    }

                                    styleIdInDbList.forEach {
                                        // id相同，且更新时间较新，更新数据库的字段
                                        if (item.id == it.id
                                            && item.update_time > it.update_time
                                        ) {
                                            viewModelLazy.insertStyleId(item)
                                            Log.e(logTag, "更新了样式")
                                        }
                                    }
                                }
                            }
                            styleIdList.addAll(templateInfoRep.data!!.list)
                        }
                        // end equal to 0 means more pages follow: the next_time cursor is stored
                        // and the next page is requested from it, for example a reply with
                        // next_time 500 stores 500 and asks again from 500; any other reply stores
                        // its final cursor, or 0 when the reply has no data.
                        if (templateInfoRep.data != null && templateInfoRep.data!!.end == 0) {
                            MmkvUtils.getInstance()
                                .storeValue("get_style_time", templateInfoRep.data!!.next_time)
                            // The chain of page requests stops once the lifecycle scope cancels
                            // this coroutine.
                            if (styleJob != null && styleJob!!.isActive) {
                                loadStyleList(templateInfoRep.data!!.next_time)
                            }
                        } else {
                            MmkvUtils.getInstance().storeValue(
                                "get_style_time",
                                templateInfoRep.data?.next_time ?: 0L
                            )
                        }
                    }
                } catch (exception: Exception) {
                    // Merge errors are reported through AppLogger and end the paging chain without
                    // updating the stored cursor.
                    AppLogger.log(Throwable("MainFragment loadStyle e:$exception"))
                }
            }
    }

    /**
     * Fetches the user's power from the server and continues only on a successful reply with a
     * stored auth; it calls AuthHelper.initUserStatus only when the subscription status changed,
     * then saves the new power into the auth before choosing which dialogs or sheets to show.
     */
    private fun checkUserPower() {
        lifecycleScope.launch(Dispatchers.Main) {
            val rep = requestApi { getUserPower() }
            if (rep.exception == null && rep.code == 0) {
                val auth: AuthModel = AuthHelper.getAuth() ?: return@launch
                if (auth.user_power?.subscription_status != (rep.data as UserPowerOutModel?)?.user_power?.subscription_status) {
                    AuthHelper.initUserStatus()
                }
                auth.user_power = (rep.data as UserPowerOutModel?)?.user_power
                AuthHelper.setAuth(auth)

                showSubscribeState(context, auth.user_power)
                // Status 8 shows the expiry sheet once, controlled by expire_show_vip, which
                // defaults to true; every other status may show the startup sheet once to a
                // non-VIP user through first_show_vip.
                if (auth.user_power?.subscription_status == 8) {
                    if (MmkvUtils.getInstance()
                            .getBoolean("expire_show_vip", true)
                    ) {
                        VipFragment().show(
                            requireActivity(),
                            "vipFragment_expire",
                            "ExpireDialog",
                            R.anim.in_bottom,
                            R.anim.out_bottom
                        )
                        MmkvUtils.getInstance().setValue("expire_show_vip", false)
                        LogUtils.logDebug("OpenVipFragment checkUserPower 1")
                    }
                } else {
                    if (MmkvUtils.getInstance().getBoolean("first_show_vip", true)) {
                        if (!AuthHelper.isVip()) {
                            VipFragment().show(
                                requireActivity(),
                                "VipFragment",
                                "Sartup",
                                R.anim.in_bottom,
                                R.anim.out_bottom
                            )
                            MmkvUtils.getInstance().setValue("first_show_vip", false)
                            LogUtils.logDebug("OpenVipFragment checkUserPower 2")
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据订阅状态弹出对应的提示弹框，每种提示只弹一次
     */
    private fun showSubscribeState(context: Context?, it: UserPowerModel?) {
        // The per-dialog flags are persisted as one UserStatus object that starts as all zeros
        // when nothing is stored; each branch shows its dialog only while its flag is not 1 and
        // then sets it to 1, and the object is written back after every call.
        val userStatus = MmkvUtils.getInstance().getParcelable(
            "user_status", UserStatus::class.java
        ) as UserStatus? ?: UserStatus(0, 0, 0, 0, 0)
        // expire_reason 1, meaning a login on another device, is checked first, so it takes
        // precedence over any subscription status.
        if (it?.expire_reason == 1) {
            // 同账户多设备登录
            if (userStatus.signOut != 1 && context != null) {
                showSignOutDialog(
                    R.string.tip_another_login,
                    R.string.tip_vip_another_restore,
                    R.string.text_continue_subscribe
                )
                userStatus.signOut = 1
            }
        } else if (it?.subscription_status == 5) {
            if (userStatus.extend_limit != 1 && context != null) {
                trackEvent("Subscribe_Grace_Dialog_Show")
                showSubscribeDialog(
                    5,
                    context,
                    R.string.text_subscribe_abnormal,
                    R.string.tip_subscribe_abnormal, null
                )
                userStatus.extend_limit = 1
            }
        } else if (it?.subscription_status == 6) {
            if (userStatus.keep != 1) {
                val getAuth = AuthHelper.getUserPower()
                // expire_time is multiplied by 1000 to give the milliseconds millis2String
                // expects; when no power is stored, the message uses an empty string for the date.
                var endTime =
                    getAuth?.expire_time?.let { com.blankj.utilcode.util.TimeUtils.millis2String(it * 1000) }
                        ?: ""
                if (context != null) {
                    trackEvent("Subscribe_Preserve_Dialog_Show")
                    showSubscribeDialog(
                        6, context, R.string.text_subscribe_expired, 0,
                        context.resources.getString(R.string.tip_subscribe_suspend, endTime)
                    )
                    // The keep flag is set only when a context exists, so a call without a context
                    // leaves it at 0 and the dialog can show on a later call.
                    userStatus.keep = 1
                }
            }
        } else if (it?.subscription_status == 7) {
            if (userStatus.pause != 1) {
                val getAuth = AuthHelper.getUserPower()
                var endTime =
                    getAuth?.expire_time?.let { com.blankj.utilcode.util.TimeUtils.millis2String(it * 1000) }
                        ?: ""
                if (context != null) {
                    trackEvent("Subscribe_Pause_Dialog_Show")
                    showSubscribeDialog(
                        7, context, R.string.text_subscribe_suspend, 0,
                        context.resources.getString(R.string.tip_subscribe_suspend, endTime)
                    )
                    userStatus.pause = 1
                }
            }
        } else if (it?.subscription_status == 9) {
            if (userStatus.cancel != 1) {
                // This event is tracked before the context check, unlike the other branches, so it
                // is reported even when no dialog can be shown.
                trackEvent("Subscribe_Cancel_Dialog_Show")
                val getAuth = AuthHelper.getUserPower()
                var endTime =
                    getAuth?.expire_time?.let { com.blankj.utilcode.util.TimeUtils.millis2String(it * 1000) }
                        ?: ""
                if (context != null) {
                    showSubscribeDialog(
                        9, context, R.string.text_subscribe_canceled, 0,
                        context.resources.getString(R.string.tip_subscribe_canceled, endTime)
                    )
                    userStatus.cancel = 1
                }
            }
        }
        // setValue stores the UserStatus under the same key it was read from, keeping any flags
        // set above for the next call.
        MmkvUtils.getInstance().setValue(
            "user_status",
            userStatus
        )
    }

    /**
     * Builds a VipDialog from string resources; its action callback opens the VIP purchase sheet.
     */
    private fun showSignOutDialog(@StringRes title: Int, @StringRes content: Int, @StringRes tip: Int) {
        VipDialog()
            .configureWithContentRes(
                title,
                content,
                tip
            ) {
                VipFragment().show(
                    requireActivity(),
                    "VipFragment",
                    R.anim.in_bottom,
                    R.anim.out_bottom
                )
                LogUtils.logDebug("OpenVipFragment MainFragment VipSignOutDialog 5")
            }.show(parentFragmentManager, "")
    }


    /**
     * Uses the content resource when it is non-zero and otherwise the preformatted text, which the
     * calls for statuses 6, 7 and 9 always supply; both forms track the click by status and open
     * the store's subscription management page.
     */
    private fun showSubscribeDialog(
        status: Int, context: Context,
        @StringRes title: Int, @StringRes content: Int, text: String?
    ) {
        if (content != 0) {
            VipDialog().configureWithContentRes(
                title, content, R.string.text_restore_purchases
            ) {
                trackResumeClick(status)
                ClickUtils.openUrl(context, "https://play.google.com/store/account/subscriptions")
            }.show(parentFragmentManager, "")
        } else {
            VipDialog().configure(
                title, text!!, R.string.text_restore_purchases
            ) {
                trackResumeClick(status)
                ClickUtils.openUrl(context, "https://play.google.com/store/account/subscriptions")
            }.show(parentFragmentManager, "")
        }
    }

    /**
     * Maps the status codes used by showSubscribeState to click event names; any other code
     * reports nothing.
     */
    private fun trackResumeClick(status: Int) {
        when (status) {
            5 -> trackEvent("Subscribe_Grace_Dialog_Resume_Click")
            6 -> trackEvent("Subscribe_Preserve_Dialog_Resume_Click")
            7 -> trackEvent("Subscribe_Pause_Dialog_Resume_Click")
            9 -> trackEvent("Subscribe_Cancel_Dialog_Resume_Click")
        }
    }
}
