/*
 * Builds a single listener out of up to eight Kotlin lambdas and passes it to the receiver's a
 * method. The lambdas are forwarded in parameter order to the adapter factory in package h.b, and
 * this function adds no logic of its own.
 */
@file:JvmName("a_2")

package com.liulishuo.okdownload.h

import com.liulishuo.okdownload.c_2
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.g.d.b_2

/**
 * Hands this task a listener built from the given callbacks. Only [onTaskEnd] is required;
 * the other callbacks default to null and are skipped.
 */
public fun c_2.a(
  onStart: ((c_2) -> Unit)? = null,
  onConnectTrialStart: ((c_2, responseCode: Int, responseHeaderFields: Map<String, List<String>>) -> Unit)? = null,
  onConnectTrialEnd: ((c_2, responseCode: Int, requestCode: Int, responseHeaderFields: Map<String, List<String>>) -> Unit)? = null,
  onDownloadFromBeginning: ((c_2, b_2, isFromBeginning: Boolean, com.liulishuo.okdownload.g.j.b.a_2.c_2) -> Unit)? = null,
  onFetchStart: ((c_2, blockIndex: Int, contentLength: Long) -> Unit)? = null,
  onFetchProgress: ((c_2, increaseBytes: Long) -> Unit)? = null,
  onFetchEnd: ((c_2, blockIndex: Int, com.liulishuo.okdownload.g.d.a_2) -> Unit)? = null,
  onTaskEnd: ((c_2, endCause: EndCause, realCause: Exception?, com.liulishuo.okdownload.g.j.b.a_2.c_2) -> Unit)
) {
  // Callbacks the caller leaves out arrive as null, and the resulting listener then does nothing
  // for those events.
  a(com.liulishuo.okdownload.h.b.a(onStart, onConnectTrialStart, onConnectTrialEnd, onDownloadFromBeginning, onFetchStart, onFetchProgress, onFetchEnd, onTaskEnd))
}
