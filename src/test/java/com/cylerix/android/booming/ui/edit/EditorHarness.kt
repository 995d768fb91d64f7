package com.cylerix.android.booming.ui.edit

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.os.Looper
import java.time.Duration
import com.cylerix.android.booming.engine.TestTemplate
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.Job
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Opens the editor as the home screens do and runs the main looper until cond holds (the editor
 * loads its project on the IO dispatcher).
 */
object EditorHarness {

    fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The main clock moves on too, for the menus' delayed showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits for what the editor launched on the app's scope (saves, deletes, the catalogue load).
     * The first card's cover capture waits for a GL frame, which never comes on the JVM, so the
     * coroutines parked in GPUImageView.capture are not waited for.
     */
    fun settleAppScope() {
        waitFor {
            val parked = Thread.getAllStackTraces().values.count { trace -> trace.any { it.methodName == "capture" && it.className.endsWith("GPUImageView") } }
            CoroutineScopes.scope.coroutineContext[Job]!!.children.count { it.isActive } <= parked
        }
    }

    fun open(intent: Intent): ActivityController<VideoEditActivity> {
        // The scene cards are GPUImage views, which need a device with OpenGL ES 2.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val controller = Robolectric.buildActivity(VideoEditActivity::class.java, intent).setup()
        waitFor { controller.get().getSceneAdapter()?.getFragments()?.firstOrNull()?.view != null }
        return controller
    }

    /** The template dialog's "use" button: the template is in Constant, launch source 1. */
    fun openFromTemplate(): ActivityController<VideoEditActivity> {
        TestTemplate.apply()
        return open(
            Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java)
                .putExtra("launch_edit_from", 1).putExtra("tab_id", 2)
        )
    }
}
