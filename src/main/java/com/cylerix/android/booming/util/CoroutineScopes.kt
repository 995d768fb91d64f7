/*
 * Shared coroutine scopes: io and appScope return the same IO-backed scope, publicScope runs on
 * Default, ui is Main.
 */
package com.cylerix.android.booming.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object CoroutineScopes {
    /**
     * SupervisorJob stops one failed child from cancelling the others.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val io: CoroutineScope get() = scope
    val publicScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val ui: CoroutineDispatcher = Dispatchers.Main

    fun appScope(): CoroutineScope = scope
}
