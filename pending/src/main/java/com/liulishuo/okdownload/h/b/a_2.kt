/*
 * Adapts separate lambdas into one object implementing g.j.a_2, where each override hands its
 * arguments unchanged to one matching lambda. Seven lambdas are nullable and are called through
 * ?.invoke, so a missing one makes that event a no-op. onTaskEnd is non-null and is called for
 * every end event. The returned object keeps the lambdas only by closure and holds no other state.
 */
@file:JvmName("a_2")

package com.liulishuo.okdownload.h.b

import com.liulishuo.okdownload.c_2
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.g.d.b_2

fun a(
  onStart: ((c_2) -> Unit)?,
  onConnectTrialStart: ((c_2, responseCode: Int, responseHeaderFields: Map<String, List<String>>) -> Unit)?,
  onConnectTrialEnd: ((c_2, responseCode: Int, requestCode: Int, responseHeaderFields: Map<String, List<String>>) -> Unit)?,
  onDownloadFromBeginning: ((c_2, b_2, isFromBeginning: Boolean, com.liulishuo.okdownload.g.j.b.a_2.c_2) -> Unit)?,
  onFetchStart: ((c_2, blockIndex: Int, contentLength: Long) -> Unit)?,
  onFetchProgress: ((c_2, increaseBytes: Long) -> Unit)?,
  onFetchEnd: ((c_2, blockIndex: Int, com.liulishuo.okdownload.g.d.a_2) -> Unit)?,
  onTaskEnd: ((c_2, endCause: EndCause, realCause: Exception?, com.liulishuo.okdownload.g.j.b.a_2.c_2) -> Unit)
): com.liulishuo.okdownload.g.j.a_2 {
  return object : com.liulishuo.okdownload.g.j.a_2 {
    override fun a(task: c_2) {
      onStart?.invoke(task)
    }

    override fun b(task: c_2, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {
      onConnectTrialStart?.invoke(task, responseCode, responseHeaderFields)
    }

    /**
     * This overload of a is told apart from the others by its Int, Int and Map parameters, and it
     * maps to onConnectTrialEnd.
     */
    override fun a(task: c_2, responseCode: Int, requestCode: Int, responseHeaderFields: Map<String, List<String>>) {
      onConnectTrialEnd?.invoke(task, responseCode, requestCode, responseHeaderFields)
    }

    /**
     * The a overload that takes a b_2 and a Boolean maps to onDownloadFromBeginning.
     */
    override fun a(
      task: c_2,
      model: b_2,
      isFromBeginning: Boolean,
      info: com.liulishuo.okdownload.g.j.b.a_2.c_2
    ) {
      onDownloadFromBeginning?.invoke(task, model, isFromBeginning, info)
    }

    override fun d(task: c_2, blockIndex: Int, contentLength: Long) {
      onFetchStart?.invoke(task, blockIndex, contentLength)
    }

    /**
     * Each increaseBytes value is passed on as received, without any summing here.
     */
    override fun a(task: c_2, increaseBytes: Long) {
      onFetchProgress?.invoke(task, increaseBytes)
    }

    override fun a(task: c_2, blockIndex: Int, info: com.liulishuo.okdownload.g.d.a_2) {
      onFetchEnd?.invoke(task, blockIndex, info)
    }

    override fun a(task: c_2, cause: EndCause, realCause: Exception?, info: com.liulishuo.okdownload.g.j.b.a_2.c_2) {
      // No null check is needed, because the onTaskEnd parameter cannot be null.
      onTaskEnd(task, cause, realCause, info)
    }
  }
}
