package com.cylerix.android.booming.ui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.dialog.TemplateChooseDialog
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.server.StandInServer
import java.io.File
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as the launcher does: SplashActivity, then the MainActivity it hands its intent to.
 */
fun launchApp(extras: Intent? = null): ActivityController<MainActivity> {
    // Constant's paths come from blankj's Utils.getApp(), which finds the application by reflection
    // only on the main thread under Robolectric; the app first reads them on a background thread.
    com.cylerix.android.booming.Constant.downloadDir
    val splash = Robolectric.buildActivity(SplashActivity::class.java, extras ?: Intent(Intent.ACTION_MAIN)).setup()
    val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    check(splash.get().isFinishing) { "SplashActivity did not finish" }
    return Robolectric.buildActivity(MainActivity::class.java, next).setup().also { launched += it }
}

private val launched = mutableListOf<ActivityController<MainActivity>>()

/**
 * Destroys the home screens a test launched, as leaving the app does: what they still run on their
 * lifecycle (the home data load) ends with them instead of posting into the next test's screens.
 */
fun closeLaunched() {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
}

/**
 * Runs the main looper, letting the app's background work (network, database) go on, until done()
 * holds; fails after timeoutMs.
 */
fun waitUntil(timeoutMs: Long = 30000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/**
 * Runs the main looper, its clock held, until condition holds (the server answers on OkHttp's
 * threads), for at most 250 rounds; returns either way, so `idleUntil { false }` lets work in
 * flight finish.
 */
fun idleUntil(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
}

/** Runs the main looper for ms, the app's delays included. */
fun settleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

fun MainActivity.fragment(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

/** The home screen's tab strip. */
fun MainActivity.homeTabs(): android.widget.LinearLayout =
    fragment("templateFragment")!!.requireView().findViewById(com.cylerix.android.booming.R.id.layout_tab)

/** The home tab named name. */
fun MainActivity.homeTab(name: String): View = homeTabs().let { tabs ->
    (0 until tabs.childCount).map { tabs.getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(com.cylerix.android.booming.R.id.tv_name).text.toString() == name }
}

/**
 * The template ids a home list shows. The first-start load and the full load can both fill the
 * "All" list when they finish close together, so a template may be listed twice.
 */
fun androidx.recyclerview.widget.RecyclerView.templateIds(): Set<Int> =
    (adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
        .map { (it as com.cylerix.android.booming.database.TemplateId).template_id }.toSet()

/**
 * On the home screen's "All" list, template 2 (two scenes, texts and a logo) previewed and chosen:
 * the editor's intent, once the template is downloaded and in Constant.
 */
fun MainActivity.chooseTemplate2(): Intent {
    val list = fragment("templateFragment")!!.requireView().findViewById<RecyclerView>(R.id.template_recycler)
    waitUntil { homeTabs().childCount == 4 }
    waitUntil { homeTab("All").performClick(); list.adapter != null && list.templateIds().size == 5 }
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as TemplateId).template_id == 2 }
    // The template's music, as the media retriever reads it once downloaded.
    val music = File(Constant.downloadDir, StandInServer.shared().fileUrl("music_2.mp3").substringAfterLast('/'))
    ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(music.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000")
    list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ic_image).performClick()

    fun choose() = fragment("templateFragment")!!.childFragmentManager.fragments
        .firstOrNull { it is TemplateChooseDialog }?.view?.findViewById<View>(R.id.btn_choose)
    waitUntil { choose()?.isEnabled == true }
    choose()!!.performClick()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    waitUntil { app.peekNextStartedActivity()?.component?.className == VideoEditActivity::class.java.name }
    return app.nextStartedActivity
}
