/*
 * Runs one process-wide okdownload queue held in top-level state: tasks in flight by id,
 * registered listeners, and failed URLs waiting for a retry. addNewTaskWithFileName builds a task,
 * enqueues it and tracks it. Its end callback drops the task from the map and then passes the
 * outcome to the listeners. A failure other than a cancel adds the URL to the retry list. When a
 * completion leaves no tasks in flight, the oldest failed URL is requeued and the retry count
 * rises. cancelAllTasks cancels and forgets every tracked task and resets the count, but it leaves
 * the retry list and the failed tasks in place.
 */
package com.cylerix.android.booming.download

import android.os.Build
import android.util.SparseArray
import com.cylerix.android.base.utils.LogUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue4
import java.io.File

/**
 * Tag key under which addNewTask stores the action a task was queued for.
 */
const val TASK_KEY = 1001

/**
 * Counts requeues since the last reset; once it rises above 5, retrying stops.
 */
private var retryCount = 0
private val downloadTaskMap = SparseArray<DownloadTask>()
private val downloadListeners = ArrayList<DownloadListener>()
/**
 * Holds failed URLs in the order they failed, each URL once, and feeds the requeue step from its
 * front.
 */
private val retryUrlList = ArrayList<String>()
/**
 * Holds the most recent failed task for each URL, so a requeue can reuse its action tag, folder
 * and file name.
 */
private val retryTaskMap = HashMap<String, DownloadTask>()

fun setRetryCount(count: Int) {
    retryCount = count
}

fun getDownloadListeners(): ArrayList<DownloadListener> = downloadListeners

fun getDownloadTaskMap(): SparseArray<DownloadTask> = downloadTaskMap

fun getRetryCount(): Int = retryCount

fun getRetryUrlList(): ArrayList<String> = retryUrlList

/**
 * Idle needs both conditions: no task in flight and no URL waiting for a retry.
 */
fun isIdle(): Boolean {
    return downloadTaskMap.size() == 0 && retryUrlList.size == 0
}

fun addDownloadListener(downloadListener: DownloadListener) {
    if (!getDownloadListeners().contains(downloadListener)) {
        getDownloadListeners().add(downloadListener)
    }
}

/**
 * Removing any one listener also cancels every tracked task and resets the retry count.
 */
fun removeDownloadListener(downloadListener: DownloadListener) {
    if (getDownloadListeners().contains(downloadListener)) {
        getDownloadListeners().remove(downloadListener)
    }
    cancelAllTasks()
}

fun addNewTask(action: String, url: String, file: File) {
    addNewTaskWithFileName(action, url, file, null)
}

fun addNewTaskWithFileName(action: String?, url: String, file: File, fileName: String?) {
    LogUtils.logDebug("DownloadManager  addNewTask  ACTION = $action  >>>  url = $url")
    val taskBuilder = DownloadTask.Builder(url, file)
    // Progress callbacks arrive at most once every 100 ms.
    taskBuilder.setMinIntervalMillisCallbackProcess(100)
    // A file that is already complete is downloaded again instead of being skipped.
    taskBuilder.setPassIfAlreadyCompleted(false)
    if (fileName != null) {
        taskBuilder.setFilename(fileName)
    }
    // From Android 10 (API 29) on, each task uses a single connection.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        taskBuilder.setConnectionCount(1)
    }
    val task = taskBuilder.build()
    if (action != null) {
        task.addTag(TASK_KEY, action)
    }
    // Tag 1002 holds the URL so the end callback can log it.
    task.addTag(1002, url)
    // Only the end-of-task hook is supplied. It runs once per task and receives the end cause.
    task.enqueue4(null, null, null, null, null, null, null, { endedTask, cause, realCause, model ->
        LogUtils.logDebug(
            "DownloadManager  addNewTask  enqueue4 call cause=" + cause + "  ACTION=" + endedTask.getTag(
                TASK_KEY
            ) + "  task.id=" + endedTask.id + "  url = " + endedTask.getTag(1002)
        )
        // The task is removed first, so the size checks below can tell whether this was the last
        // tracked task.
        downloadTaskMap.remove(endedTask.id)
        LogUtils.logDebug("DownloadManager  addNewTask  enqueue4 call downloadTaskMap.size=" + downloadTaskMap.size())
        if (cause == EndCause.COMPLETED) {
            LogUtils.logDebug(
                "DownloadManager  downloadCompleted callback >>> ACTION = " + endedTask.getTag(
                    TASK_KEY
                ) + " task.id=" + endedTask.id + " url = " + url
            )
            val it = downloadListeners.iterator()
            while (it.hasNext()) {
                it.next().onTaskCompleted(endedTask, cause)
            }
            // Runs only when the last tracked task finishes. The oldest failed URL is requeued
            // with its own action, file and file name, and the count rises.
            if (downloadTaskMap.size() == 0) {
                if (getRetryUrlList().isNotEmpty()){
                    setRetryCount(getRetryCount() + 1)
                    val retryUrl = getRetryUrlList().removeAt(0)
                    val failedTask = retryTaskMap.remove(retryUrl)
                    if (failedTask != null) {
                        addNewTaskWithFileName(failedTask.getTag(TASK_KEY) as String?, retryUrl, failedTask.parentFile, failedTask.filename)
                    } else {
                        // When no failed task is stored for the URL, this call's own action, file
                        // and file name are reused.
                        addNewTaskWithFileName(action, retryUrl, file, fileName)
                    }
                }
                // From 0, six requeues push the count to 6.
                // cancelAllTasks then resets it to 0 before listeners hear.
                if (getRetryCount() > 5) {
                    cancelAllTasks()
                    val it = downloadListeners.iterator()
                    while (it.hasNext()) {
                        it.next().onRetryLimitReached(endedTask)
                    }
                }

            }
        } else {
            if (cause == EndCause.CANCELED) {
                val it = downloadListeners.iterator()
                while (it.hasNext()) {
                    it.next().onTaskCanceled(endedTask)
                }
            } else {
                // Every end cause other than COMPLETED or CANCELED comes here and queues the URL,
                // but only ERROR is reported to the listeners.
                if (!getRetryUrlList().contains(endedTask.url)){
                    getRetryUrlList().add(endedTask.url)
                }
                // The map entry is overwritten, so a requeue uses the latest failed task for that
                // URL.
                retryTaskMap[endedTask.url] = endedTask
                if (cause == EndCause.ERROR) {
                    val listeners = downloadListeners.iterator()
                    while (listeners.hasNext()) {
                        listeners.next().onTaskError(endedTask, cause, realCause, model)
                    }
                }

                LogUtils.logDebug(
                    "DownloadManager  downloadError callback >>> task.id=" + endedTask.id + " url = " + url + " err:" + realCause + " "
                )
            }
        }
    })
    // The task is tracked by id once enqueued, and the end callback removes it again.
    downloadTaskMap.put(task!!.id, task)
}

fun cancelAllTasks() {
    LogUtils.logDebug("DownloadManager  cancleAllTask " + downloadTaskMap.size())
    try {
        // The count is reset first, so it is reset even if cancelling a task throws.
        setRetryCount(0)
        if (downloadTaskMap.size() > 0) {
            var i = 0
            val size = downloadTaskMap.size()
            while (i < size) {
                val downloadTask = downloadTaskMap.valueAt(i)
                downloadTask.cancel()
                i++
            }
            downloadTaskMap.clear()
        }
    } catch (e: Exception) {
    }

}
