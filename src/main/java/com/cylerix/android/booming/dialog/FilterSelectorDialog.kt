package com.cylerix.android.booming.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.base.utils.GlideImageUtils
import com.cylerix.android.base.utils.NetworkUtils
import com.cylerix.android.booming.R
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.api.catchException
import com.cylerix.android.booming.api.model.FilterRsq
import com.cylerix.android.booming.api.requestApi
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType
import com.cylerix.android.booming.database.UpdateFilterPath
import com.cylerix.android.booming.download.DownloadListener
import com.cylerix.android.booming.download.TASK_KEY
import com.cylerix.android.booming.download.addDownloadListener
import com.cylerix.android.booming.download.addNewTask
import com.cylerix.android.booming.download.cancelAllTasks
import com.cylerix.android.booming.download.isIdle
import com.cylerix.android.booming.download.removeDownloadListener
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.widget.SeekBarLayout
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * FilterSelectorDialog displays a list of filters to the user and allows them to select one.
 * It also includes a seek bar to adjust the filter intensity.
 *
 * This dialog handles filter downloading, selection, and UI updates.
 */
class FilterSelectorDialog : BaseBottomSheetDialogFragment(), DownloadListener {

    private var selectListener: FilterSelectListener? = null  // Listener for filter selection events
    private var valueListener: ValueChangeListener? = null  // Listener for seek bar value changes
    private var filterAdapter: FilterAdapter? = null  // Adapter for the filter list
    /**
     * Null means "None": the "None" row starts selected and the seek value defaults to 100.
     */
    var selectedFilter: FilterModel? = null  // Currently selected filter
    /**
     * Row of the last applied filter; this is the row that revertSelection restores.
     */
    private var selectedPosition = 0  // Position of the selected filter in the list
    /**
     * Last confirmed slider value in 0..100. applySelection copies it into the newly chosen
     * filter's scale.
     */
    private var seekValue = 100  // Current value of the seek bar
    var isSeekBarShown = false  // Flag to track if the seek bar is displayed
    /**
     * Row of the last tapped filter. downloadCompleted and onRetryLimitReached act on this row.
     */
    private var loadingPosition = 0  // Position of the filter currently being loaded
    private val filterList: MutableList<FilterModel> = mutableListOf()  // List of filters

    // Listener for filter selection
    interface FilterSelectListener {
        fun onFilterSelected(filterData: FilterModel)
    }

    /**
     * Sets the listener for filter selection events.
     *
     * @param listener The listener to be notified when a filter is selected.
     * @return The current instance of the dialog, for method chaining.
     */
    fun withSelectListener(listener: FilterSelectListener): FilterSelectorDialog {
        selectListener = listener // Set the listener to be notified when a filter is selected.
        return this // Return the current instance of the dialog for method chaining.
    }

    /**
     * Sets the initially selected filter model.
     *
     * @param selectedFilter The FilterModel to be initially selected.
     * @return The current instance of the dialog, for method chaining.
     */
    fun withSelectedFilter(selectedFilter: FilterModel?): FilterSelectorDialog {
        this.selectedFilter = selectedFilter // Set the currently selected filter.
        return this // Return the current instance of the dialog for method chaining.
    }

    /**
     * Listener for seek bar value changes.
     */
    interface ValueChangeListener {
        fun onValueChanged(progress: Int, filterModel: FilterModel?)
        fun onValueConfirmed(progress: Int, filterModel: FilterModel?)
    }

    /**
     * Sets the listener for seek bar value changes.
     *
     * @param listener The listener to be notified when the seek bar value changes.
     * @return The current instance of the dialog, for method chaining.
     */
    fun withValueChangeListener(listener: ValueChangeListener): FilterSelectorDialog {
        valueListener =
            listener // Set the listener to be notified when the seek bar value changes.
        return this // Return the current instance of the dialog for method chaining.
    }

