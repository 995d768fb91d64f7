/*
 * A copy listener that launches saveLocalResult with the copied path in a shared coroutine scope,
 * so the callback returns before the database write.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.AndroidQUriUtils
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.launch

class CopySuccessListener : AndroidQUriUtils.OnCopyListener {
    override fun onCopySuccess(path: String?) {
        CoroutineScopes.scope.launch {
            saveLocalResult(path)
        }
    }
}
