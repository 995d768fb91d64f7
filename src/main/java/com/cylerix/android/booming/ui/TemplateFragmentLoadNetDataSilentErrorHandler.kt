/*
 * No-op error callback that discards any exception given to it.
 */
package com.cylerix.android.booming.ui

private object TemplateFragmentLoadNetDataSilentErrorHandler : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
    }
}
