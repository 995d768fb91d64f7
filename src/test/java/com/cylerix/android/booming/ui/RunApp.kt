package com.cylerix.android.booming.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The run command's host part (tools/run.sh): starts the app from its launcher activity on a first
 * launch, against the server named by -Dbooming.server, and saves the screen it lands on as
 * target/screens/<screen>.png. -Dbooming.run=welcome stops on the welcome screen; home agrees,
 * picks the first industry and goes on to the home screen. Left out of the default run (pom.xml excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h800dp-xhdpi")
class RunApp {

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun run() {
        val screen = System.getProperty("booming.run")
        require(screen == "welcome" || screen == "home") { "-Dbooming.run=welcome or home" }
        val main = launchApp().get()
        if (screen == "home") {
            main.findViewById<View>(R.id.txvUse).performClick()
            waitUntil { main.supportFragmentManager.fragments.any { it is IndustryFragment && it.isResumed } }
            val industry = main.supportFragmentManager.fragments.first { it is IndustryFragment }.requireView()
            val list = industry.findViewById<RecyclerView>(R.id.recycler_industry)
            waitUntil { (list.adapter?.itemCount ?: 0) > 1 }
            settleFor(500)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            industry.findViewById<View>(R.id.btn_next).performClick()
            waitUntil {
                main.fragment("templateFragment")?.view?.findViewById<RecyclerView>(R.id.template_recycler)?.adapter?.itemCount ?: 0 > 0
            }
        }
        settleFor(1500)
        // A new user gets the VIP page over the home screen; it is closed as a user would, with back.
        if (screen == "home" && main.fragment("VipFragment")?.isVisible == true) {
            main.onBackPressed()
            waitUntil { main.fragment("VipFragment")?.isVisible != true }
            settleFor(500)
        }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screens/$screen.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
