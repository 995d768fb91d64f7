/*
 * Error callback that swallows every exception passed in and does nothing.
 */
package com.cylerix.android.booming.ui

private object TemplateFragmentLoadNetDataIgnoredErrorHandler : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
    }
}
