/*
 * Builds a new HomeReqType from four zero arguments on every invocation.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.event.HomeReqType

private object TemplateFragmentHomeReqTypeProvider : Function0<HomeReqType> {
    override fun invoke(): HomeReqType {
        return HomeReqType(0, 0, 0, 0)
    }
}
