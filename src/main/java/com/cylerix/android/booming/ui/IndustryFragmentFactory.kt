/*
 * A function object that builds a new IndustryFragment on every invocation.
 */
package com.cylerix.android.booming.ui

object IndustryFragmentFactory : Function0<IndustryFragment> {
    override operator fun invoke(): IndustryFragment = IndustryFragment()
}
