/*
 * Hosts the app's single root screen, chosen from stored consent and industry flags, and routes
 * what happens around it: push jumps from the launch or a new intent, update checks,
 * crash-recovery prompts and back presses. initView registers the EventBus subscriber and home-key
 * receiver and adds the root fragment, then initData runs the update check, the push jump and a
 * one-time local asset copy plus recovery check on IO. onDestroy undoes both registrations. Home
 * data loads when an AdEvent arrives or when loadHomeDataOf is called. getAllTemplates pages
 * server templates into the database, keyed by the stored get_templates_time.
 */
package com.cylerix.android.booming.ui

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.cylerix.android.base.utils.AndroidQUriUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseActivity
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.dialog.VersionUpdateDialog
import com.cylerix.android.booming.event.AdEvent
import com.cylerix.android.booming.event.CodeEvent
import com.cylerix.android.booming.event.FinishVideoEditEvent
import com.cylerix.android.booming.event.JumpEvent
import com.cylerix.android.booming.event.PushActionEvent
import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.receiver.HomeWatcherReceiver
import com.cylerix.android.booming.reminder.UpdateReminder
import com.cylerix.android.booming.ui.setting.GuideFragment
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.RemoteConfigUtils
import com.cylerix.android.booming.utils.ReviewUtil
import com.cylerix.android.booming.viewmodel.MainVM
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.common.AppConfig
import com.blankj.utilcode.util.NetworkUtils
import analytics.sdk.event.core.Analytics
import dorberio.PushOpenEvent
import vendor.duid.core.DuidUtil
import kotlinx.coroutines.MainScope
import com.cylerix.android.booming.ui.loadHomeData as loadAllHomeData
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    /**
     * Read from the "first_show_vip" key in initView, true when the key has never been stored.
     */
    internal var firstShowVip = false
    /**
     * The root fragment held under tag "single"; lateinit, so reading it before initFragment has
     * run throws.
     */
    private lateinit var fragment: Fragment
    internal var pendingJump = ""
    /**
     * Lazy so the same receiver instance is registered in initView and unregistered in onDestroy.
     */
    private val mHomeWatcherReceiver by lazy {
        HomeWatcherReceiver()
    }
    val logTag = "MainActivity"

    /**
     * Activity-scoped view model that getAllTemplates uses for every template read and write.
     */
    internal val mainVM: MainVM by viewModels()
    /**
     * The three root candidates are lazy, so only the one chooseAndAddFragment picks is ever
     * built.
     */
    private val welcomeFragment by lazy {
        WelcomeFragment()
    }
    private val mainFragment by lazy {
        MainFragment()
    }
    private val industryFragment by lazy {
        IndustryFragment()
    }
    /**
     * One lazily built dialog that checkUpdate fills with version info before showing.
     */
    private val updateDialog by lazy {
        VersionUpdateDialog()
    }

    /**
     * Tags of VIP pages that onBackPressed closes ahead of every other back handling;
     * "vipFragment_push" is the tag pushJump uses.
     */
    private val fragmentTags = arrayOf("VipFragment", "vipFragment_expire", "vipFragment_push", "vipFragment_retain", "vipfragment_taste", "vipfragment_first_pay", "vipfragment_detail")

    override fun getLayoutId(): Int = R.layout.activity_main
    override fun initData() {
        // Written on every launch, not only the first.
        MmkvUtils.getInstance().set("need_load_other_res", true)
        checkUpdate()
        pushJump(intent)

        // On the first launch the "local" assets are copied to the download directory and the flag
        // is cleared afterwards, so a process killed mid-copy repeats it next time; recoveryCheck
        // runs on every launch either way.
        lifecycleScope.launch(Dispatchers.IO) {
            val firstInitLocal: Boolean = MmkvUtils.getInstance().get("first_init_local", true)
            if (firstInitLocal) {
                AndroidQUriUtils.copyToDownload(
                    this@MainActivity, "local", Constant.downloadDir
                ) {
                }
                MmkvUtils.getInstance().set("first_init_local", false)
            }
            recoveryCheck()
        }
    }

    override fun initListeners() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        firstShowVip = MmkvUtils.getInstance().get("first_show_vip", true)
        LogUtils.logDebug("LifeCycle MainActivity initView $savedInstanceState")
        EventBusUtils.register(this)
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(mHomeWatcherReceiver, intentFilter)
        // The listener passed here is what later calls loadHomeDataOf.
        DuidUtil.init(this, DuidListener(this))
        initFragment(savedInstanceState)
    }

    /**
     * On a fresh start a root fragment is always added; after recreation the fragment manager has
     * already restored the "single" fragment, so adding again would stack a second one, and a new
     * one is added only if none was restored.
     */
    fun initFragment(savedInstanceState: Bundle?) {
        val fm = this.supportFragmentManager
        val ft = fm.beginTransaction()
        if (null == savedInstanceState) {
            chooseAndAddFragment(ft)
        } else {
            val hairFragment: Fragment? = fm.findFragmentByTag("single")
            if (hairFragment == null) {
                chooseAndAddFragment(ft)
            } else {
                fragment = hairFragment
                LogUtils.logDebug("LifeCycle MainActivity findbytag $fragment")
            }
        }
    }

    /**
     * Decision: no consent gives WelcomeFragment; consent, guide switch off and no industry chosen
     * gives IndustryFragment; every other consented case gives MainFragment. Example: is_agree
     * true, switch off, had_chosen_industry false picks IndustryFragment.
     */
    private fun chooseAndAddFragment(ft: FragmentTransaction) {

        fragment = if (MmkvUtils.getInstance().get("is_agree", false)) {
            if (RemoteConfigUtils.isFirstStartGuideSwitchOff()) {
                if (!MmkvUtils.getInstance().get("had_chosen_industry", false)) {
                    industryFragment
                } else {
                    mainFragment
                }
            } else {
                mainFragment
            }
        } else {
            welcomeFragment
        }
        // Tag "single" is what initFragment looks up after recreation.
        ft.add(
            R.id.nav_host_fragment, fragment, "single"
        )
        LogUtils.logDebug("LifeCycle MainActivity addfragment $fragment")
        ft.commit()
    }

    private fun loadHomeData() {
        // lifecycleScope cancels the load if the activity is destroyed first.
        lifecycleScope.launch {
            // The body is LoadHomeData.kt's: config, promotion, and on a first run the tags, home
            // tabs, tab template ids and templates.
            loadAllHomeData()
        }
    }

    companion object {
        /**
         * Starts the home data load of the given activity (DuidListener, once auth is done).
         */
        fun loadHomeDataOf(activity: MainActivity) {
            activity.loadHomeData()
        }
    }

    /**
     * time is the point after which templates are requested. A request exception returns without
     * storing a time; a nonzero code posts CodeEvent(4) and returns. A non-empty list is saved in
     * full on first entry or when the database holds none, otherwise merged record by record.
     */
    internal suspend fun getAllTemplates(time: Long) {
        val response = requestApi { requestAllTemplates(time) }
        if (response.exception != null) {
            response.catchException {}
            return
        }
        if (response.code != 0) {
            EventBusUtils.post(CodeEvent(4))
            response.catchException { }
            return
        }
        if (response.data?.list?.isNotEmpty() == true) {
            if (MmkvUtils.getInstance().get("first_come_in", true)) {
                // 首次进入插入数据
                mainVM.saveAllTemplates(response.data!!.list)
            } else {
                // Stored records carrying template_id and update_time, compared with the server
                // list below.
                val idsInDb = mainVM.getAllTemplateId()

                // Template ids used only for the membership test that decides whether a server
                // template is new.
                val ids = mainVM.getAllTemplateIds()

                if (idsInDb.isNullOrEmpty()) {
                    LogUtils.logDebug("$logTag 数据库为空，插入所有的样式")
                    mainVM.saveAllTemplates(response.data!!.list)
                } else {
                    // A server template is inserted when its id is unknown, and inserted again
                    // when a stored record with the same id has an older update_time. Example:
                    // stored id 7 at 100, server id 7 at 120 leads to insertTemplateId.
                    response.data!!.list.forEach {
                        if (!ids.contains(it.template_id)) {
                            mainVM.insertTemplateId(it)
                            LogUtils.logDebug("$logTag 插入新增的样式")
                        }
                        idsInDb.forEach { templateId ->
                            if (it.template_id == templateId.template_id) {
                                if (it.update_time > templateId.update_time) {
                                    mainVM.insertTemplateId(it)
                                    LogUtils.logDebug("$logTag 更新了样式")
                                }
                            }
                        }
                    }
                }
            }

        }
        // end == 1 marks the last page: its next_time becomes the starting point of the next run
        // and TypeEvent(4) announces that templates are complete.
        if (response.data?.end == 1) {
            LogUtils.logDebug(
                "GET_TEMPLATES_TIME mainActivity end == 1 ${
                    response.data?.next_time!!
                }"
            )
            MmkvUtils.getInstance().storeValue(
                "get_templates_time", response.data!!.next_time
            )
            EventBusUtils.post(TypeEvent(4))
        } else {
            LogUtils.logDebug(
                "GET_TEMPLATES_TIME mainActivity end != 1 ${
                    response.data?.next_time
                }"
            )
            val nextTime = response.data?.next_time ?: return
            MmkvUtils.getInstance().storeValue(
                "get_templates_time", nextTime
            )
            // Pages are fetched by recursion: each call asks for templates after the previous
            // next_time, and the value is stored first so an interrupted run resumes there. A
            // missing next_time stops paging here instead of restarting from 0.
            getAllTemplates(nextTime)
        }
        // Runs only after every deeper page call has returned, so the last page finishes first.
        response.catchException {
        }
    }

    override fun initTitle() {}

    /**
     * Back order: any visible VIP page, then industry pages opened from home or settings, the
     * guide, the share preview, and only then the debug-mode path or review dialog and finish.
     */
    override fun onBackPressed() {
        var hasHandle = false
        // Every tag is checked even after a match; userReturned is set before the page closes.
        fragmentTags.forEach {
            if (supportFragmentManager.findFragmentByTag(it) != null) {
                if (supportFragmentManager.findFragmentByTag(it)!!.isVisible) {
                    hasHandle = true
                    VipFragment.userReturned = true
                    (cuttrentFragment as BaseFragment).closePage()
                }
            }
        }
        if (hasHandle) {
            return
        }
        if (supportFragmentManager.findFragmentByTag("industryfragment_from_home") != null) {
            if (supportFragmentManager.findFragmentByTag("industryfragment_from_home")!!.isVisible) {
                (cuttrentFragment as BaseFragment).closePage()
                return
            }
        }
        if (supportFragmentManager.findFragmentByTag("industryfragment_from_set") != null) {
            if (supportFragmentManager.findFragmentByTag("industryfragment_from_set")!!.isVisible) {
                (cuttrentFragment as BaseFragment).closePage()
                return
            }
        }
        if (supportFragmentManager.findFragmentByTag("guide_fragment") != null) {
            if (supportFragmentManager.findFragmentByTag("guide_fragment")!!.isVisible) {
                (cuttrentFragment as GuideFragment).closePage()
                return
            }
        }
        if (supportFragmentManager.findFragmentByTag("share_preview_fragment_from_project_menu") != null) {
            if (supportFragmentManager.findFragmentByTag("share_preview_fragment_from_project_menu")!!.isVisible) {
                (cuttrentFragment as BaseFragment).closePage()
                return
            }
        }
        if (AppConfig.isDebugMode) {
            lifecycleScope.launch {
                // PayFailBackCheck.kt: the pay-fail report, then the finish.
                reportPayFailOnBack()
            }
        } else {
            // A true result keeps the activity open, so one back press first dismisses the review
            // dialog and the next one finishes.
            if (!ReviewUtil.dismissReviewDialog()) {
                finishActivity()
            }
        }
    }

    internal fun finishActivity() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in initView.
        unregisterReceiver(mHomeWatcherReceiver)
        EventBusUtils.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishVideoEditEvent(event: FinishVideoEditEvent) {
        // The sticky event is removed after the review request, so this handler acts on it once.
        ReviewUtil.requestReview(this, 3)
        EventBusUtils.removeStickyEvent(FinishVideoEditEvent::class.java)
    }

    override fun onNewIntent(intent: Intent?) {
        // Without setIntent, getIntent keeps returning the launch intent; only pushJump sees this
        // new one.
        super.onNewIntent(intent)
        intent?.let {
            pushJump(it)
        } // 获得最新的intent并用处理其中的意图
        // Re-runs the recovery check on IO for every new intent.
        lifecycleScope.launch(Dispatchers.IO) {
            recoveryCheck()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeKey(event: JumpEvent) {
        LogUtils.logDebug("BgCb HomeKeyClickEvent")
    }

    /**
     * Reads jump_page, jump_param1 and push_id from the extras; missing extras or a missing
     * jump_page do nothing but log.
     */
    private fun pushJump(intent: Intent?) {
        intent?.extras?.let {
            val jumpPage = it.getString("jump_page")
            val jumpParams1 = it.getString("jump_param1")
            val pushId = it.getString("push_id")
            jumpPage?.let { jumpType ->

                when (jumpType) {
                    "1" -> {
                        // The sheet uses tag "vipFragment_push", one of fragmentTags, so back
                        // closes it.
                        VipFragment().show(
                            this,
                            "vipFragment_push",
                            R.anim.in_bottom,
                            R.anim.out_bottom
                        )
                        LogUtils.logDebug("OpenVipFragment MainAct PCM 2")
                        // The analytics event and PushActionEvent follow only when jump_param1 is
                        // present; PushOpenEvent needs a non-empty push id as well.
                        jumpParams1?.apply {
                            // 打开Vip数据上报
                            LogUtils.logVerbose(TAG, "PushManage pushJump: pushid is $pushId")
                            if (TextUtils.isEmpty(pushId)) {
                                LogUtils.logVerbose(TAG, "PushManage pushJump: pushId is null or ''")
                            } else {
                                Analytics.logEvent(PushOpenEvent.withPushId(pushId!!))
                            }
                            EventBusUtils.post(PushActionEvent(jumpType, jumpParams1, pushId))
                        }
                    }
                    "3" -> {
                        jumpParams1?.let { jumpParam ->
                            LogUtils.logVerbose(TAG, "PushManage pushJump: action=$jumpPage  jumpParam=$jumpParam  pushId=$pushId")
                            // Launched in CoroutineScopes.scope instead of lifecycleScope, so the
                            // action is not cancelled with this activity.
                            CoroutineScopes.scope.launch {
                                postPushAction(jumpType, jumpParam, pushId)
                            }
                        }
                    }
                    "0", "2" -> {

                    }
                    else -> {}
                }
            }

            LogUtils.logVerbose(TAG, "PushManage openNewTab jump_type is $jumpPage  jumpParam is $jumpParams1")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each fragment in fragments receives the result as well.
        fragments.forEach {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun agree(event: AdEvent) {
        // An AdEvent starts the same home data load as loadHomeDataOf.
        loadHomeData()
    }

    /**
     * Called on IO from initData and onNewIntent. It takes the last project in ascending order
     * whose isFirstCreated is true and shows the recovery dialog on the main thread through
     * MainScope, since dialogs cannot be shown from IO.
     */
    private suspend fun recoveryCheck() {
        val projectDao = BoomingDB.instance.projectDao()
        val project =
            projectDao.getAllProjectsAsc()?.findLast { it.isFirstCreated }
        if (project != null) {
            MainScope().launch {
                showRecoveryDialog(project)
            }
        }
    }

    /**
     * Runs only after consent and with a network connection; a failed request changes nothing.
     * When update is 1 the red point is set. forceUpdate 0 stops there, with no reminder or
     * dialog; remindType 1 shows the reminder, otherwise it is hidden; forceUpdate 2 always shows
     * the dialog, and any other value shows it unless versionId is in "ignore_version". Example:
     * forceUpdate 1 with an ignored versionId shows no dialog.
     */
    private fun checkUpdate() {
        if (MmkvUtils.getInstance().get("is_agree", false)) {
            if (!NetworkUtils.isConnected()) {
                return
            }
            lifecycleScope.launch {
                val response = requestApi { checkVersion() }
                if (response.exception != null) {
                    return@launch
                }
                response.data?.let { data ->
                    if (1 == data.update) {
                        MmkvUtils.getInstance().set("update_is_show_red_point", true)
                        data.info?.let { versionInfo ->
                            if (versionInfo.forceUpdate == 0) return@launch
                            if (versionInfo.remindType == 1) {
                                UpdateReminder.show(0, versionInfo.forceUpdate)
                            } else {
                                UpdateReminder.hide()
                            }
                            val ignoreVersions = MmkvUtils.getInstance().getStringSet("ignore_version")
                            LogUtils.logDebug("$ignoreVersions  || versionInfo.versionId=${versionInfo.versionId}  versionInfo.forceUpdate =${versionInfo.forceUpdate}")
                            if (versionInfo.forceUpdate == 2) {
                                // The version info is handed over before the dialog fragment is
                                // displayed.
                                updateDialog.show(versionInfo)
                                updateDialog.show(supportFragmentManager, VersionUpdateDialog::class.java.name)
                            } else if (!ignoreVersions.contains(versionInfo.versionId)) {
                                updateDialog.show(versionInfo)
                                updateDialog.show(supportFragmentManager, VersionUpdateDialog::class.java.name)
                            }
                        }
                    } else {
                        // No update available: reminder and red point are both cleared.
                        UpdateReminder.hide()
                        MmkvUtils.getInstance().set("update_is_show_red_point", false)
                    }
                }
            }
        }
    }
}
