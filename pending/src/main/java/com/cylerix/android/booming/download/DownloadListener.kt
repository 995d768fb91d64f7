package com.cylerix.android.booming.download

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause

/**
 * Called from the end callback in registration order. onTaskError fires only for ERROR.
 */
interface DownloadListener {
    fun onTaskCanceled(downloadTask: DownloadTask)

    fun onTaskCompleted(downloadTask: DownloadTask, resumeFailedCause: EndCause)

    fun onTaskError(
        downloadTask: DownloadTask,
        unknownError: EndCause,
        realCause: Exception?,
        model: com.liulishuo.okdownload.g.j.b.a_2.c_2
    )

    fun onRetryLimitReached(downloadTask: DownloadTask)
}
