/*
 * Drives the home template screen: it loads tabs, tag-to-template relations and the template
 * catalogue from the server or the local database through TemplateVM, then shows the selected
 * tab's templates in a two-column grid. Request outcomes arrive as bus events that set the four
 * flags of homeReqType, 1 on success and 0 on failure. Once tags, home tabs and relations are all
 * at 1, the stored tabs are built; failures fall back to database checks or the error view. Tab
 * selection ends in onTabClick, which picks the list by tab type, swaps the exclusive child
 * fragment in or out and reports the previous tab's exposure. Shared state such as tabList,
 * tabIdMap, templatesByTag and localDataLoading is also read and written by the task helpers this
 * fragment passes itself to.
 */
package com.cylerix.android.booming.ui

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.base.utils.PlaceholderUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.api.apiService
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.HomeTab
import com.cylerix.android.booming.database.TabIdAndTemplateId
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.database.UpdateRecommendDuration
import com.cylerix.android.booming.dialog.TemplateChooseDialog
import com.cylerix.android.booming.event.AdEvent
import com.cylerix.android.booming.event.CodeEvent
import com.cylerix.android.booming.event.HomeReqType
import com.cylerix.android.booming.event.PayEvent
import com.cylerix.android.booming.event.ProgressEvent
import com.cylerix.android.booming.event.PushActionEvent
import com.cylerix.android.booming.event.RefreshEvent
import com.cylerix.android.booming.event.StatusEvent
import com.cylerix.android.booming.event.TabVisibilityEvent
import com.cylerix.android.booming.event.TaskEvent
import com.cylerix.android.booming.event.TemplateIdsEvent
import com.cylerix.android.booming.event.TypeEvent
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.utils.RemoteConfigUtils
import com.cylerix.android.booming.utils.TimeUtils
import com.cylerix.android.booming.viewmodel.TemplateVM
import com.cylerix.android.booming.widget.templatetab.TemplateTabItem
import com.cylerix.android.booming.widget.templatetab.TemplateTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.shimmer.ShimmerFrameLayout
import analytics.sdk.event.core.Analytics
import dorberio.TagBrowseEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TemplateFragment : BaseFragment(), TemplateTabLayout.OnTabClickListener {

  /**
   * Inflated from its ViewStub by showTemplateShimmer and null until the first call, so
   * hideShimmer does nothing before then.
   */
  private var shimmerStubView: View? = null
  private var recommendShimmer: ShimmerFrameLayout? = null
  private var templateShimmer: ShimmerFrameLayout? = null
  /**
   * Set in initView; the safe calls make setList a no-op before then.
   */
  private var templateAdapter: TemplateAdapter? = null
  /**
   * True while the exclusive child fragment is visible; homeBottomClick and onTabClick read it to
   * decide whether to forward visibility and hide the child.
   */
  private var exclusiveFragmentShown = false
  private var childFragment: BaseFragment? = null
  val logTag = "TemplateFragment "
  /**
   * Maps a tab id (the tag_id of a relation entry) to its ordered templates. It is rebuilt by
   * initTemplates and loadFirstInTemplates, and read by onTabClick for tabs of types other than 0
   * to 3 and by reportTabExposure.
   */
  internal val templatesByTag = HashMap<Int, List<TemplateId>>()
  /**
   * Insertion order follows tabList, so doPushAction can use a key's position as the tab index.
   */
  internal val tabIdMap = linkedMapOf<Int, HomeTab>()
  internal val tabList = arrayListOf<HomeTab>()
  /**
   * Backing list handed to TemplateAdapter in initView; later setList calls replace the adapter's
   * data.
   */
  private val displayTemplates = arrayListOf<TemplateId>()
  /**
   * The full catalogue, shown as it is for type 0 tabs and filtered to free templates for type 3.
   */
  private var allTemplates = arrayListOf<TemplateId>()
  /**
   * Filled by initRecommendData, shown on type 1 tabs, and walked in onPause to raise the
   * recommendation scopes.
   */
  private val recommendTemplates = arrayListOf<TemplateId>()
  /**
   * Holds indices 0..7, added in initView; both shimmer grids show one placeholder per entry.
   */
  private val shimmerPlaceholders = arrayListOf<Int>()
  internal val viewModelLazy = activityViewModels<TemplateVM>()
  private val templateDialog by lazy { TemplateChooseDialog() }
  /**
   * Holds the per-request status flags (tagStatus, homeTabStatus, relationStatus, templatesStatus)
   * and tabsLoaded. The bus handlers and reloadData write them; the check methods read them.
   */
  private val homeReqType by lazy {
    HomeReqType()
  }
  /**
   * Set by loadLocalData. While true, a tab with an empty list shows the shimmer instead of an
   * empty grid, and initTemplates hands off to initTemplatesOnLocalLoad.
   */
  internal var localDataLoading = false
  /**
   * Set when getAllTemplates inserts a new template or one whose update_time changed; together
   * with reload, it makes the last page rebuild the tabs.
   */
  private var templatesUpdated = false
  /**
   * Set once initRecommendData has selected the recommend tab; after that, later runs refresh the
   * tab only when it shows fewer than 20 items.
   */
  internal var tabSwitchPending = false
  /**
   * Guards initRecommendData against overlapping runs, and tells onTabClick and onPause that the
   * recommend list is still being built.
   */
  private var recommendLoading = false
  internal var errorView: View? = null

  /**
   * Runs after a template request failure. For every request whose flag is still 0, it checks
   * whether the database already holds that data and shows the error view at the first empty one.
   * If the template request failed, the stored catalogue must hold at least 30 entries: 25 stored
   * templates give the error view, while 30 let the stored tabs load.
   */
  private fun checkAllTemplateRes() {
    lifecycleScope.launch(Dispatchers.Main) {
      if (homeReqType.tagStatus == 0) {
        val tagInds = viewModelLazy.value.getIndustryTagIds()
        if (tagInds.isNullOrEmpty()) {
          LogUtils.logDebug(logTag + " checkAllTemplateRes tag showNetWorkError")
          showNetWorkError()
          return@launch
        }
      }

      if (homeReqType.homeTabStatus == 0) {
        val tabs = viewModelLazy.value.getDbHomeTabs()
        if (tabs.isNullOrEmpty()) { // hometab空，没法获取数据
          LogUtils.logDebug(logTag + " checkAllTemplateRes hometab showNetWorkError")
          showNetWorkError()
          return@launch
        }
      }

      if (homeReqType.relationStatus == 0) {
        val tabids = viewModelLazy.value.getTabIdAndTemplateIds()
        if (tabids.isNullOrEmpty()) { // 没配置，不请求模板
          LogUtils.logDebug(logTag + " checkAllTemplateRes relation showNetWorkError")
          showNetWorkError()
          return@launch
        }
      }

      // A successful template request skips the count check.
      if (homeReqType.templatesStatus != 0) {
        hideErrorView()
        loadDbTab()
        return@launch
      }
      val dbLists = viewModelLazy.value.getTemplatesCount()
      if (dbLists < 30) { // 全量模板，至少30个
        LogUtils.logDebug(logTag + " checkAllTemplateRes gettemps showNetWorkError")
        showNetWorkError()
        return@launch
      }
      hideErrorView()
      loadDbTab()
    }
  }

  /**
   * Runs once all four requests report success. After 800 ms it checks at most one database
   * fallback, for the first of tag, home tab or relation whose flag is 0. Then, on the very first
   * launch only, it clears first_come_in and groups the templates by tab.
   */
  private fun checkTabRes() {
    lifecycleScope.launch(Dispatchers.Main) {
      delay(800)
      if (homeReqType.tagStatus == 0) {
        val tagInds = viewModelLazy.value.getIndustryTagIds()
        if (tagInds.isNullOrEmpty()) {
          LogUtils.logDebug(logTag + " checkTabRes 1 showNetWorkError")
          showNetWorkError()
          return@launch
        }
      } else if (homeReqType.homeTabStatus == 0) {
        val tabs = viewModelLazy.value.getDbHomeTabs()
        if (tabs.isNullOrEmpty()) { // hometab空，没法获取数据
          LogUtils.logDebug(logTag + " checkTabRes 2 showNetWorkError")
          showNetWorkError()
          return@launch
        }
      } else if (homeReqType.relationStatus == 0) {
        val tabsI = viewModelLazy.value.getTabIdAndTemplateIds()
        if (tabsI.isNullOrEmpty()) { // 没配置，不请求模板
          LogUtils.logDebug(logTag + " checkTabRes 3 showNetWorkError")
          showNetWorkError()
          return@launch
        }
      }

      LogUtils.logDebug(logTag + " 拉到所有的模版了")

      // The default of true makes this branch run only until first_come_in is stored as false,
      // either here or in getAllTemplates.
      if (MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
        MmkvUtils.getInstance().setValue("first_come_in", false)
        LogUtils.logDebug("loadTagAndRelation checkTabRes")
        loadTagAndRelation(true)
      }
    }
  }

  private fun hideErrorView() {
    errorView?.apply {
      hide(this)
    }
  }

  /**
   * Stops and hides only the per-tab shimmer; the first-load recommend shimmer is handled by
   * stopShimmer.
   */
  private fun hideShimmer() {
    templateShimmer?.stopShimmer()
    shimmerStubView?.run {
      hide(this)
    }
  }

  /**
   * Builds recommendTemplates from every industry tag: each tag's top ids come first, then enough
   * sorted ids to make ten. It runs on the main scope, so the view model calls complete in order;
   * a second call while one is running returns at once.
   */
  internal fun initRecommendData() {
    if (recommendLoading) { // 防止重复执行
      return
    }
    lifecycleScope.launch(Dispatchers.Main) {
      recommendLoading = true
      recommendTemplates.clear()
      LogUtils.logDebug("recommendTemplates begin >>> size${recommendTemplates.size}")
      val tempRecommendIds = arrayListOf<Int>()
      val indusIds = viewModelLazy.value.getIndustryTagIds() as ArrayList<Int>
      val allIds = viewModelLazy.value.getSaveIndustryIds() as ArrayList<Int>
      // Forms the union with saved industries first: saved [3, 5] and industry tags [5, 7] leave
      // indusIds as [7] and allIds as [3, 5, 7].
      indusIds.removeAll(allIds)
      allIds.addAll(indusIds)
      allIds.forEachIndexed { _, tagId ->
        val tempTop = viewModelLazy.value.getRecommendTopByIndustryId(tagId)
        if (!tempTop.isNullOrEmpty()) {
          // drop duplicate ids while keeping their order
          val distinctTop = LinkedHashSet<Int>(tempTop.size)
          distinctTop.addAll(tempTop)
          (tempTop as ArrayList<Int>).apply {
            clear()
            addAll(distinctTop)
          }
        }
        // Each industry gets ten slots, less its distinct top ids: top [4, 4, 9] becomes [4, 9]
        // and asks for 8 sorted ids.
        val count = if (tempTop.isNullOrEmpty()) {
          10
        } else {
          10 - tempTop.size
        }
        val templateIds = viewModelLazy.value.getRecommendSortByIndustryId(tagId, count)
        // Ids with no stored template are skipped, so an industry can contribute fewer than ten
        // entries.
        tempTop?.forEach {
          val template = viewModelLazy.value.getTemplateById(it)
          if (template != null) {
            recommendTemplates.add(template)
            tempRecommendIds.add(template.template_id)
          }
        }
        templateIds?.forEach {
          val template = viewModelLazy.value.getTemplateById(it)
          if (template != null) {
            recommendTemplates.add(template)
            tempRecommendIds.add(template.template_id)
          }
        }
      }
      recommendLoading = false
      // Once tabs exist, the recommend tab (type 1) is refreshed if it is the current one; an
      // out-of-range position falls back to tab 0. An empty result returns before the scope and
      // sticky steps below.
      if (tabList.isNotEmpty()) {
        if (recommendTemplates.isEmpty()) {
          return@launch
        }
        if (currentTabPosition >= tabList.size) {
          currentTabPosition = 0
        }
        val currentTab = tabList[currentTabPosition]
        // On the first run the tab is selected through the layout's listener, so onTabClick shows
        // the new list; tabSwitchPending then records that this was done.
        if (currentTab.type == 1 && !tabSwitchPending) {
          val tabLayout = requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout)
          tabLayout.setCurrentTab(currentTabPosition)
          tabLayout.getData()?.let {
            if (currentTabPosition < it.size) {
              tabLayout.listener?.onTabClick(it[currentTabPosition], currentTabPosition)
            }
          }
          tabSwitchPending = true
        } else if (currentTab.type == 1) {
          hideShimmer()
          LogUtils.logDebug("$logTag initRecommendData again ${templateAdapter?.data?.size}")
          // Later runs re-select the tab only when the grid holds fewer than 20 items, for example
          // after it showed a partial list.
          if ((templateAdapter?.data?.size ?: 0) < 20) {
            val tabLayout = requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout)
            tabLayout.setCurrentTab(currentTabPosition)
            tabLayout.getData()?.let {
              tabLayout.listener?.onTabClick(it[currentTabPosition], currentTabPosition)
            }
          }
        }
      }

      // Passes the ids kept in this run to the view model's clearRecommendScope.
      viewModelLazy.value.clearRecommendScope(tempRecommendIds)

      // Posts at most the first two recommended templates as a sticky TemplateIdsEvent, so
      // subscribers that register later still receive them. Nothing is posted when the list is
      // empty.
      arrayListOf<TemplateId>().let { list ->
        list.clear()
        if (recommendTemplates.isNotEmpty()) {
          list.add(recommendTemplates.first())
          if (recommendTemplates.size > 1) {
            list.add(recommendTemplates[1])
          }
          EventBusUtils.postSticky(TemplateIdsEvent(list))
        }
      }
    }
  }

  /**
   * Rebuilds the tabs from the database without the type 6 entries, selects the first tab, and
   * then fills its data through prepareTabData. An empty table shows the error view instead.
   */
  private fun loadDbTab() {
    lifecycleScope.launch(Dispatchers.Main) {
      val tabs = viewModelLazy.value.getDbHomeTabs()
      if (tabs.isNullOrEmpty()) { // hometab空，没法获取数据
        LogUtils.logDebug(logTag + " loadDbTab showNetWorkError")
        showNetWorkError()
        return@launch
      }
      tabList.clear()
      tabList.addAll(tabs.filter { it.type != 6 })
      buildTabs(0)
      prepareTabData()
    }
  }

  /**
   * Fetches the first-run templates and builds the tab bar from them without going through the
   * database. Each tab gets its own templates, newest publish_time first.
   */
  internal fun loadFirstInTemplates() {
    lifecycleScope.launch(Dispatchers.Main) {
      val response = requestApi {
        apiService.getFirstTemplates()
      }
      // Only a response with no exception and code 0 is used; the failure path goes to
      // catchException below.
      if (response.exception == null && response.code == 0) {
        val templateList = response.data?.list
        templateList?.let { allTemplates.addAll(it) }
        val entries = arrayListOf<TemplateTabItem>()
        tabList.forEach { entry ->
          templatesByTag[entry.id] = templateList!!.filter { it.tag_id == entry.id }.sortedByDescending {
            it.publish_time
          }
          // Until the user has picked an industry, a type 2 tab is labelled with "+" followed by
          // the your-industries string.
          if (entry.type == 2 && !MmkvUtils.getInstance().getBoolean(
              "user_chosen_industry", false
            )
          ) {
            entries.add(TemplateTabItem(entry.id, "+${getString(R.string.text_your_industries)}", false).apply {
              type = entry.type
            })
          } else {
            entries.add(TemplateTabItem(entry.id, entry.name, false).apply {
              type = entry.type
            })
          }
          tabIdMap[entry.id] = entry
        }
        requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout).setTabs(entries, this@TemplateFragment)
        // Selects the first tab, which calls onTabClick, then hides the recommend shimmer and
        // shows the content group.
        setTabPresent(0)
        stopShimmer()
      }
      response.catchException { }
    }
  }

  /**
   * Used on later launches only; the first launch returns here and waits for the network. It sets
   * localDataLoading and builds the tabs from the database the same way loadDbTab does.
   */
  private fun loadLocalData() {
    if (MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
      return
    }
    LogUtils.logDebug("$logTag loadLocalData")
    localDataLoading = true
    lifecycleScope.launch(Dispatchers.Main) {
      val tabs = viewModelLazy.value.getDbHomeTabs()
      if (tabs.isNullOrEmpty()) {
        LogUtils.logDebug("$logTag loadLocalData showNetWorkError")
        showNetWorkError()
        return@launch
      }
      tabList.clear()
      tabList.addAll(tabs.filter { it.type != 6 })
      buildTabs(0)
      prepareTabData()
    }
  }

  private fun prepareTabData() {
    lifecycleScope.launch(Dispatchers.IO) {
      // TemplateFragmentPrepareTabData.kt: the saved industries' tabs joined in, then the first-run
      // templates or the stored ones.
      prepareTabData(this@TemplateFragment)
    }
  }

  /**
   * Retry path. It fetches, one after another, each of tags, home tabs and relations whose flag is
   * still 0, storing the result and setting the flag to 1 on a non-empty success. Only when all
   * three flags are 1 are the stored tabs shown and, if needed, the catalogue fetch resumed.
   * Otherwise, or on any exception, the error view is shown again.
   */
  internal fun reloadData() {
    hideErrorView()
    showShimmer()
    lifecycleScope.launch(Dispatchers.Main) {
      try {
        LogUtils.logDebug("$logTag reloadData token ${AuthHelper.getToken().isNotEmpty()}")
        // The requests below need a token, so a missing one is fetched first. Each async is
        // awaited at once, so every call finishes before the next one starts.
        if (AuthHelper.getToken().isEmpty()) {
          val authFetch = async { AuthHelper.auth() }
          authFetch.await()
          LogUtils.logDebug("$logTag reloadData token ${AuthHelper.getToken().isNotEmpty()}")
        }
        val styles = viewModelLazy.value.getAllStyleId()
        // If no style ids are stored, a PayEvent is posted for other listeners.
        if (styles.isNullOrEmpty()) {
          EventBusUtils.post(PayEvent())
        }
        LogUtils.logDebug("$logTag reloadData homeTab " + homeReqType.homeTabStatus)
        if (homeReqType.homeTabStatus == 0) {
          val tabsFetch = async { apiService.getHomeTagList() }
          val tabsResponse = tabsFetch.await()
          LogUtils.logDebug("TemplateFragment reloadData getHomeTagList ${tabsResponse.code}")
          if (tabsResponse.code == 0) {
            val tabs = tabsResponse.data?.list
            if (!tabs.isNullOrEmpty()) {
              homeReqType.homeTabStatus = 1
              viewModelLazy.value.insertHomeTabs(tabs)
              tabList.clear()
              tabList.addAll(tabs.filter { it.type != 6 })
            }
          }
        }
        if (homeReqType.tagStatus == 0) {
          val tagFetch = async { apiService.getTags() }
          val tagResponse = tagFetch.await()
          LogUtils.logDebug("$logTag reloadData getTags ${tagResponse.code}")
          if (tagResponse.code == 0) {
            val tags = tagResponse.data?.list
            if (!tags.isNullOrEmpty()) {
              homeReqType.tagStatus = 1
              viewModelLazy.value.insertTags(tags)
            }
          }
        }

        if (homeReqType.relationStatus == 0) {
          val tabIdsFetch = async { apiService.getTagAndTemplateIds() }
          val tabIdsResponse = tabIdsFetch.await()
          LogUtils.logDebug("$logTag reloadData getTagAndTemplateIds ${tabIdsResponse.code}")
          if (tabIdsResponse.code == 0) {
            val tabids = tabIdsResponse.data?.list
            if (!tabids.isNullOrEmpty()) {
              homeReqType.relationStatus = 1
              viewModelLazy.value.insertTabIdAndTemplateId(tabids)
            }
          }
        }

        LogUtils.logDebug("$logTag reloadData tag${homeReqType.tagStatus} tab${homeReqType.homeTabStatus} rela${homeReqType.relationStatus}")
        if (homeReqType.tagStatus != 1
          || homeReqType.homeTabStatus != 1
          || homeReqType.relationStatus != 1
        ) {
          LogUtils.logDebug("$logTag reloadData showNetWorkError")
          showNetWorkError()
          return@launch
        }

        loadDbTab()

        // The catalogue resumes from the stored position, which is 0 on the very first fetch.
        if (homeReqType.templatesStatus == 0) {
          val time = MmkvUtils.getInstance().getLong("get_templates_time", 0L)
          getAllTemplates(time, false)
        }
      } catch (e: Exception) {
        // a failure while reloading shows the error view again
        LogUtils.logDebug("$logTag reloadData failed showNetWorkError")
        showNetWorkError()
      }
    }
  }

  /**
   * Inflates the recommend ViewStub once and keeps the view, because a ViewStub can be inflated
   * only once. Later calls just show it again and restart the animation; its grid has two columns
   * of placeholders.
   */
  private fun showShimmer() {
    if (recommendStubView == null) {
      recommendStubView = requireView().findViewById<ViewStub>(ViewIds.view_stub_template).inflate()
      recommendShimmer = recommendStubView?.findViewById(R.id.layout_shimmer)
      recommendStubView?.findViewById<RecyclerView>(R.id.recycle_shimmer)?.let {
        it.layoutManager = GridLayoutManager(context, 2)
        it.adapter = ShimmerAdapter(shimmerPlaceholders)
      }
    }

    recommendStubView?.let { show(it) }
    // 启动模版闪烁效果
    recommendShimmer?.startShimmer()
  }

  /**
   * Goes through the main scope so it can be called from IO coroutines; ShowNetWorkErrorTask does
   * the work.
   */
  private fun showNetWorkError() {
    lifecycleScope.launch(Dispatchers.Main) {
      ShowNetWorkErrorTask(this@TemplateFragment).run()
    }
  }

  /**
   * Works like showShimmer, for the per-tab shimmer shown while a tab's list is still empty.
   */
  private fun showTemplateShimmer() {
    if (shimmerStubView == null) {
      val stub = requireView().findViewById<ViewStub>(ViewIds.view_stub_shimmer)
      shimmerStubView = stub.inflate()
      templateShimmer = shimmerStubView?.findViewById(R.id.layout_template_shimmer)
      shimmerStubView?.findViewById<RecyclerView>(R.id.template_shimmer)?.let {
        it.layoutManager = GridLayoutManager(context, 2)
        it.adapter = ShimmerAdapter(shimmerPlaceholders)
      }
    }

    shimmerStubView?.run { show(this) }
    templateShimmer?.startShimmer()
  }

  /**
   * Only taps on the image are reported, as child clicks handled in initView.
   */
  private inner class TemplateAdapter(list: MutableList<TemplateId>) : BaseQuickAdapter<TemplateId, BaseViewHolder>(R.layout.item_template_normal, list) {
    init {
      addChildClickViewIds(R.id.ic_image)
    }

    override fun convert(holder: BaseViewHolder, item: TemplateId) {
      GlideImageUtils.loadImage(holder.getView<ImageView>(R.id.ic_image), item.cover.square)
      // Days since publish_time, at 86400000 ms per day. A template published 36 hours ago gives
      // 1.5, so the new badge shows when the show-new value is 3 and is hidden when it is 1.
      val interval = (System.currentTimeMillis() - item.publish_time).toFloat() / 86400000L
      val days = ConfigUtils.getShowNewDays().toInt().toFloat()
      holder.setVisible(R.id.ic_new, interval < days)
      // free == 0 marks a paid template, which shows the vip badge; the click handler in initView
      // tracks the same split.
      holder.setVisible(R.id.ic_vip, item.free == 0)
    }
  }

  /**
   * Reuses the normal item layout with one placeholder image per index and both badges removed, so
   * the shimmer has the same shape as the grid.
   */
  private inner class ShimmerAdapter(list: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_template_normal, list) {
    override fun convert(holder: BaseViewHolder, item: Int) {
      bindPlaceholder(holder, item)
    }

    protected fun bindPlaceholder(holder: BaseViewHolder, index: Int) {
      holder.setImageResource(R.id.ic_image, PlaceholderUtils.getPlaceholder(index))
      holder.setGone(R.id.ic_new, true)
      holder.setGone(R.id.ic_vip, true)
    }
  }

  /**
   * Ends the first-load state: stops and hides the recommend shimmer and reveals the content
   * group. It runs after the tabs are built.
   */
  internal fun stopShimmer() {
    LogUtils.logDebug("$logTag stopShimmer")
    recommendShimmer?.stopShimmer()
    recommendStubView?.run { hide(this) }
    show(requireView().findViewById<Group>(ViewIds.group))
  }

  /**
   * Push action 3 opens a tab: its jump parameter is read as a tab id and looked up by position in
   * tabIdMap. An id that is not present gives -1, which setTabPresent ignores.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun doPushAction(event: PushActionEvent) {
    LogUtils.logDebug("PushManage PushActionEvent >>  action=${event.getAction()}   jumpParam=${event.getJumpParam()} ")
    if (event.getAction() == "3") {
      val index = tabIdMap.keys.indexOf(event.getJumpParam()?.toInt())
      LogUtils.logDebug("PushManage action=${event.getAction()}   jumpParam=${event.getJumpParam()} index=$index")
      setTabPresent(index)
    }
  }

  /**
   * Forwards the bottom-bar status to the plan-B exclusive child only while it is shown. The
   * TabVisibilityEvent carries the last tab type and whether the status is 0.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun homeBottomClick(event: StatusEvent) {
    LogUtils.logDebug("$logTag HomeBottomTabEvent")
    if (childFragment != null && childFragment is ExclusivePlanBFragment && exclusiveFragmentShown) {
      EventBusUtils.post(TabVisibilityEvent(lastTabType, event.getStatus() == 0))
    }
  }

  /**
   * Balances the registration made in onViewCreated.
   */
  override fun onDestroy() {
    EventBusUtils.unregister(this)
    super.onDestroy()
  }

  /**
   * Reports the current tab's browse time. Then, if recommendations were scrolled and are not
   * being rebuilt, it raises the duration of each seen recommendation scope on the app scope, so
   * the work can continue after the fragment pauses.
   */
  override fun onPause() {
    super.onPause()
    reportTabExposure(currentTabId, tabStartTime)
    if (recommendShowCount != 0 && !recommendLoading) {
      CoroutineScopes.appScope().launch {
        // recommendShowCount is a last visible index, so index <= count includes it: with a count
        // of 5, items 0 through 5 are updated. Top scopes and scopes already updated today are
        // left alone, so each scope gains at most one per day.
        recommendTemplates.forEachIndexed { index, template ->
          if (index <= recommendShowCount) {
            val scopeDao = BoomingDB.getInstance().algorithmDao()
            val scope = scopeDao.getRecommendScopeById(template.template_id)!!
            if (scope.top != 1 && scope.updateTime != TimeUtils.getToday()) {
              scopeDao.updateRecommendScope(UpdateRecommendDuration(scope.id, scope.duration + 1, TimeUtils.getToday()))
            }
          }
        }
        LogUtils.logDebug("$logTag onPause update")
        recommendShowCount = 0
      }
    }
  }

  /**
   * tabStartTime marks the start of the current tab's browse period. The two counts hold the
   * largest last visible index seen, one for all tabs and one for the recommend tab.
   */
  private var tabStartTime = 0L
  private var templateShowCount = 0
  private var recommendShowCount = 0
  override fun onResume() {
    super.onResume()
    // Resuming starts a new browse period, since onPause reported the previous one.
    tabStartTime = System.currentTimeMillis()
  }

  /**
   * Handles a failed request: codes 1 to 4 reset the tag, home tab, relation or template flag to
   * 0. For the first three, the error view appears only when the database has no copy; a template
   * failure runs the full check. The sticky event is removed so it is handled only once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun reqErrorTemplate(event: CodeEvent) {
    LogUtils.logDebug("$logTag reqErrorTemplate ${event.getCode()} ")
    EventBusUtils.removeSticky(CodeEvent::class.java)
    when (event.getCode()) {
      1 -> {
        homeReqType.tagStatus = 0
        lifecycleScope.launch(Dispatchers.Main) {
          val tagInds = viewModelLazy.value.getIndustryTagIds()
          if (tagInds.isNullOrEmpty()) {
            LogUtils.logDebug("$logTag reqErrorTemplate 1 showNetWorkError")
            showNetWorkError()
          }
        }
      }
      2 -> {
        homeReqType.homeTabStatus = 0
        lifecycleScope.launch(Dispatchers.Main) {
          val tabs = viewModelLazy.value.getDbHomeTabs()
          if (tabs.isNullOrEmpty()) { // hometab空，没法获取数据
            LogUtils.logDebug("$logTag reqErrorTemplate 2 showNetWorkError")
            showNetWorkError()
          }
        }
      }
      3 -> {
        homeReqType.relationStatus = 0
        lifecycleScope.launch(Dispatchers.Main) {
          val tabids = viewModelLazy.value.getTabIdAndTemplateIds()
          if (tabids.isNullOrEmpty()) {
            LogUtils.logDebug("$logTag reqErrorTemplate 3 showNetWorkError")
            showNetWorkError()
          }
        }
      }
      4 -> {
        homeReqType.templatesStatus = 0
        checkAllTemplateRes()
      }
    }
  }

  /**
   * Sets the matching flag to 1. When tags, home tabs and relations are all in, the stored tabs
   * load once, guarded by tabsLoaded; when the templates are in as well, checkTabRes runs.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun reqSuccessTemplate(event: TypeEvent) {
    LogUtils.logDebug("$logTag reqSuccessTemplate ${event.getType()} ")
    EventBusUtils.removeSticky(TypeEvent::class.java)

    when (event.getType()) {
      1 -> homeReqType.tagStatus = 1
      2 -> homeReqType.homeTabStatus = 1
      3 -> homeReqType.relationStatus = 1
      4 -> homeReqType.templatesStatus = 1
    }

    val sta = homeReqType
    if (sta.tagStatus == 1
      && sta.homeTabStatus == 1
      && sta.relationStatus == 1
      && !sta.tabsLoaded
    ) {
      sta.tabsLoaded = true
      loadDbTab()
    }

    if (sta.tagStatus == 1
      && sta.homeTabStatus == 1
      && sta.relationStatus == 1
      && sta.templatesStatus == 1
    ) {
      checkTabRes()
    }
  }

  /**
   * TopTabChangeTask runs on IO and works on this fragment's shared state.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun topTabChange(event: RefreshEvent) {
    lifecycleScope.launch(Dispatchers.IO) {
      TopTabChangeTask(this@TemplateFragment, event).run()
    }
  }

  /**
   * UpdateTabTask receives the fragment's lifecycle coroutine scope, so its work is cancelled
   * together with it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  open fun updateTab(event: TaskEvent) {
    LogUtils.logDebug("$logTag SaveTagEvent")
    lifecycleScope.launch(Dispatchers.Main) {
      UpdateTabTask(this@TemplateFragment).run(this)
    }
  }

  /**
   * The tab to return to when a type 2 tab is clicked before an industry is chosen.
   */
  private var lastTabPosition = 0

  /**
   * Turns tabList into tab items and rebuilds tabIdMap in the same order. It then selects the
   * given position and hides the first-load shimmer; an out-of-range position leaves no tab
   * selected.
   */
  internal fun buildTabs(position: Int) {
    val entries = arrayListOf<TemplateTabItem>()
    tabIdMap.clear()
    tabList.forEach { entry ->
      if (entry.type == 2 && !MmkvUtils.getInstance().getBoolean(
          "user_chosen_industry", false
        )
      ) {
        entries.add(TemplateTabItem(entry.id, "+${getString(R.string.text_your_industries)}", false).apply {
          type = entry.type
        })
      } else {
        entries.add(TemplateTabItem(entry.id, entry.name, false).apply {
          type = entry.type
        })
      }
      tabIdMap[entry.id] = entry
    }
    requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout).setTabs(entries, this@TemplateFragment)
    setTabPresent(position)
    stopShimmer()
  }

  /**
   * Selects a tab from code: it records the tab's id and position, then calls the layout's
   * listener as a click would, so onTabClick fills the list. Indexes outside tabList are ignored,
   * so the -1 from doPushAction does nothing.
   */
  internal fun setTabPresent(index: Int) {
    LogUtils.logDebug("setTabPresent $index ${tabList.size}")
    if (index < 0 || index > tabList.size - 1) {
      return
    }
    currentTabId = tabList[index].id
    currentTabPosition = index
    requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout).apply {
      setCurrentTab(index)
      val data = this.getData()
      if (data != null) {
        this.listener?.onTabClick(data[index], index)
      }
    }
  }

  /**
   * Creates the exclusive child on its first show, choosing the fragment by the remote switch, and
   * afterwards only shows or hides it, so its state survives tab changes. Hiding before any child
   * exists does nothing.
   */
  private fun toggleExclusiveFragment(show: Boolean) {
    val transaction = childFragmentManager.beginTransaction() // 获取FragmentTransaction
    if (show) {
      if (childFragment == null) {
        childFragment = if (RemoteConfigUtils.isHomeTabExclusiveSwitchOff()) {
          ExclusiveFragment()
        } else {
          ExclusivePlanBFragment()
        }
        transaction.add(R.id.layout_frame, childFragment!!)
      } else {
        transaction.show(childFragment!!)
      }
      exclusiveFragmentShown = true
      transaction.commit() // 提交事务

    } else {
      childFragment?.let {
        transaction.hide(it)
        transaction.commit() // 提交事务
        exclusiveFragmentShown = false
      }
    }
  }

  /**
   * Registers on the event bus before loading, so success and error events are caught from the
   * start. AdEvent is posted only on the very first registration.
   */
  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    LogUtils.logDebug("LifeCycle TemplateFragment initView $savedInstanceState $this")
    trackEvent("Home_Show")
    EventBusUtils.register(this)
    setupViews()
    setupListeners()

    if (MmkvUtils.getInstance().getBoolean("first_register", true)) {
      EventBusUtils.post(AdEvent())
      MmkvUtils.getInstance().setValue("first_register", false)
    }
    loadLocalData()
  }

  /**
   * first_come_in 代表是否第一次进来
   */
  internal suspend fun loadTagAndRelation(first_come_in: Boolean) {
    // Reads the stored relations and passes them to initTemplates; if none are stored, the error
    // view is shown.
    LogUtils.logDebug("$logTag init loadTagAndRelation $first_come_in")
    val tabIds = viewModelLazy.value.getTabIdAndTemplateIds()

    if (tabIds.isNullOrEmpty()) { // 没配置，不请求模板
      LogUtils.logDebug("$logTag loadTagAndRelation showNetWorkError")
      showNetWorkError()
    } else {
      initTemplates(tabIds, first_come_in)
    }
  }

  /**
   * Rebuilds templatesByTag from the stored catalogue. Each tab gets its top template ids first,
   * then its ordinary ids, each looked up in allTemplates; ids missing from the catalogue are
   * dropped. After that, the recommend and exclusive scopes are refreshed when due.
   */
  internal suspend fun initTemplates(tabIds: List<TabIdAndTemplateId>, first_come_in: Boolean) {
    allTemplates.clear()
    // The list is then replaced by the view model's result, so clear only empties the previous
    // list.
    allTemplates = viewModelLazy.value.getAllTemplateId() as ArrayList<TemplateId>
    if (allTemplates.isEmpty()) { // 没配置，不请求模板
      LogUtils.logDebug("$logTag initTemplates showNetWorkError")
      showNetWorkError()
    } else {
      templatesByTag.clear()
      tabIds.forEach { entry ->
        val tempIdsTop = entry.top_template_id_list
        val tempIds = entry.template_id_list
        val tempL = arrayListOf<TemplateId>().apply {
          clear()
          tempIdsTop.forEach { templateId ->
            addAll(allTemplates.filter { it.template_id == templateId })
          }
          tempIds.forEach { templateId ->
            addAll(allTemplates.filter { it.template_id == templateId })
          }
        }
        templatesByTag[entry.tag_id] = tempL
      }

      // 首页推荐
      val lastUpdateRecommendScope = MmkvUtils.getInstance().getInt("recommend_scope_update", 0)
      // Recommend scopes are recomputed when the stored day differs from today.
      if (lastUpdateRecommendScope != TimeUtils.getToday()) {
        viewModelLazy.value.updateRecommendScopes(templatesByTag, allTemplates)
      }

      // 专属
      val lastUpdateExclusiveScope = MmkvUtils.getInstance().getInt("exclusive_scope_update", 0)
      // A stored 0 means the exclusive scopes were never set up, so they are built at once.
      // Otherwise they are rebuilt only when the stored value differs from TimeUtils.getDay() and
      // TimeUtils.getWeek() equals the configured interval value.
      if (lastUpdateExclusiveScope == 0) {
        viewModelLazy.value.updatePrivateScope(templatesByTag, lastUpdateExclusiveScope)
        MmkvUtils.getInstance().saveValue("exclusive_scope_last_week", lastUpdateExclusiveScope)
      } else if (lastUpdateExclusiveScope != TimeUtils.getDay()
        && TimeUtils.getWeek() == ConfigUtils.getUpdateExclusiveTemplateIntervalDays()
      ) {
        viewModelLazy.value.updatePrivateScope(templatesByTag, lastUpdateExclusiveScope)
        MmkvUtils.getInstance().saveValue("exclusive_scope_last_week", lastUpdateExclusiveScope)
      }

      // On first entry the caller moves on without selecting a tab here, and localDataLoading is
      // left as it was. A local load (a later launch) ends in initTemplatesOnLocalLoad, which
      // then brings the server's newer data in; other calls (retry, push) select the tab here.
      if (!first_come_in) {
        withContext(Dispatchers.Main) {
          if (localDataLoading) return@withContext initTemplatesOnLocalLoad()
          localDataLoading = false
          setTabPresent(currentTabPosition)
        }
      }
    }
  }

  /**
   * 请求网络数据
   */
  internal suspend fun loadNetData() {
    // Refreshes tags, home tabs and relations in that order. Only a tag failure shows the error
    // view. A relation success goes on to page through the catalogue with reload set, so changed
    // templates rebuild the tabs.
    val response = requestApi {
      apiService.getTags()
    }
    if (response.exception == null && response.code == 0) {
      viewModelLazy.value.insertTags(response.data?.list)
    }
    response.catchException {
      showNetWorkError()
    }

    val responseHomeTab = requestApi {
      apiService.getHomeTagList()
    }
    if (responseHomeTab.exception == null && responseHomeTab.code == 0) {
      viewModelLazy.value.updateHomeTabs(responseHomeTab.data?.list)
    }
    responseHomeTab.catchException { }

    val responseTabIdAndTemplate = requestApi {
      apiService.getTagAndTemplateIds()
    }
    if (responseTabIdAndTemplate.exception == null && responseTabIdAndTemplate.code == 0) {
      val tabids = responseTabIdAndTemplate.data?.list
      viewModelLazy.value.insertTabIdAndTemplateId(tabids)
      val time = MmkvUtils.getInstance().getLong("get_templates_time", 0L)
      getAllTemplates(time, true)
    }
    responseTabIdAndTemplate.catchException { }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_template
  }

  private var lastTabType = 0

  /**
   * The central tab handler. When the tab changes, it tracks the show, reports the previous tab's
   * exposure (skipped for the first tab, when lastTabId is -1) and restarts the timer. It then
   * fills the grid by tab type: 0 shows all templates, 1 recommendations, 2 the exclusive child, 3
   * free templates, and any other type the tab's own list.
   */
  override fun onTabClick(item: TemplateTabItem, position: Int) {
    val tabEntry = tabIdMap[item.id]
    val templates = templatesByTag[item.id]

    currentTabId = tabList[position].id
    if (currentTabId != lastTabId) {
      trackEventWithValue("Home_Tag_Show", tabList[position].id.toString())
      if (lastTabId != -1) {
        reportTabExposure(lastTabId, tabStartTime)
      }
      lastTabId = currentTabId

      tabStartTime = System.currentTimeMillis()

      // For a type 2 tab with an industry already chosen, a ProgressEvent with the tab id is
      // posted.
      if (tabEntry != null && tabEntry.type == 2) {
        if (MmkvUtils.getInstance().getBoolean("user_chosen_industry", false)) {
          EventBusUtils.post(ProgressEvent(lastTabId))
        }
      }
    }
    currentTabPosition = position // 当前读着停在哪个tab上
    lastTabType = tabEntry?.type ?: 0

    hideShimmer()
    when (tabEntry?.type) {
      0 -> {
        // During a local load an empty list means the data is still coming, so the shimmer stands
        // in for it.
        if (allTemplates.isEmpty() && localDataLoading) {
          showTemplateShimmer()
        } else {
          hideShimmer()
        }
        templateAdapter?.setList(allTemplates)
      }

      1 -> {
        // While recommendations are building, the previous list stays under the shimmer;
        // initRecommendData re-selects the tab when it finishes.
        if (recommendLoading) {
          showTemplateShimmer()
        } else {
          hideShimmer()
          templateAdapter?.setList(recommendTemplates)
        }
      }

      2 -> {
        val choice = MmkvUtils.getInstance().getBoolean("user_chosen_industry", false)
        // With no industry chosen, the selection snaps back to the previous tab and the industry
        // picker opens. The early return leaves lastTabPosition and the exclusive child unchanged.
        if (!choice) {
          requireView().findViewById<TemplateTabLayout>(ViewIds.tab_layout).setCurrentTab(lastTabPosition)
          currentTabPosition = lastTabPosition
          // 专属弹窗
          IndustryFragment().show(
            parentFragmentManager, "industryfragment_from_home",
            R.anim.in_bottom, R.anim.out_bottom
          )
          return
        }
      }

      3 -> {
        val free = allTemplates.filter { it.free == 1 }
        if (free.isEmpty() && localDataLoading) {
          showTemplateShimmer()
        } else {
          hideShimmer()
        }
        templateAdapter?.setList(free)
      }

      else -> {
        if (templates.isNullOrEmpty() && localDataLoading) {
          showTemplateShimmer()
        } else {
          hideShimmer()
        }
        templateAdapter?.setList(templates)
      }
    }

    if (tabEntry != null && tabEntry.type == 2) {
      if (childFragment != null && childFragment is ExclusivePlanBFragment) {
        EventBusUtils.post(TabVisibilityEvent(lastTabType, true))
      }

      // The grid is emptied and the exclusive child covers the area.
      templateAdapter?.setList(null)
      toggleExclusiveFragment(true)
    } else {
      if (exclusiveFragmentShown) {
        if (childFragment != null && childFragment is ExclusivePlanBFragment) {
          EventBusUtils.post(TabVisibilityEvent(lastTabType, true))
        }
        // 其他tab的时候，关闭
        toggleExclusiveFragment(false)
      }
    }
    // Recorded last, so a later type 2 click without an industry can return here.
    lastTabPosition = position
  }

  internal var currentTabPosition = 0
  private var currentTabId = 0
  private var lastTabId = -1
  private var recommendStubView: View? = null

  /**
   * Reports one tab visit: the tab id, the number of templates seen and the whole seconds spent.
   */
  private fun reportTabExposure(tabId: Int, tabStartTime: Long) {
    var templatesCount = templateShowCount
    // templateShowCount is a 0-based index, so 1 is added: a last visible index of 5 reports 6
    // templates. A count of 0 is reported as 1 only for a tab with exactly one template.
    if (templateShowCount != 0) {
      templatesCount += 1
    }
    if (templatesCount == 0) {
      templatesByTag[tabId]?.run {
        if (this.size == 1) {
          templatesCount = 1
        }
      }
    }
    // Truncated to whole seconds, so 12500 ms gives 12.
    val tabBrowseTime = ((System.currentTimeMillis() - tabStartTime) / 1000F).toInt()
    val tagBrowseEvent = TagBrowseEvent()
    tagBrowseEvent.setTagId("$tabId")
    tagBrowseEvent.setTemplates(templatesCount)
    tagBrowseEvent.setTime(tabBrowseTime)
    Analytics.report(tagBrowseEvent)
    // Reset so that the next tab counts from zero.
    templateShowCount = 0
  }

  /**
   * lastUpdateAllTempTime 上次获取位置
   */
  internal suspend fun getAllTemplates(lastUpdateAllTempTime: Long, reload: Boolean) {
    // Pages through the catalogue 50 templates at a time from the given position. On later
    // launches it inserts new templates and replaces those whose update_time changed. On the first
    // launch, or when the table is empty, it saves the whole page.
    val templateResponse = requestApi {
      apiService.getAllTemplates(lastUpdateAllTempTime, 50)
    }
    if (templateResponse.exception != null || templateResponse.code != 0) {
      templateResponse.catchException { }
      return
    }
    val templateList = templateResponse.data?.list
    if (!templateList.isNullOrEmpty()) {
      if (!MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
        val dbTemplates = viewModelLazy.value.getAllTemplateId()
        val dbTemplateIds = viewModelLazy.value.getAllTemplateIds().orEmpty()
        if (dbTemplates.isNullOrEmpty()) {
          LogUtils.logDebug("$logTag 数据库为空，插入所有的样式")
          viewModelLazy.value.saveAllTemplates(templateList)
        } else {
          for (template in templateList) {
            if (!dbTemplateIds.contains(template.template_id)) {
              viewModelLazy.value.insertTemplateId(template)
              templatesUpdated = true
              LogUtils.logDebug("$logTag 插入新增的样式 $template")
            } else {
              val saved = dbTemplates.filter { it.template_id == template.template_id }
              if (saved.isNotEmpty() && saved[0].update_time != template.update_time) {
                viewModelLazy.value.insertTemplateId(template)
                templatesUpdated = true
                LogUtils.logDebug("$logTag 更新了样式 $template")
              }
            }
          }
        }
      } else {
        viewModelLazy.value.saveAllTemplates(templateList)
      }
    }

    val data = templateResponse.data
    // end == 1 marks the last page, and its next_time is stored as the starting point of the next
    // sync.
    if (data != null && data.end == 1) {
      LogUtils.logDebug("GET_TEMPLATES_TIME TemplateFragment end == 1 " + data.next_time)
      MmkvUtils.getInstance().putValue("get_templates_time", data.next_time)
      // && binds tighter than ||, so this runs on the first launch, or when a reload changed
      // templates. It then clears first_come_in and rebuilds the tab groups.
      if (reload && templatesUpdated || MmkvUtils.getInstance().getBoolean("first_come_in", true)) {
        MmkvUtils.getInstance().setValue("first_come_in", false)
        LogUtils.logDebug("loadTagAndRelation getAllTemplates")
        loadTagAndRelation(true)
      }
    } else {
      LogUtils.logDebug("GET_TEMPLATES_TIME TemplateFragment end != 1 " + templateResponse.data?.next_time)
      // Without a next_time there is nowhere to continue, so paging stops here. Otherwise the
      // position is saved before the next page is fetched, so an interrupted sync resumes from it.
      val nextTime = templateResponse.data?.next_time ?: return
      MmkvUtils.getInstance().putValue("get_templates_time", nextTime)
      // fetch the next page from the returned position
      getAllTemplates(nextTime, reload)
    }
    templateResponse.catchException { }
  }

  /**
   * Loads recommendations at once only if their scopes were already refreshed today; otherwise the
   * initRecommends observer in initListener starts them. It then sets up the placeholders, the
   * first-load shimmer and the two-column template grid.
   */
  override fun initView() {
    if (MmkvUtils.getInstance().getInt("recommend_scope_update", 0) == TimeUtils.getToday()) {
      initRecommendData()
    }
    for (i in 0..7) {
      shimmerPlaceholders.add(i)
    }
    showShimmer()

    val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.template_recycler)
    recyclerView.layoutManager = GridLayoutManager(context, 2)
    templateAdapter = TemplateAdapter(displayTemplates)
    recyclerView.adapter = templateAdapter
    // Tapping a template's image tracks a pro or free click for the current tab and opens the
    // choose dialog for that template.
    templateAdapter?.setOnItemChildClickListener { adapter, _, position ->
      val template = adapter.getItem(position) as TemplateId

      if (template.free == 0) {
        // vip
        trackEventWithValue("Home_Tag_Pro_Template_Click", currentTabId.toString())
      } else {
        // 免费
        trackEventWithValue("Home_Tag_Free_Template_Click", currentTabId.toString())
      }
      templateDialog.init(1, template, currentTabId).show(childFragmentManager, "")
    }
  }

  /**
   * initRecommends reruns the recommend build, and updateTabLD rebuilds the tab bar at the current
   * position.
   */
  override fun initListener() {
    viewModelLazy.value.initRecommends.observe(this, Observer<Int> {
      initRecommendData()
    })
    viewModelLazy.value.updateTabLD.observe(this, Observer<Int> {
      buildTabs(currentTabPosition)
    })
    view?.findViewById<RecyclerView>(ViewIds.template_recycler)?.run {
      this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(rv, dx, dy)
          val layoutManager = this@TemplateFragment.view
            ?.findViewById<RecyclerView>(ViewIds.template_recycler)?.layoutManager
          // GridLayoutManager extends LinearLayoutManager, so these checks pass for the grid set
          // up in initView. Both counts keep the largest last visible index, so scrolling back up
          // never lowers them.
          if (lastTabType == 1 && layoutManager is LinearLayoutManager) {
            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            recommendShowCount = Math.max(recommendShowCount, findLastVisibleItemPosition)
          }
          if (layoutManager is LinearLayoutManager) {
            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            templateShowCount = Math.max(templateShowCount, findLastVisibleItemPosition)
          }
        }
      })
    }
  }
}
