/*
 * Callback contract through which UI code reports a request to open, delete, share, rename or
 * inspect one ProjectModel.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.model.ProjectModel

interface ProjectListener {
    fun onProjectOpen(project: ProjectModel)
    fun onProjectDelete(project: ProjectModel)
    fun onProjectShare(project: ProjectModel)
    fun onProjectRename(project: ProjectModel)
    fun onProjectDetail(project: ProjectModel)
}
