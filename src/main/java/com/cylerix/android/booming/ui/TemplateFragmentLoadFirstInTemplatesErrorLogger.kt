/*
 * Error callback that writes the exception to the debug log, prefixed with "template".
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils

private object TemplateFragmentLoadFirstInTemplatesErrorLogger : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
        LogUtils.logDebug("template $p1")
    }
}
