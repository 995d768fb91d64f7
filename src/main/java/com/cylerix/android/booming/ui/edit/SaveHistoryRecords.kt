/*
 * Persists a project's edit state: the template JSON goes onto the project, and the undo and redo
 * lists go into JSON files whose paths are stored on it. The project is then saved or updated in
 * the database, and an EventBus notice is posted. Failures are reported to the analytics logger
 * with the template and style ids, not rethrown.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.event.NotifyEvent
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.JsonUtils
import analytics.sdk.event.core.AppLogger
import java.io.File
import org.greenrobot.eventbus.EventBus

internal suspend fun saveHistoryRecords(project: Project, template: VdTemplate, activity: VideoEditActivity) {
    try {
        project.vdTemplateJson = activity.getVdTemplateJson()
        project.historyListPath = VideoEditActivity.saveTextToFileOf(
                activity,
                JsonUtils.toJson(activity.undoRecords)!!,
                project.historyListPath.let {
                    // An empty path means no file exists yet, so one is named in the cache
                    // directory from the project id; for example, id 7 gives 7_histories.json.
                    if (it.isEmpty()) File(activity.application.cacheDir, "${project.id}_histories.json").absolutePath else it
                })
        project.redoListPath = VideoEditActivity.saveTextToFileOf(
                activity,
                JsonUtils.toJson(activity.redoRecords)!!,
                project.redoListPath.let {
                    if (it.isEmpty()) File(activity.application.cacheDir, "${project.id}_redos.json").absolutePath else it
                })
        if (project.isFirstCreated) activity.saveProject(project) else BoomingDB.getInstance().projectDao().updateProject(project)
        EventBus.getDefault().post(NotifyEvent())
    } catch (e: Exception) {
        AppLogger.report(Throwable("VideoEditActivity saveHistory  templateId=${template.templateId} styleid=${template.styleId} err:$e"))
    }
}
