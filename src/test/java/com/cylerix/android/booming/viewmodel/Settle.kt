package com.cylerix.android.booming.viewmodel

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Runs block off the main thread, then waits for what it started on the app's scope and on the
 * given view models' scopes, running the main looper meanwhile (the test thread is the main one).
 * Jobs an earlier test left on the app's scope (their main-looper resumption dropped with that
 * test's looper) are not waited for.
 */
fun <T> settle(vararg vms: ViewModel, block: suspend () -> T): T {
    fun running() = (listOf(CoroutineScopes.scope) + vms.map { it.viewModelScope })
        .flatMap { it.coroutineContext[Job]!!.children.toList() }
    val earlier = running().toSet()
    val done = CoroutineScope(Dispatchers.IO).async {
        val result = block()
        do {
            val jobs = running() - earlier
            jobs.forEach { it.join() }
        } while (jobs.isNotEmpty())
        result
    }
    while (!done.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
    return runBlocking { done.await() }
}
