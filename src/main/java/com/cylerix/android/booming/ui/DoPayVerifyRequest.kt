/*
 * Suspend function object that calls ApiInterface.payVerify with the pid, product id and resume
 * values captured at construction and returns the untyped result.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.api.ApiInterface

internal class DoPayVerifyRequest(private val pid: String, private val productId: String, private val resume: Int) : suspend (ApiInterface) -> Any? {
    override suspend operator fun invoke(api: ApiInterface): Any? {
        return api.payVerify(pid, productId, resume)
    }
}
