/*
 * Error callback that discards every exception it receives without any action.
 */
package com.cylerix.android.booming.ui

private object TemplateFragmentGetAllTemplatesErrorHandler : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
    }
}
