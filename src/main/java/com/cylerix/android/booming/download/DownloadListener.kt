/*
 * Declares the outcomes DownloadManager reports to every registered listener when an okdownload
 * task ends: cancel, completion, error with its cause and model, or the retry limit being reached.
 */
package com.cylerix.android.booming.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause

interface DownloadListener {
    fun onTaskCanceled(downloadTask: DownloadTask)

    fun onTaskCompleted(downloadTask: DownloadTask, resumeFailedCause: EndCause)

    fun onTaskError(
        downloadTask: DownloadTask,
        unknownError: EndCause,
        realCause: Exception?,
        model: com.liulishuo.okdownload.core.listener.assist.Listener4Assist.Listener4Model
    )

    fun onRetryLimitReached(downloadTask: DownloadTask)
}
