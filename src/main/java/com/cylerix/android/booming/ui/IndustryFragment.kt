/*
 * Shows industry tags in a two-row horizontal grid, lets the user toggle them or type a suggested
 * industry, and then stores the choice locally before leaving. onViewCreated starts loadTags,
 * which fetches tags from the API after a short delay and falls back to the local database when
 * the request throws; initTagList then fills selectedTags, the list ChosenAdapter draws, and
 * appends a footer item holding the text field. Taps flip TagData.select in place, and
 * updateCommitLayout reacts to those flips and to typed text. The next button runs commitSelect,
 * which either saves at once or first submits the typed suggestion and saves when its dialog is
 * confirmed; saveSelectToLocal then replaces the stored tags and calls navigateToMain.
 */
package com.cylerix.android.booming.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.coustom.SpaceItemDecoration
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.api.model.SuggestReq
import com.cylerix.android.booming.api.model.TagListRsp
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.SaveTag
import com.cylerix.android.booming.database.TagData
import com.cylerix.android.booming.event.TaskEvent
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.viewmodel.MainVM
import com.cylerix.android.booming.widget.industryview.IndustryChooseLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import analytics.sdk.event.core.Analytics
import dorberio.IndustryEvent
import common.ui.dialog.helper.DialogHelper
import kotlinx.android.synthetic.main.fragment_industry.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IndustryFragment : BaseFragment(), IndustryChooseLayout.OnTagSelectedListener {

    /**
     * Inflated from the ViewStub on the first showNetError call and reused after that, so the
     * retry listener is attached only once.
     */
    private var netErrorView: View? = null
    /**
     * Built on selectedTags, so initTagList adds items to that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private val chosenAdapter: ChosenAdapter by lazy {
        ChosenAdapter(selectedTags)
    }
    //来源方式
    private var sourceTag: String? = null

    /**
     * When true, back asks for confirmation and navigateToMain pops the back stack instead of
     * opening MainFragment.
     */
    private var fromSettingsOrHome: Boolean = false

    /**
     * Keeps the suggest-click event to at most one report per fragment instance.
     */
    private var suggestClicked = false
    /**
     * Trimmed text of the footer field; when it is non-empty, commitSelect sends a suggestion
     * before anything is saved.
     */
    private var industryInput = ""
    /**
     * Holds every loaded tag, not only the chosen ones, plus one trailing footer item; the select
     * flag on each TagData marks the choice.
     */
    private val selectedTags: ArrayList<MultiItemEntity> = arrayListOf()
    private val mainViewModel by activityViewModels<MainVM>()
    private val logTag = "IndustryFragment "

    /**
     * Item type values shared by ChosenAdapter and FooterEntity: 0 binds a tag row, 1 binds the
     * footer with the text field.
     */
    companion object {
        private val chosenItemType = 0
        private var footerItemType = 1

        fun getFooterItemType() = footerItemType

        fun getChosenItemType() = chosenItemType
    }




    /**
     * Confirm leaves the screen without saving anything; cancel only closes the dialog.
     */
    private val commitDialog by lazy {
        DialogHelper.createDialog(
            context, "", R.string.tip_unsaved_industry,
            R.string.text_confirm,
            R.string.text_cancel,
            DialogInterface.OnClickListener { p0, _ ->
                p0.dismiss()
                navigateToMain()
            },
            DialogInterface.OnClickListener { p0, _ ->
                p0?.dismiss()
            }
        )
    }


    /**
     * Shown only after a suggestion request succeeds; its confirm button is what triggers the
     * local save and the navigation away.
     */
    private val suggestDialog by lazy {
        DialogHelper.createDialog(
            context,
            getString(R.string.text_thanks_suggested),
            getString(
                R.string.tip_thanks_suggested
            ),
            R.string.text_confirm,
            DialogInterface.OnClickListener { p0, _ ->
                p0.dismiss()
                this.saveSelectToLocal()
            }
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_industry
    }


    /**
     * Returns true to consume back while the confirm dialog is shown; the startup flow keeps the
     * default handling.
     */
    override fun onBackPressed(): Boolean {
        if (fromSettingsOrHome) {
            commitDialog.show()
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logVerbose(logTag + " onDestroyView")
    }


    override fun initListeners() {
        this.btn_next?.setOnClickListener {
            trackEvent("Guide_Industry_OK_Click")
            this.commitSelect()
        }

        this.tv_ignore?.setOnClickListener { //忽略
            this.reportEvent("Guide_Industry_Skip_Click")
            navigateToMain()
        }

        this.tv_back?.setOnClickListener {
            if (fromSettingsOrHome) {
                commitDialog.show()
            } else {
                navigateToMain()
            }

        }
        // Toggles the tapped tag in place, rebinds only that row, and recomputes the commit bar;
        // taps on the footer are ignored because it is not a TagData.
        chosenAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            if (item is TagData) {
                item.select = !item.select
                adapter.notifyItemChanged(position)
                onTagSelected(null)
            }
        })

    }

    /**
     * Maps sourceTag to the label sent with the event, for example "industryfragment_from_set"
     * gives "Setting"; any other non-null value sends nothing.
     */
    private fun trackEvent(des: String) {
        when (sourceTag) {
            "industryfragment_from_guide" -> {
                this.reportEvent(des, "HomeGuide")
            }
            "industryfragment_from_set" -> {
                this.reportEvent(des, "Setting")
            }
            "industryfragment_from_home" -> {
                this.reportEvent(des, "Home")
            }
            null -> {
                this.reportEvent(des, "Sartup")
            }
        }
    }


    /**
     * Called through IndustryChooseLayout.OnTagSelectedListener and leaves the screen the same way
     * Skip does.
     */
    override fun onChooseFinished() {
        this.navigateToMain()
    }

    override fun initRecyclerView() {
        // Span count 2 with horizontal orientation gives two rows that scroll sideways, filling
        // each column top to bottom.
        var manager = GridLayoutManager(
            context,
            2
        )
        manager.orientation = RecyclerView.HORIZONTAL
        recycler_industry.layoutManager = manager
        this.recycler_industry.addItemDecoration(
            SpaceItemDecoration(
                resources.getDimension(
                    R.dimen.common_24dp
                ).toInt(), resources.getDimension(R.dimen.common_14dp).toInt()
            )
        )
        recycler_industry.adapter = chosenAdapter

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        this.initView()
        // loadTags runs before sourceTag is read, but its results arrive on a coroutine after at
        // least 300 ms, by which time fromSettingsOrHome is set.
        this.loadTags()

        var imgSpan = ImageSpan(requireContext(), R.drawable.ic_svg_write_1)
        val spannableString = SpannableString("   " + getString(R.string.text_suggest_industry))
        spannableString.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        this.sourceTag = this.arguments?.getString("FRAGMENT_TAG_KEY")
        this.trackEvent("Guide_Industry_Show")


        // True only for the settings and home source values; null (startup) and the guide value
        // both take the first-run layout with Skip shown and the commit bar hidden.
        this.fromSettingsOrHome = this.sourceTag != null &&
                (this.sourceTag == "industryfragment_from_set" || this.sourceTag == "industryfragment_from_home")
        if (fromSettingsOrHome) { //设置或者home进来
            this.tv_back.show()
            this.tv_ignore.hide()
            this.commit_layout.visibility = View.VISIBLE
        } else {//开机过来 引导过来
            this.tv_back.hide()
            this.tv_ignore.show()
            this.commit_layout.visibility = View.GONE
        }


    }

    /**
     * Runs on the main thread, so it can be called from the IO fallback in loadTags; any exception
     * inside is swallowed and leaves the grid as it was.
     */
    private fun initTagList(list: List<TagData>) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                loading?.run {
                    this.hide()
                }

                val tagListSave = arrayListOf<SaveTag>()
                val tagListSelect = arrayListOf<SaveTag>()
                // Tags whose id is among the saved industry ids get select set on the TagData
                // itself, so they show as already chosen.
                val selectedIds = mainViewModel.getSaveIndustryTagsId()
                list?.forEach {
                    val bean = SaveTag(it.id, it.type, it.name, it.cover, it.sort
                        , it.update_time, it.tag_id)
                    if (selectedIds != null) {
                        if (selectedIds.contains(it.id)) {
                            bean.select = true
                            tagListSave.add(bean)
                            tagListSelect.add(bean)
                            //设置已选择
                            it.select = true
                            return@forEach
                        }
                    }

                    tagListSave.add(bean)
                }


                // The tags go first and the footer last, so the text field is always the final
                // grid cell.
                this@IndustryFragment.selectedTags.addAll(list)
                this@IndustryFragment.selectedTags.add(FooterEntity())
                chosenAdapter.notifyDataSetChanged()
                this@IndustryFragment.updateCommitLayout()

            } catch (e: Exception) {
            }

        }
    }


    override fun onTagSelected(tag: SaveTag?) {
        updateCommitLayout()
    }


    private fun updateCommitLayout() {
        // In the first-run flow, the commit bar is hidden only while no tag is selected and no
        // industry text is typed (Skip covers that). In every other case it is shown. Outside the
        // first run, its visibility is left as set in onViewCreated.
        if (!fromSettingsOrHome) {
            // filterIsInstance drops the footer, so only real tags count toward the selection.
            val selectedData= this@IndustryFragment.chosenAdapter.data.filterIsInstance<TagData>()
                .filter { it.select }
            if (selectedData.isEmpty() && TextUtils.isEmpty(industryInput)) {
                commit_layout?.visibility = View.GONE
            } else {
                commit_layout?.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Outside settings or home, this stores had_chosen_industry as true before showing
     * MainFragment; Skip goes through here too, so skipping also sets the flag.
     */
    private fun navigateToMain() {
        if (this.fromSettingsOrHome) {
            popBackStack()
        } else {
            MmkvUtils.getInstance().setValue("had_chosen_industry", true)
            MainFragment().showIn(
                parentFragmentManager, "",
                R.anim.right_in,
                R.anim.right_out
            )
        }
    }


    /**
     * Runs on the IO scope. With text typed nothing is saved here: on success the dialog on the
     * main thread leads to the save, and on failure the stack trace is printed and the user stays
     * on this screen.
     */
    private fun commitSelect() {
        CoroutineScopes.io.launch {
            if (TextUtils.isEmpty(industryInput)) { //未输入，直接保存
                saveSelectToLocal()
            } else { //输入， 后台提交
                val request = requestApi {
                    val data = SuggestReq(industryInput)
                    suggestIndustry(data)
                }

                if (request.exception == null) {
                    withContext(Dispatchers.Main) {
                        this@IndustryFragment.trackEvent("Guide_Industry_Suggest_Success")
                        suggestDialog.show()
                    }
                }
                request.catchException {
                    it.printStackTrace()
                }
            }
        }
    }

    /**
     * Deletes every stored tag first, so the saved set is replaced rather than merged; with
     * nothing selected the table stays empty and user_chosen_industry becomes false.
     */
    private fun saveSelectToLocal() {
        CoroutineScopes.io.launch {
            val tempSaveTagList = arrayListOf<SaveTag>()
            val chosenList = chosenAdapter.data
            val localChosenList = arrayListOf<MultiItemEntity>()
            chosenList.forEach {
                if (it is TagData) {
                    localChosenList.add(it)
                }
            }
            BoomingDB.getInstance().mainDao().deleteAllSaveTags()

            if (localChosenList.filterIsInstance<TagData>().none { it.select }) {
                MmkvUtils.getInstance().setValue(
                    "user_chosen_industry", false
                )
            } else {
                MmkvUtils.getInstance().setValue(
                    "user_chosen_industry", true
                )

                // Each selected tag is copied into a SaveTag for the database and its id collected
                // for the analytics event.
                val selectedIds=arrayListOf<Int>()
                localChosenList.filterIsInstance<TagData>().forEach {
                    if (it.select) {
                        tempSaveTagList.add(
                            SaveTag(
                                it.id,
                                it.type,
                                it.name,
                                it.cover,
                                it.sort,
                                it.update_time,
                                it.tag_id
                            )
                        )
                        selectedIds.add(it.id)
                    }
                }
                // Ids are serialized as a JSON array, so selected ids 3 and 7 become "[3,7]".
                val idJson= Gson().toJson(selectedIds)
                //埋点
                val event=IndustryEvent()
                event.setIndustryId(idJson)
                Analytics.report(event)


                BoomingDB.getInstance().mainDao()
                    .insertSaveTags(tempSaveTagList)
            }
            // Navigation and the TaskEvent post run only after the database writes have finished
            // in this coroutine.
            withContext(Dispatchers.Main) {
                navigateToMain()
                EventBusUtils.post(TaskEvent())
            }
        }
    }


    //数据拉取
    private fun loadTags() {
        // Resets the screen for a fresh attempt, which is also what the retry button relies on.
        loading?.run {
            this.show()
        }
        //隐藏错误布局
        netErrorView?.run {
            hide()
        }

        lifecycleScope.launch(Dispatchers.Main) {
            delay(300)
            val tagResult = requestApi {
                getTags()
            }

            if (tagResult.exception == null) {
                // A non-zero code counts as a failure and shows the error view; there is no local
                // fallback for this case.
                if (tagResult.code == 0) {
                    var data = (tagResult.data as TagListRsp?)
                    val datesIndustry = data?.list
                    mainViewModel.insertTags(datesIndustry)
                    // With no tags from the server the screen is left at once; otherwise only tags
                    // of type 1 are shown, though the full list goes to insertTags.
                    when {
                        datesIndustry == null -> {
                            navigateToMain()
                        }
                        datesIndustry.isEmpty() -> {
                            navigateToMain()
                        }
                        else -> {
                            initTagList(datesIndustry.filter { it.type == 1 })
                        }
                    }
                } else {
                    showNetError()
                }
            }
            // When the request throws, tags are read from the local database on IO and passed on
            // as getIndustryList returns them; a null or empty result shows the error view
            // instead.
            tagResult.catchException {
                lifecycleScope.launch(Dispatchers.IO) {
                    val localData = BoomingDB.getInstance().mainDao().getIndustryList()
                    when {
                        localData == null -> {
                            withContext(Dispatchers.Main) {
                                showNetError()
                            }
                        }
                        localData.isEmpty() -> {
                            withContext(Dispatchers.Main) {
                                showNetError()
                            }
                        }
                        else -> {
                            initTagList(localData)
                        }
                    }
                }
            }

        }
    }

    /**
     * Hides the loading view, inflates the error layout on first use and wires retry to loadTags;
     * exceptions are swallowed.
     */
    private fun showNetError() {
        try {
            loading?.run {
                this.hide()
            }

            if (netErrorView == null) {
                netErrorView = view?.findViewById<ViewStub>(R.id.view_net_error)?.inflate()

                netErrorView?.findViewById<TextView>(R.id.btn_retry)
                    ?.setOnClickListener {
                        this.loadTags()
                    }
            }

            netErrorView?.run {
                this.show()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Inner so its bindings can read and write industryInput, call updateCommitLayout and report
     * through trackEvent.
     */
    inner class ChosenAdapter(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(getChosenItemType(), R.layout.item_industry_chosen)
            addItemType(getFooterItemType(), R.layout.item_industry_footer)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            when (item.itemType) {
                getChosenItemType() -> {
                    // The tag's select flag drives both select_view and cb_select, so one flag
                    // controls both highlights.
                    val entity = item as TagData
                    GlideImageUtils.loadImage(helper.getView<ImageView>(R.id.image), entity.cover)
                    val selectView = helper.getView<View>(R.id.select_view)
                    selectView.isSelected = entity.select
                    helper.getView<View>(R.id.cb_select).isSelected = entity.select
                    helper.setText(R.id.tv_name, entity.name)
                    helper.setText(R.id.tv_tag, entity.desc)

                }
                getFooterItemType() -> {
                    // Stores the trimmed text on each change, so input of only spaces counts as
                    // empty and keeps the commit bar hidden in the first-run flow.
                    helper.getView<EditText>(R.id.etIndustry).addTextChangedListener(object:
                        TextWatcher {
                        override fun afterTextChanged(p0: Editable?) {
                            p0?.run {
                                industryInput = this.toString().trim()
                                updateCommitLayout()
                            }
                        }

                        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                    })

                    // Returns false so the EditText still takes focus and opens the keyboard;
                    // pressing clears the hint, and the release reports the suggest click once.
                    helper.getView<EditText>(R.id.etIndustry).setOnTouchListener(View.OnTouchListener { _, event ->
                        when(event.actionMasked){
                            MotionEvent.ACTION_DOWN->{//按下
                                helper.getView<EditText>(R.id.etIndustry).hint=""
                            }
                            MotionEvent.ACTION_UP ->{ //弹出事件，统计
                               if(!suggestClicked){
                                   this@IndustryFragment.trackEvent("Guide_Industry_Suggest_Click")
                                   suggestClicked=true
                               }
                            }

                        }
                        LogUtils.logDebug("etIndustry "+event.actionMasked)
                        return@OnTouchListener false
                    })
                }

            }
        }
    }


    /**
     * Carries only the footer item type, so the adapter binds it to the text field layout and
     * never treats it as a tag.
     */
    private class FooterEntity : MultiItemEntity {
        override val itemType: Int
            get() = getFooterItemType()

    }
}
