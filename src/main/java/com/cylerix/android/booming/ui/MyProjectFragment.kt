/*
 * Shows the saved projects and acts on them. loadProjects reads every project on the IO dispatcher
 * and replaces the list that the adapter shares. It runs on each resume and whenever the tab is
 * shown again. Tapping a row opens the editor. The more icon opens ProjectEditDialog, which calls
 * back through ProjectListener; delete and copy write on IO, then reload. Between initView and
 * onDestroyView the fragment is subscribed to the sticky TemplateIdsEvent, which fills the two
 * recommendation views.
 */
package com.cylerix.android.booming.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.baseui.BaseFragment
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.dialog.ProjectEditDialog
import com.cylerix.android.booming.dialog.TemplateChooseDialog
import com.cylerix.android.booming.event.TemplateIdsEvent
import com.cylerix.android.booming.model.ProjectModel
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.cylerix.android.booming.utils.EventBusUtils
import com.cylerix.android.booming.widget.MyProjectRecView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The "mine" tab of the home screen: the saved projects, newest first, each opened in the editor
 * or, through ProjectEditDialog, opened, shared, copied or deleted. With no project it shows the
 * two recommended templates TemplateFragment posts (TemplateIdsEvent).
 */
class MyProjectFragment : BaseFragment(), ProjectListener, MyProjectRecView.ClickListener {

    /**
     * The adapter holds this same list, so loadProjects changes it in place and only notifies.
     */
    private val projects = arrayListOf<ProjectModel>()
    private val adapter = ProjectAdapter(projects)

    override fun getLayoutId(): Int = R.layout.fragment_my_project

    override fun initView() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler_project)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        // Only the more icon gets a child click; the rest of the row takes the item click.
        adapter.addChildClickViewIds(R.id.ic_more)
        // The position indexes projects directly, because the adapter and this list are the same
        // object.
        adapter.setOnItemClickListener { _, _, position -> onProjectOpen(projects[position]) }
        adapter.setOnItemChildClickListener { _, _, position ->
            ProjectEditDialog().bind(projects[position], this).show(childFragmentManager, "")
        }
        // The subscription is sticky, so registering here delivers the last TemplateIdsEvent
        // posted before the view existed.
        EventBusUtils.register(this)
    }

    override fun onDestroyView() {
        EventBusUtils.unregister(this)
        super.onDestroyView()
    }

    /**
     * The list is read again each time the tab comes back, so a project saved meanwhile shows.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Showing or hiding a tab fragment does not call onResume, so the list is reloaded here
        // too.
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadProjects()
        }
    }

    override fun onResume() {
        super.onResume()
        loadProjects()
    }

    fun loadProjects() {
        // The DAO read runs on IO; clearing, filling and notifying run on Main, so the adapter
        // never sees a half-built list.
        lifecycleScope.launch(Dispatchers.Main) {
            val saved = withContext(Dispatchers.IO) { BoomingDB.getInstance().projectDao().getAllProjects() }
            projects.clear()
            // Each saved project is wrapped with 0 as the first ProjectModel argument.
            saved.forEach { projects.add(ProjectModel(0, it)) }
            adapter.notifyDataSetChanged()
            val empty = requireView().findViewById<View>(R.id.layout_empty)
            // The empty layout, with its recommendations, shows only when no project is loaded.
            if (projects.isEmpty()) empty.show() else empty.hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun recommend(event: TemplateIdsEvent) {
        val ids = event.getTemplateIds()
        view?.findViewById<MyProjectRecView>(R.id.rec_first)?.bindData(ids.getOrNull(0), this)
        view?.findViewById<MyProjectRecView>(R.id.rec_second)?.bindData(ids.getOrNull(1), this)
    }

    override fun onTemplateClick(template: TemplateId) {
        TemplateChooseDialog().init(1, template, 0).show(childFragmentManager, "")
    }

    /**
     * Opens the project in the editor (the editor's screen reads "project_id").
     */
    override fun onProjectOpen(project: ProjectModel) {
        // A model without a saved project opens nothing; the share, delete and copy handlers
        // return early the same way.
        val saved = project.project ?: return
        startActivity(
            Intent().setClassName(requireContext(), "com.cylerix.android.booming.ui.edit.VideoEditActivity")
                .putExtra("project_id", saved.id)
        )
    }

    override fun onProjectDelete(project: ProjectModel) {
        val saved = project.project ?: return
        // The delete runs on IO and the reload waits for it, so the deleted row is gone when the
        // list is read again.
        lifecycleScope.launch(Dispatchers.IO) {
            BoomingDB.getInstance().projectDao().delProject(saved)
            withContext(Dispatchers.Main) { loadProjects() }
        }
    }

    /**
     * Hands the project's template name to the apps that take text.
     */
    override fun onProjectShare(project: ProjectModel) {
        val saved = project.project ?: return
        // Example: a project of template 42 shares the text "Template_42" through the system
        // chooser.
        startActivity(
            Intent.createChooser(
                Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Template_${saved.templateId}"), null
            )
        )
    }

    /**
     * Saves a copy of the project under a new id, dated now; the copy starts without undo history.
     */
    override fun onProjectRename(project: ProjectModel) {
        val saved = project.project ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // Every other field is copied from the source project, including both template JSONs
            // and the ratio.
            BoomingDB.getInstance().projectDao().insertProject(
                saved.copy(
                    id = UUID.randomUUID().toString(), creatTime = now, date = formatDate(now),
                    historyListPath = "", redoListPath = "", isFirstCreated = false
                )
            )
            withContext(Dispatchers.Main) { loadProjects() }
        }
    }

    override fun onProjectDetail(project: ProjectModel) {
        onProjectOpen(project)
    }

    /**
     * The "yyyy-MM-dd HH:mm" pattern matches the date VideoEditActivity.createProject writes for a
     * new project.
     */
    private fun formatDate(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))

    private class ProjectAdapter(list: MutableList<ProjectModel>) :
        BaseQuickAdapter<ProjectModel, BaseViewHolder>(R.layout.item_my_project, list) {
        override fun convert(holder: BaseViewHolder, item: ProjectModel) {
            // Each row shows only the project's stored date text.
            holder.setText(R.id.tv_date, item.project?.date)
        }
    }
}
