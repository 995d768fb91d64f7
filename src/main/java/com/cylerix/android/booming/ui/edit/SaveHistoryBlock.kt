/*
 * Persists a project's edit history from inside a coroutine. It refreshes the template JSON from
 * the activity and serializes the activity's undo and redo lists to JSON files in the app cache.
 * It then writes the resulting file paths onto the project before the project is saved or updated
 * in the database.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.JsonUtils

import analytics.sdk.event.core.AppLogger

import java.io.File

// Writes the undo/redo records to JSON files and stores the project; failures are only reported.
internal suspend fun saveHistoryBlock(project: Project, vdTemplate: VdTemplate, activity: VideoEditActivity, action: Int) {
    try {
        project.vdTemplateJson = activity.refreshHistoryJson()
        // An existing path is reused, so repeated saves overwrite the same file. An empty path
        // falls back to the cache directory plus the project id, e.g. id 42 gives
        // 42_histories.json.
        val historiesPath = if (!project.historyListPath.isEmpty()) project.historyListPath else File(activity.application.cacheDir, project.id.toString() + "_histories.json").absolutePath
        project.historyListPath = VideoEditActivity.saveTextToFileOf(activity, JsonUtils.toJson(activity.undoRecords)!!, historiesPath)
        // An empty redo list clears the stored redo path instead of writing a file.
        if (activity.redoRecords.isEmpty()) {
            project.redoListPath = ""
        } else {
            val redosPath = if (!project.redoListPath.isEmpty()) project.redoListPath else File(activity.application.cacheDir, project.id.toString() + "_redos.json").absolutePath
            project.redoListPath = VideoEditActivity.saveTextToFileOf(activity, JsonUtils.toJson(activity.redoRecords)!!, redosPath)
        }
        // A project flagged as first created goes through the activity's save method; any other
        // project has its existing row updated through the DAO.
        if (project.isFirstCreated) {
            activity.saveProject(project)
        } else {
            BoomingDB.instance.projectDao().updateProject(project)
        }
    } catch (e: Exception) {
        // The message carries the action code and template identifiers so the logged exception can
        // be tied to the template being edited.
        val errMsg = "VideoEditActivity saveHistory action=" + action + " template>> templateId=" + vdTemplate.templateId + " styleid=" + vdTemplate.styleId + " err:" + e
        val ex = Throwable(errMsg)
        AppLogger.logException(ex)
    }
}
