/*
 * Deletes the project's database row by id, then posts a NotifyEvent on the default EventBus so
 * subscribers can refresh.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.Project
import com.cylerix.android.booming.event.NotifyEvent
import org.greenrobot.eventbus.EventBus

internal suspend fun deleteProjectOnBackHome(project: Project) {
    BoomingDB.getInstance().projectDao().delProject(project.id)
    EventBus.getDefault().post(NotifyEvent())
}