    /**
     * Creates the view for the dialog.
     *
     * @param inflater The LayoutInflater to inflate the view.
     * @param container The parent ViewGroup.
     * @param savedInstanceState The saved instance state.
     * @return The inflated view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the dialog layout.
        return inflater.inflate(R.layout.dialog_filter_selector, container)
    }

    /**
     * Creates a custom BottomSheetDialog.
     *
     * @param savedInstanceState The saved instance state.
     * @return The created Dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TransparentBottomSheetDialog(requireContext())


    /**
     * Called after the view has been created.
     * Sets up the RecyclerView, SeekBar, and listeners.
     *
     * @param view The view that was created.
     * @param savedInstanceState The saved instance state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here and removed in onDestroy, so completions can reach this dialog while it
        // exists.
        addDownloadListener(this)

        // Set up the RecyclerView.
        requireView().findViewById<RecyclerView>(ViewIds.recycle_filter).layoutManager =
            LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        filterAdapter = FilterAdapter(filterList)
        requireView().findViewById<RecyclerView>(ViewIds.recycle_filter).adapter = filterAdapter

        // Initialize data for the filter list (fetch from local DB or API).
        initData()

        // Set up item click listener for the RecyclerView.
        filterAdapter?.setOnItemClickListener { adapter, _, position ->
            this.selectedFilter = adapter.getItem(position) as FilterModel
            this.loadingPosition = position
            // Position 0 is always the "None" row added by populateFilters. Choosing it hides the
            // seek bar through its toggle.
            if (position == 0) {
                if (this.isSeekBarShown) {
                    this.isSeekBarShown = false
                    // Visibility changes by clicking the toggle, as a tap would. The flag records
                    // the state that click leads to.
                    requireView().findViewById<TextView>(ViewIds.seek_bar_show).performClick()
                }
            } else if (!this.isSeekBarShown) {
                // Only a filter already on disk opens the seek bar now. One that still needs
                // downloading opens it in downloadCompleted.
                if (!this.selectedFilter?.localPath.isNullOrEmpty()) {
                    this.isSeekBarShown = true
                    requireView().findViewById<TextView>(ViewIds.seek_bar_show).performClick()
                }
            }
            this.selectedFilter?.select = true
            // Clears the old highlight. selectedPosition itself moves only in applySelection, so
            // revertSelection can still find and re-mark the previous row if the download fails.
            if (this.selectedPosition != position) {
                (adapter.getItem(this@FilterSelectorDialog.selectedPosition) as FilterModel).select =
                    false
                adapter.notifyItemChanged(this@FilterSelectorDialog.selectedPosition)
            }
            // A filter without a local file has to be fetched first. isLoaded shows the spinner in
            // convert, and the selection is applied later in downloadCompleted rather than here.
            if (position != 0 && this.selectedFilter?.localPath.isNullOrEmpty()) {
                this.selectedFilter?.isLoaded = true
                downloadFilter(selectedFilter, position)
                adapter.notifyItemChanged(position)
            } else {
                selectedFilter?.let {
                    applySelection(it, position)
                }
                adapter.notifyItemChanged(position)
            }
        }

        valueListener?.let {
            requireView().findViewById<SeekBarLayout>(ViewIds.layout_seek)
                .setSeekBarListener(SeekBarChangeListener(it, this))
        }
        // The scale from the filter passed in becomes the start value, truncated (37.6f gives 37).
        // Without a filter it is 100, the top of the range.
        this.seekValue = (selectedFilter?.scale ?: 100f).toInt()
        requireView().findViewById<SeekBarLayout>(ViewIds.layout_seek).apply {
            setMinValue(0)
            // The slider spans 0 to 100, starting at seekValue.
            setRange(
                0, 100,
                this@FilterSelectorDialog.seekValue
            )
        }

    }

    /**
     * Fetches filter data from the local database or API and sets up the fold button.
     */
    private fun initData() {
        lifecycleScope.launch(context = Dispatchers.IO) {
            // Query filters from the local database
            val filterList = BoomingDB.instance.filterDao().getAllFilter() ?: emptyList()
            var remoteList: List<FilterData>? = null
            // The API is asked only when the database holds no filters.
            if (filterList.isEmpty()) {
                // Request filter data from the API if the local database is empty.
                val response = requestApi {
                    getFilterList()
                }
                if (response.exception == null) {
                    if (response.code == 0) {
                        // The second argument is filter_list; the parameter name "fonts" refers to
                        // filters here.
                        insertFilterTypesAndFonts(
                            (response.data as? FilterRsq)?.filter_type_list,
                            (response.data as? FilterRsq)?.filter_list
                        )
                        val data = (response.data as? FilterRsq)?.filter_list
                        if (data != null) {
                            if (data.isNotEmpty()) {
                                remoteList = data
                            } else {
                                ToastUtils.showShort(R.string.tip_network_abnormal)
                            }
                        } else {
                            ToastUtils.showShort(R.string.tip_network_abnormal)
                        }

                    }
                }
                response.catchException {
                    ToastUtils.showShort(R.string.tip_network_abnormal)
                }
            }
            // The list is built and the adapter updated on the main thread.
            withContext(Dispatchers.Main) {
                // populateFilters always begins with the "None" row, so position 0 is never a
                // downloadable filter.
                populateFilters(remoteList ?: filterList)
                filterAdapter?.setList(this@FilterSelectorDialog.filterList)
            }
        }
        // Close the dialog when the fold icon is tapped.
        requireView().findViewById<ImageView>(ViewIds.iv_fold).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Populates the filter list with data from the provided list of filters.
     *
     * @param list The list of filters to add.
     */
    private fun populateFilters(list: List<FilterData>) {
        // The "None" row has id -1 and an empty image URL, so convert shows ic_filter_none for it.
        // It starts selected only when no filter was passed in.
        val noneMessage = resources.getString(R.string.text_none)
        // Add a "None" filter as the first item
        filterList.add(
            FilterModel(
                -1,
                "",
                "",
                "",
                noneMessage,
                false,
                this.selectedFilter == null
            )
        )
        // Add the rest of the filters from the API response or database
        for (index in list.indices) {
            val filterModel = this.selectedFilter
            // A row whose id matches the filter passed in is replaced by a copy of that filter,
            // keeping its path, scale and level. Its list position is index + 1 because "None"
            // holds slot 0, so a match at index 2 sits at position 3.
            if (filterModel == null || filterModel.id != list[index].id) {
                list[index].let {
                    filterList.add(
                        FilterModel(
                            it.id,
                            it.file,
                            it.localPath,
                            it.cover,
                            it.name,
                            it.free == 0,
                            false
                        )
                    )
                }
            } else {
                this.selectedPosition = index + 1
                // Add a copy of the currently selected filter, marking it as selected
                filterModel.run {
                    FilterModel(
                        id,
                        gcsUrl,
                        localPath,
                        imageUrl,
                        name,
                        vip,
                        true
                    )
                }.apply {
                    this.scale = this@FilterSelectorDialog.selectedFilter?.scale!!
                    this.level = this@FilterSelectorDialog.selectedFilter?.level!!
                }.let {
                    this.filterList.add(it)
                }
            }
        }
    }

    override fun onDestroy() {
        removeDownloadListener(this)
        super.onDestroy()
    }

    /**
     * Adapter for the filter list in the RecyclerView.
     */
    private inner class FilterAdapter(dataList: MutableList<FilterModel>) :
        BaseQuickAdapter<FilterModel, BaseViewHolder>(R.layout.item_filter_selector, dataList) {
        /**
         * Full bind. This is the only place select_view visibility follows select.
         */
        override fun convert(helper: BaseViewHolder, item: FilterModel) {
            helper.setText(R.id.tv_filter, item.name)
            val progressView = helper.getView<ProgressBar>(R.id.loading_progress)
            if (item.imageUrl.isNullOrEmpty()) {
                GlideImageUtils.loadResource(
                    this.context,
                    R.drawable.ic_filter_none,
                    helper.getView(R.id.ic_filter)
                )
            } else {
                GlideImageUtils.loadRoundedImage(
                    helper.getView(R.id.ic_filter),
                    item.imageUrl,
                    7f
                )
            }
            helper.setVisible(R.id.select_view, item.select)
            // The VIP badge shows only for filters built with vip true, which populateFilters
            // sets when free == 0.
            helper.setGone(R.id.ic_vip, !item.vip)
            helper.setBackgroundColor(
                if (item.select) R.id.bg_filter else {
                    R.id.bg_filter
                }, resources.getColor(
                    if (item.select) R.color.c5 else R.color.white
                )
            )
            if (item.isLoaded) {
                progressView.show()
            } else {
                progressView.hide()
            }
        }

        /**
         * Payload bind: the same as the full bind except that it never touches select_view.
         */
        override fun convert(helper: BaseViewHolder, item: FilterModel, payloads: List<Any>) {
            helper.setText(R.id.tv_filter, item.name)
            val progressView = helper.getView<ProgressBar>(R.id.loading_progress)
            if (item.imageUrl.isNullOrEmpty()) {
                GlideImageUtils.loadResource(
                    this.context,
                    R.drawable.ic_filter_none,
                    helper.getView(R.id.ic_filter)
                )
            } else {
                GlideImageUtils.loadRoundedImage(
                    helper.getView(R.id.ic_filter),
                    item.imageUrl,
                    7f
                )
            }
            helper.setGone(R.id.ic_vip, !item.vip)
            helper.setBackgroundColor(
                if (item.select) R.id.bg_filter else {
                    R.id.bg_filter
                }, resources.getColor(
                    if (item.select) R.color.c5 else R.color.white
                )
            )
            if (item.isLoaded) {
                progressView.show()
            } else {
                progressView.hide()
            }
        }
    }

    /**
     * Called when a download task ends. When the filter download has finished and no other
     * task is running, stores the downloaded file and applies the filter.
     */
    override fun onTaskCompleted(task: DownloadTask, cause: EndCause) {
        // Reacts only to tasks carrying the tag that downloadFilter passes to addNewTask, and only
        // once the downloader reports idle, so a task superseded by cancelAllTasks does not apply
        // a filter.
        if (task.getTag(TASK_KEY) == "download_filter" && isIdle() && task.url == selectedFilter?.gcsUrl) {
            // lifecycleScope runs on the main dispatcher, which this block needs because it clicks
            // views and notifies the adapter, and it ends with the dialog.
            lifecycleScope.launch {
                // The path is written to the database (switching to IO and suspending) before
                // localPath is set and the filter is applied.
                task.file?.absolutePath?.let { path ->
                    insertDownloadFilter(path)
                }
                selectedFilter?.apply {
                    this.localPath = task.file!!.absolutePath
                    if (!isSeekBarShown) {
                        isSeekBarShown = true
                        requireView().findViewById<TextView>(ViewIds.seek_bar_show).performClick()
                    }
                    this.isLoaded = false
                    applySelection(this, loadingPosition)
                    // The non-empty payload makes the adapter use the payload overload of convert,
                    // which hides the spinner and leaves select_view as it is.
                    filterAdapter?.notifyItemChanged(loadingPosition, 0)
                }
            }
        } else if (task.url != selectedFilter?.gcsUrl) {
            // A download overtaken by a tap on another filter only clears its own row;
            // onTaskCanceled skips tasks of other actions.
            onTaskCanceled(task)
        }
    }

    /**
     * Stores nothing unless a filter is selected and has a gcsUrl. Otherwise it records the
     * download by URL and writes the path into the filter row, so the next database load sees
     * localPath and skips the download.
     */
    internal suspend fun insertDownloadFilter(localPath: String) {
        withContext(Dispatchers.IO) {
            selectedFilter ?: return@withContext
            val gcsUrl = selectedFilter?.gcsUrl ?: return@withContext
            BoomingDB.instance.filterDao().insertDownloadFilter(DownLoadRes(gcsUrl, localPath))
            BoomingDB.instance.filterDao().updateFilterPath(UpdateFilterPath(selectedFilter!!.id, localPath))
        }
    }

    override fun onTaskCanceled(task: DownloadTask) {
        if (task.getTag(TASK_KEY) != "download_filter") return
        val position = filterList.indexOfFirst { it.gcsUrl == task.url }
        if (position < 0 || position == loadingPosition) return
        filterList[position].isLoaded = false
        filterList[position].select = false
        filterAdapter?.notifyItemChanged(position)
    }

    override fun onTaskError(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model
    ) {
    }

    /**
     * Called when a filter download fails after exceeding the retry limit.
     * Reverts the selection and displays an error message.
     */
    override fun onRetryLimitReached(task: DownloadTask) {
        // Called after retries are used up. Undoes the spinner and highlight of the row being
        // loaded.
        selectedFilter?.let {
            revertSelection(it, loadingPosition)
        }
        ToastUtils.showShort(R.string.tip_failed_to_load_1)
    }

    /**
     * SeekBarChangeListener is a listener for seek bar value changes.
     */
    private class SeekBarChangeListener(
        private val valueListener: ValueChangeListener,
        private val dialog: FilterSelectorDialog
    ) : SeekBarLayout.SeekBarListener {
        override fun onSeekProgress(value: Int) {
            dialog.selectedFilter?.scale = value.toFloat()
            valueListener.onValueChanged(value, dialog.selectedFilter)
        }

        override fun onSeekStop(value: Int) {
            // Only a confirmed value updates seekValue, which applySelection gives to the next
            // filter chosen. Dragging changes only the current filter's scale.
            dialog.selectedFilter?.scale = value.toFloat()
            dialog.seekValue = value
            valueListener.onValueConfirmed(value, dialog.selectedFilter)
        }
    }

    /**
     * Saves filter types and filters to the local database.
     *
     * @param types The list of filter types to save.
     * @param fonts The list of filters to save.
     */
    private fun insertFilterTypesAndFonts(types: List<FilterType>?, fonts: List<FilterData>?) {
        CoroutineScopes.scope.launch {
            BoomingDB.instance.filterDao().run {
                // Save filter types to the database (delete existing ones first).
                if (!types.isNullOrEmpty()) {
                    // Existing types are deleted only when a non-empty list arrived, so a null or
                    // empty response keeps the stored rows. Filters follow the same rule.
                    deleteAllTypes()
                    insertFilterTypes(types)
                }
                // Save filters to the database (delete existing ones first).
                if (fonts.isNullOrEmpty()) return@run
                deleteAllFilters()
                insertFilters(fonts)
            }
        }
    }

    /**
     * Downloads the specified filter.
     *
     * @param filterModel The filter to download.
     * @param position The position of the filter in the list.
     */
    @SuppressLint("MissingPermission")
    private fun downloadFilter(filterModel: FilterModel?, position: Int) {
        filterModel?: return
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Any running download is dropped first, so only the most recently tapped filter
            // completes. loadingPosition also follows the latest tap.
            cancelAllTasks()
            addNewTask(
                action = "download_filter",
                url = filterModel.gcsUrl,
                file = FileUtils.getCacheDir()
            )
        } else {
            // Show a notification if there is no network connection.
            ToastUtils.showShort(R.string.tip_network_abnormal)
            // With no network, the spinner and highlight of the tapped row are undone and the
            // previous row is marked again.
            revertSelection(filterModel, position)
            return
        }
    }

    /**
     * Applies the selection of a filter.
     *
     * @param filterModel The selected filter.
     * @param position The position of the filter in the list.
     */
    private fun applySelection(filterModel: FilterModel, position: Int) {
        // selectedPosition moves only when a filter is actually applied, so it always names the
        // last applied row.
        this.selectedPosition = position
        // The new filter takes the last confirmed slider value, not its own stored scale.
        filterModel.scale = this.seekValue.toFloat()
        selectListener?.onFilterSelected(filterModel)
        this.valueListener?.onValueChanged(this.seekValue, filterModel)
    }

    /**
     * Reverts the selection of a filter to its previous state.
     *
     * @param filterModel The filter to revert.
     * @param position The position of the filter in the list.
     */
    private fun revertSelection(filterModel: FilterModel, position: Int) {
        filterModel.isLoaded = false
        filterModel.select = false
        filterAdapter?.notifyItemChanged(position,0)
        // Re-marks the previously applied row, whose mark the click handler cleared.
        if (selectedPosition != position)
        {
            filterAdapter!!.getItem(selectedPosition).apply {
                select = true
            }
            filterAdapter?.notifyItemChanged(selectedPosition,0)
        }
    }

}
