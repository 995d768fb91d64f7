/*
 * Menu sheet of four project actions: bind() stores the project and a ProjectListener, and
 * onViewCreated routes all four buttons to this fragment's onClick. onClick passes the project to
 * the matching listener method and closes the sheet. tv_edit, tv_share, tv_copy and tv_delete call
 * onProjectOpen, onProjectShare, onProjectRename and onProjectDelete respectively.
 */
package com.cylerix.android.booming.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylerix.android.booming.R
import com.cylerix.android.booming.model.ProjectModel
import com.cylerix.android.booming.ui.ProjectListener

/**
 * 项目操作弹窗
 *
 */
class ProjectEditDialog : BaseBottomSheetDialogFragment(), View.OnClickListener {

    private var callback: ProjectListener? = null
    private var project: ProjectModel? = null

    /**
     * Call before the sheet is shown; both values stay null otherwise.
     */
    fun bind(project: ProjectModel, callback: ProjectListener?): ProjectEditDialog {
        this.project = project
        this.callback = callback
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // With no bound project a tap does nothing, not even dismiss, so the sheet stays open.
        project?.let {
            when (view?.id) {
                R.id.tv_edit -> {
                    callback?.onProjectOpen(it)
                }
                R.id.tv_share -> {
                    callback?.onProjectShare(it)
                }
                R.id.tv_copy -> {
                    callback?.onProjectRename(it)
                }
                R.id.tv_delete -> {
                    callback?.onProjectDelete(it)
                }
            }
            // Runs after any of the four actions, so the sheet closes whether or not a callback
            // was set.
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_my_project_edit, container)
    }

    override fun shouldClearDim(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
