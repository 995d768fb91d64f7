/*
 * Error callback bound to a fragment that debug-logs each exception, prefixed with that fragment's
 * logTag.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils

private class TemplateFragmentLoadNetDataTagsErrorLogger(private val fragment: TemplateFragment) : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
        LogUtils.logDebug("${fragment.logTag} TemplateFragment getTags $p1")
    }
}
