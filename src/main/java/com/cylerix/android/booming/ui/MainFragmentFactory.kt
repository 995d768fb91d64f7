/*
 * Singleton factory function returning a new MainFragment on every invocation.
 */
package com.cylerix.android.booming.ui

internal object MainFragmentFactory : () -> MainFragment {
    override fun invoke(): MainFragment = MainFragment()
}
