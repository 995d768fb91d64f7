/*
 * Suspend wrapper forwarding the three verify arguments unchanged to ApiInterface.payVerify.
 */
package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.api.ApiInterface

internal suspend fun payVerifyRequest(api: ApiInterface, pid: String, productId: String, resume: Int) =
    api.payVerify(pid, productId, resume)
