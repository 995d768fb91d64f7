/*
 * Loads the project for the activity's id and fills the activity's template, template JSON,
 * history JSON and undo and redo lists from it. Each record list comes from a JSON file named by
 * the project. A list is left unset when its path is empty, the file can't be read or parsing
 * gives null. The undo/redo state is refreshed from a main scope launch only after both lists are
 * handled.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Record
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.JsonUtils
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun VideoEditActivity.initDataJob() {
    // A missing id is looked up as "-1".
    val projectId = getProjectIdOf() ?: "-1"
    project = BoomingDB.getInstance().projectDao().queryProjectFromID(projectId)
    // With no matching project, return before setting any other state.
    val project = this.project ?: return
    val template = withContext(Dispatchers.Main) {
        JsonUtils.fromJson(project.originTemplateJson, VdTemplate::class.java)
    }
    setOriginalTemplate(template)

    setTemplateJson(project.originTemplateJson)
    setHistoryJson(project.vdTemplateJson)
    val historyListPath = project.historyListPath
    if (!historyListPath.isNullOrEmpty()) {
        val json = JsonUtils.readFileToString(applicationContext, historyListPath)
        if (json != null) {
            val historyList = Gson().fromJson<List<Record>>(json, RecordListTypeToken().type)
            if (historyList != null) {
                setUndoRecords(historyList)
            }
        }
    }


    val redoListPath = project.redoListPath
    if (!redoListPath.isNullOrEmpty()) {
        val json = JsonUtils.readFileToString(applicationContext, redoListPath)
        if (json != null) {
            val list = Gson().fromJson<List<Record>>(json, RedoRecordListTypeToken().type)
            if (list != null) {
                setRedoRecords(list)
            }
        }
    }

    MainScope().launch {
        updateUndoRedoState()
    }
}
