/*
 * Exercises the video editor's jobs one per test: text edits with undo and redo, leaving with save
 * or discard, font, colour theme, layout, filter and ratio choices, media and logo replacement, a
 * logo drag, the seek bars, the review prompt after a save and the share page. Most tests open the
 * editor through EditorHarness with the test template placed in Constant; the logo tests come from
 * the home screen through chooseTemplate2. Results are read back from Constant.getTemplate(), the
 * activity's undo records, or the project row and its JSON in Room. Robolectric draws no frames,
 * so touches are sent as MotionEvents and cards are drawn onto bitmaps by hand.
 */
package com.cylerix.android.booming.ui.edit

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.dialog.EditTextDialog
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.ui.MediaSelectorV2Activity
import com.cylerix.android.booming.ui.chooseTemplate2
import com.cylerix.android.booming.ui.media.MediaJobsTest
import com.cylerix.android.booming.widget.BottomMenu
import com.cylerix.android.booming.widget.drawer.BaseLogoDrawer
import android.view.View
import org.robolectric.Robolectric
import com.cylerix.android.booming.dialog.MusicEditDialog
import com.cylerix.android.booming.dialog.RatingDialog
import com.cylerix.android.booming.ui.launchApp
import com.cylerix.android.booming.ui.waitUntil
import com.cylerix.android.booming.utils.ConfigUtils
import com.cylerix.android.base.utils.MmkvUtils
import analytics.sdk.event.core.Analytics
import org.robolectric.android.controller.ActivityController
import com.cylerix.android.booming.dialog.FilterModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cylerix.android.booming.engine.TestTemplate
import com.cylerix.android.booming.template.model.LayoutTemplate
import com.cylerix.android.booming.template.model.scene.aspect.AspectsString
import com.cylerix.android.booming.ui.edit.EditorHarness.settleAppScope
import com.cylerix.android.booming.ui.edit.EditorHarness.waitFor
import com.cylerix.android.booming.widget.drawer.ElementEditView
import com.cylerix.android.booming.widget.drawer.TextElement
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.server.StandInServer
import java.io.File

/** One test per job of the editor, from the editor opened as the home screens open it. */
@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {

    /**
     * The shared server is obtained before anything launches, so the home and editor loads have
     * something to answer them.
     */
    @Before
    fun setUp() {
        StandInServer.shared()
        // a user past the first start, for the tests that come from the home screen
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider::class.java)
        MmkvUtils.getInstance().setValue("is_agree", true)
        MmkvUtils.getInstance().setValue("had_chosen_industry", true)
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() {
        // Saves and deletes the editor launched on the app scope must end before the reset, or
        // they would still be running when the next test sets up its state.
        settleAppScope()
        AppStateReset.reset()
    }

    /**
     * A getter, so each read goes through BoomingDB.getInstance() instead of keeping one instance
     * for the whole test object.
     */
    private val dao get() = BoomingDB.getInstance().projectDao()

    /**
     * This is the ElementEditView of the card now shown; the !! calls throw if no scene fragment
     * or view is up yet.
     */
    private fun VideoEditActivity.eev() =
        getCurrentSceneFragment()!!.view!!.findViewById<ElementEditView>(R.id.eev)

    /** Draws the current card's text layer, as the screen does; the elements write back their attrs. */
    private fun VideoEditActivity.drawCard() {
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is raised to at least 1 (a 0×0 layer draws onto a 1×1 bitmap).
        eev().draw(Canvas(Bitmap.createBitmap(eev().width.coerceAtLeast(1), eev().height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
    }

    /** A tap on the card's text: the edit layer reports it to the scene card. */
    private fun VideoEditActivity.selectText(): TextElement {
        // single() fails unless the card holds exactly one text element; the test template's first
        // card has one.
        val text = eev().editLayer.getElements().filterIsInstance<TextElement>().single()
        // Calling the layer's listener directly gives the scene card the same report that the end
        // of a tap would.
        eev().editLayer.listener!!.onEnd(text)
        // With a condition that is already true, waitFor skips its loop and only idles the main
        // looper once, which runs the work the selection posted.
        waitFor { true }
        return text
    }

    /** The text menu's edit button, then the text dialog confirmed with input. */
    private fun VideoEditActivity.editText(input: String) {
        findViewById<TextView>(R.id.tv_edit).performClick()
        waitFor { supportFragmentManager.fragments.any { it is EditTextDialog } }
        val dialog = supportFragmentManager.fragments.filterIsInstance<EditTextDialog>().single()
        dialog.requireView().findViewById<EditText>(R.id.et).setText(input)
        dialog.requireView().findViewById<TextView>(R.id.tv_done).performClick()
        waitFor { true }
        // The card is drawn after the dialog closes so the new text reaches the template before
        // texts() reads it.
        drawCard()
    }

    /** A list in the bottom sheet shown last. */
    private fun VideoEditActivity.sheetList(id: Int) =
        supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().lastOrNull()?.view?.findViewById<RecyclerView>(id)

    /**
     * The texts of the first scene, read from the live template in Constant; the test template
     * starts with "Hello".
     */
    private fun texts() = Constant.getTemplate().scenes[0].textAttrs.map { it.text }

    /** Back, then "save" in the leave dialog; the editor goes and its saves finish. */
    private fun ActivityController<VideoEditActivity>.leaveWithSave() {
        get().onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted, so the finish request is in place before it is
        // checked.
        waitFor { true }
        // The save choice has to end the editor.
        assertTrue(get().isFinishing)
        // A Robolectric controller does not move a finishing activity through its later callbacks
        // on its own, so they are driven here.
        pause().stop().destroy()
        // Waits until the saves launched on leaving have reached the database.
        settleAppScope()
    }

    /**
     * The !! fails if the project row is gone, for example after a discard.
     */
    private fun savedTemplate(activity: VideoEditActivity) = runBlocking { dao.getProject(activity.project!!.id) }!!.vdTemplateJson

    /** A finger on the current card's edit layer at (x, y) of the layer, through the window. */
    private fun VideoEditActivity.touch(action: Int, x: Float, y: Float) {
        // The event goes to the activity's dispatch, so window coordinates are needed. With the
        // layer at (0, 200), a touch at (50, 30) of the layer is sent at (50, 230).
        val at = IntArray(2).also { eev().getLocationInWindow(it) }
        val now = android.os.SystemClock.uptimeMillis()
        // Down time and event time are the same instant, and the meta state is 0.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0))
    }

    /** Template 2 from the home screen, its first card drawn; a tap on its logo shows the logo menu. */
    private fun template2WithTheLogoSelected(): VideoEditActivity {
        // Launches the app, chooses template 2 from the home list, and opens the editor with the
        // intent that choice produced.
        val activity = EditorHarness.open(launchApp().get().chooseTemplate2()).get()
        val logo = activity.eev().editLayer.getElements().filterIsInstance<BaseLogoDrawer>().single()
        // The card is drawn again on each round until the logo's rect is filled in by a draw.
        waitFor { activity.drawCard(); !logo.rect.isEmpty }
        // A tap at the logo's offset point, down then up with no move in between.
        activity.touch(MotionEvent.ACTION_DOWN, logo.offsetX, logo.offsetY)
        activity.touch(MotionEvent.ACTION_UP, logo.offsetX, logo.offsetY)
        // The logo menu is shown once its replace button is on screen.
        waitFor { activity.findViewById<View>(R.id.tv_replace)?.isShown == true }
        return activity
    }

    /** The current card's media selected, then the media menu's filter button: the filter sheet's list, loaded. */
    private fun VideoEditActivity.openFilters(): RecyclerView {
        // Calling onClipAttrChanged directly selects the current card's clip as a tap on its media
        // would, which brings up the media menu that holds tv_filter.
        onClipAttrChanged(getCurrentSceneFragment(), getCurrentSceneFragment()!!.clipAttr)
        findViewById<TextView>(R.id.tv_filter).performClick()
        // More than one row is awaited because row 0 is "None" and the catalogue rows follow it.
        waitFor { (sheetList(R.id.recycle_filter)?.adapter?.itemCount ?: 0) > 1 }
        return sheetList(R.id.recycle_filter)!!
    }

    /** A drag on a seek bar to its first quarter. */
    private fun SeekBar.dragToAQuarter() {
        // The track excludes the padding. For a width of 400 with 20 padding on each side, x is 20
        // + 360 / 4 = 110.
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 4f
        // Down and up at the same x with no move, so the bar jumps to the tapped spot; the event
        // times are 0 and 50.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, height / 2f, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, height / 2f, 0))
    }

    /**
     * Runs the main looper until cond holds, drawing this view at each step as the screen would: a
     * sheet's seek bar panel is a MotionLayout, whose transition moves on a frame's draw, and
     * Robolectric draws no frames.
     */
    private fun View.waitDrawing(cond: () -> Boolean) =
        waitFor { draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); cond() }

    /** The seek bar of a panel (layout_seek), once the tap that opens it has shown it at its full width. */
    private fun View.shownBar(): SeekBar {
        val panel = findViewById<View>(R.id.layout_seek)
        val bar = panel.findViewById<SeekBar>(R.id.seek_bar)
        // Each round draws the panel, which advances its MotionLayout. The bar counts as ready
        // once it is shown and measured and its panel is as wide as the panel's parent.
        waitDrawing { bar.isShown && bar.width > 0 && panel.width == (panel.parent as View).width }
        return bar
    }

    /**
     * single() fails unless the first scene has exactly one logo, as template 2 does.
     */
    private fun logoAttr() = Constant.getTemplate().scenes[0].logoAttrs.single()

    @Test
    fun aTemplateOpensWithItsScenesAndASavedProjectReopensWhereItWas() {
        val controller = EditorHarness.openFromTemplate()
        val activity = controller.get()
        // The index label for the first of the template's two scenes.
        assertEquals("1/2", activity.findViewById<TextView>(R.id.tv_index).text.toString())
        assertEquals("c1", activity.getCurrentSceneFragment()!!.clipAttr!!.id)
        val id = activity.project!!.id
        // The project row is stored when the editor opens, with the test template's id.
        assertEquals(9001, runBlocking { dao.getProject(id) }!!.templateId)

        activity.selectText()
        activity.editText("Hi")
        controller.leaveWithSave()

        // Reopened from the saved projects: the edited text and its undo record come back.
        Constant.vdTemplate = TestTemplate.apply()
        val again = EditorHarness.open(
            Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java).putExtra("project_id", id)
        ).get()
        // The project and its undo history load off the main thread, so the test waits for the
        // records.
        waitFor { again.undoRecords.isNotEmpty() }
        assertEquals(listOf("Hi"), texts())
        // 201 is the action code the text edit records; the saved history file holds the same
        // code.
        assertEquals(listOf(201), again.undoRecords.map { it.action })
    }

    @Test
    fun editingATextChangesTheTemplateAndIsUndoneAndRedone() {
        val activity = EditorHarness.openFromTemplate().get()
        // The card is drawn first so its elements have their bounds before the text is selected.
        activity.drawCard()
        activity.selectText()
        activity.editText("Hi")
        assertEquals(listOf("Hi"), texts())

        activity.findViewById<android.view.View>(R.id.iv_undo).performClick()
        // Undo rebuilds the first card's fragment, so its view is awaited again before the
        // template is read.
        waitFor { activity.getSceneAdapter()!!.getFragments()[0]?.view != null }
        assertEquals(listOf("Hello"), texts())
        activity.findViewById<android.view.View>(R.id.iv_redo).performClick()
        waitFor { activity.getSceneAdapter()!!.getFragments()[0]?.view != null }
        assertEquals(listOf("Hi"), texts())
    }

    @Test
    fun aFontAColourThemeALayoutAFilterAndARatioLandInTheTemplate() {
        val template = TestTemplate.apply()
        // A layout template with a single vertical layout "l1" that fills the lower half; the wide
        // and square lists are empty.
        template.scenes[0].layoutTemplate = Gson().fromJson(
            """{"vertical":[{"id":"l1","iconUrl":"","rectF":{"left":0,"top":0.5,"right":1,"bottom":1}}],"wide":[],"square":[]}""",
            LayoutTemplate::class.java
        )
        // An empty AspectsString, so no layout is selected before the tap.
        template.scenes[0].curSelLayoutRefId = AspectsString()
        // An 8×8 PNG written into the template folder, used below as the stored filter's file.
        val lut = File(TestTemplate.dir, "lut.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = EditorHarness.open(
            Intent(RuntimeEnvironment.getApplication(), VideoEditActivity::class.java).putExtra("launch_edit_from", 1)
        ).get()
        // a filter already downloaded, beside the catalogue the editor loads on opening
        settleAppScope()
        runBlocking { BoomingDB.getInstance().filterDao().insertFilters(listOf(FilterData(7, "Warm", 1, "", "lut7", 1, 1, 1, lut.absolutePath))) }
        val tools = activity.findViewById<RecyclerView>(R.id.recycle_tool)

        // font: the text menu's apply hands the chosen font to every text
        activity.selectText()
        val font = FontData(3, "Rubik", 1, "", "f3", 1, 1, 1, 1, "f3", TestTemplate.path("p1.jpg"))
        // The bottom menu's callback is called directly with a font whose preview is the
        // template's p1.jpg.
        activity.findViewById<com.cylerix.android.booming.widget.BottomMenu>(R.id.bottom_menu).callback!!.onFontSelected(font)
        assertEquals(3, Constant.getTemplate().scenes[0].textAttrs[0].fontId)

        // colour theme: tapping the chosen palette turns it
        tools.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The colour list appears only after the tool tap, so its first holder is awaited.
        waitFor { activity.findViewById<RecyclerView>(R.id.recycle_color)?.findViewHolderForAdapterPosition(0) != null }
        activity.findViewById<RecyclerView>(R.id.recycle_color).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf("#E53935", "#FFFFFF", "#000000"), Constant.resourceList)
        assertEquals(listOf(1), Constant.getTemplate().colorFirstIndexList)

        // layout
        tools.scrollToPosition(4)
        waitFor { tools.findViewHolderForAdapterPosition(4) != null }
        tools.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        waitFor { activity.sheetList(R.id.recycle_layout)?.findViewHolderForAdapterPosition(0) != null }
        activity.sheetList(R.id.recycle_layout)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Only vertical layouts were given, and the tap stores "l1" as the vertical choice.
        assertEquals("l1", Constant.getTemplate().scenes[0].curSelLayoutRefId.vertical)

        // filter: the media menu's filter button, then the "Warm" row
        val filters = activity.openFilters()
        // The row is found by its id, because its position depends on the rows the catalogue put
        // in the adapter.
        val warm = (filters.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as FilterModel).id == 7 }
        filters.scrollToPosition(warm)
        waitFor { filters.findViewHolderForAdapterPosition(warm) != null }
        filters.findViewHolderForAdapterPosition(warm)!!.itemView.performClick()
        // Runs the work the row tap posted before the clip's filter is read.
        waitFor { true }
        assertEquals(7, Constant.getTemplate().clipAttrs[0].filterModel!!.id)

        // ratio: 16:9
        tools.scrollToPosition(2)
        waitFor { tools.findViewHolderForAdapterPosition(2) != null }
        tools.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { activity.findViewById<TextView>(R.id.tv_horizontal) != null }
        // a moment after the last menu tap (quick repeat taps are dropped)
        Thread.sleep(850)
        activity.findViewById<TextView>(R.id.tv_horizontal).performClick()
        assertEquals(2, Constant.getTemplate().ratioType)
    }

    @Test
    fun replacingASceneMediaWithAPickedFileUpdatesItsClip() {
        val activity = EditorHarness.openFromTemplate().get()
        // Selects the current card's clip directly, which brings up the media menu with its
        // replace button.
        activity.onClipAttrChanged(activity.getCurrentSceneFragment(), activity.getCurrentSceneFragment()!!.clipAttr)
        activity.findViewById<TextView>(R.id.tv_video).performClick()
        // Takes the picker request off the shadow, so its result can be fed back below without
        // running the selector.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.cylerix.android.booming.ui.MediaSelectorV2Activity", picker.intent.component!!.className)
        assertEquals("from_edit", picker.intent.getStringExtra("intent_from"))

        // The selector replaces the template's clips and answers 100 with isChangeMedia.
        val picked = File(TestTemplate.dir, "p2.jpg").apply { File(TestTemplate.path("p1.jpg")).copyTo(this) }
        // The clips are deep-cloned before the first one gets a new id and url, so the editor's
        // clip objects are not changed in place; this is the change the selector makes before it
        // answers.
        Constant.getTemplate().clipAttrs = Constant.getTemplate().clipAttrs.map { it.deepClone() }.toMutableList()
            .also { it[0].id = "c3"; it[0].url = picked.absolutePath }
        // Result code 100 with isChangeMedia is the answer the editor takes as replaced media.
        shadowOf(activity).receiveResult(picker.intent, 100, Intent().putExtra("isChangeMedia", true))
        waitFor { activity.getSceneAdapter()!!.getFragments()[0]?.view != null }
        // The first card is rebuilt from the new clip list, so its clip now carries the picked
        // file's path.
        assertEquals(picked.absolutePath, activity.getSceneAdapter()!!.getFragments()[0]!!.clipAttr!!.url)
    }

    @Test
    fun leavingWithSaveKeepsTheProjectAndItsHistoryAndWithDiscardDeletesIt() {
        val controller = EditorHarness.openFromTemplate()
        val activity = controller.get()
        activity.selectText()
        activity.editText("Hi")
        controller.leaveWithSave()
        val saved = runBlocking { dao.getProject(activity.project!!.id) }!!
        // After a save the project is no longer marked as first created.
        assertFalse(saved.isFirstCreated)
        assertTrue(savedTemplate(activity).contains("\"text\":\"Hi\""))
        // The undo history is written to its own file beside the project row.
        assertTrue(File(saved.historyListPath).readText().contains("\"action\":201"))

        val other = EditorHarness.openFromTemplate().get()
        // Opening the editor creates a project row at once, before any edit.
        assertNotEquals(null, runBlocking { dao.getProject(other.project!!.id) })
        other.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        // The delete runs on the app scope, so it is awaited before the row is looked up.
        settleAppScope()
        assertNull(runBlocking { dao.getProject(other.project!!.id) })
    }

    @Test
    fun aTextDialogConfirmedEmptyLeavesTheTextAndAddsNoHistory() {
        val activity = EditorHarness.openFromTemplate().get()
        activity.selectText()
        activity.editText("")
        // Confirming with empty input leaves the text as it was and records no step.
        assertEquals(listOf("Hello"), texts())
        assertTrue(activity.undoRecords.isEmpty())
    }

    @Test
    fun aLogoPickedInTheSelectorBecomesTheScenesLogo() {
        // A fake media store is registered under the "media" authority, so the selector's grid
        // lists its rows.
        Robolectric.setupContentProvider(MediaJobsTest.FakeMediaStore::class.java, "media")
        // A copy of the server's logo image written into the app's files folder.
        val mine = File(RuntimeEnvironment.getApplication().filesDir, "mine.png").apply { writeBytes(File("stubs/server/data/files/logo.png").readBytes()) }
        // One image row whose path points at that copy.
        MediaJobsTest.FakeMediaStore.rows.add(arrayOf(1L, mine.path, "mine.png", "image/png", 0L, 1L, "Album1"))
        val activity = template2WithTheLogoSelected()
        activity.findViewById<View>(R.id.tv_replace).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The selector is built from the editor's own request and run for real, so its pick and
        // its result are genuine.
        val selector = Robolectric.buildActivity(MediaSelectorV2Activity::class.java, picker.intent).setup().get()
        val grid = selector.findViewById<RecyclerView>(R.id.recycler_media)
        // The test waits until the first grid cell is on screen before tapping it.
        waitFor { grid.findViewHolderForAdapterPosition(0)?.itemView?.isShown == true }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking the image finishes the selector with its result set.
        waitFor { selector.isFinishing }

        // The selector's result code and intent are handed back to the editor as its result.
        shadowOf(activity).receiveResult(picker.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        waitFor { activity.getSceneAdapter()!!.getFragments()[0]?.view != null }
        // the logo is the selector's cached copy of the picked image
        assertEquals(selector.cacheDir, File(logoAttr().imgUrl).parentFile)
        // The cached copy has the same bytes as the picked file.
        assertEquals(mine.readBytes().toList(), File(logoAttr().imgUrl).readBytes().toList())
    }

    @Test
    fun aDraggedLogoIsSavedWhereItWasLeftAndUndoBringsItBack() {
        val activity = template2WithTheLogoSelected()
        val logo = activity.eev().editLayer.getElements().filterIsInstance<BaseLogoDrawer>().single()
        // The drag starts from the logo's offset point.
        val (x, y) = logo.offsetX to logo.offsetY
        // a drag straight up, drawn as it goes
        activity.touch(MotionEvent.ACTION_DOWN, x, y)
        activity.touch(MotionEvent.ACTION_MOVE, x, y - 20)
        activity.touch(MotionEvent.ACTION_MOVE, x, y - 40)
        // The card is drawn between the moves and the release, as the screen would draw it.
        activity.drawCard()
        activity.touch(MotionEvent.ACTION_UP, x, y - 40)
        val moved = logoAttr().center.square.toList()
        // The centre's y is a fraction of the layer's height, so moving up 40 px subtracts 40 /
        // height. With a height of 800 this is 0.7 − 0.05 = 0.65, and x stays 0.5.
        assertEquals(listOf(0.5f, 0.7f - 40 / activity.eev().height.toFloat()), moved)
        // the finished move is a step, saved with the project
        waitFor { Gson().fromJson(savedTemplate(activity), VdTemplate::class.java).scenes[0].logoAttrs.single().center.square.toList() == moved }

        activity.findViewById<View>(R.id.iv_undo).performClick()
        waitFor { activity.getSceneAdapter()!!.getFragments()[0]?.view != null }
        // Undo restores the centre the logo had before the drag.
        assertEquals(listOf(0.5f, 0.7f), logoAttr().center.square.toList())
    }

    @Test
    fun aVolumeSetOnTheMusicBarIsSaved() {
        val controller = EditorHarness.openFromTemplate()
        val activity = controller.get()
        // Tool 1 opens the music sheet.
        activity.findViewById<RecyclerView>(R.id.recycle_tool).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is MusicEditDialog && it.view != null } }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MusicEditDialog>().single().requireView()
        sheet.findViewById<TextView>(R.id.tv_volume_num).performClick()
        // The bar puts the volume over its thumb half a second after the tap (SeekBarLayout.showProgressDelayed); then the drag.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        sheet.shownBar().dragToAQuarter()
        val volume = Constant.getTemplate().musicAttr.volume
        // The assertion expects 50, a quarter of a bar that runs to 200; the tolerance of 2 allows
        // for the thumb's pixel rounding.
        assertEquals(50.0, volume.toDouble(), 2.0)

        controller.leaveWithSave()
        // The saved JSON holds the exact value the bar set.
        assertTrue(savedTemplate(activity).contains("\"volume\":$volume"))
    }

    @Test
    fun aVolumeAboveAHundredIsShownOnTheMusicBarAndKept() {
        val activity = EditorHarness.openFromTemplate().get()
        // Set above 100 before the sheet opens, so the bar has to show it when it appears.
        Constant.getTemplate().musicAttr.volume = 150
        activity.findViewById<RecyclerView>(R.id.recycle_tool).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is MusicEditDialog && it.view != null } }
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<MusicEditDialog>().single().requireView()
        sheet.findViewById<TextView>(R.id.tv_volume_num).performClick()
        val bar = sheet.shownBar()
        // The bar's maximum is awaited until it reaches 200, so a progress of 150 fits within it.
        waitFor { bar.max == 200 }

        assertEquals(150, bar.progress)
        // Showing the value does not clamp the template's volume.
        assertEquals(150, Constant.getTemplate().musicAttr.volume)
    }

    @Test
    fun aTextSizeSetOnTheBarChangesTheTextAndIsAStep() {
        val activity = EditorHarness.openFromTemplate().get()
        activity.drawCard()
        activity.selectText()
        val menu = activity.findViewById<BottomMenu>(R.id.bottom_menu)
        // This button opens the text size panel in the bottom menu.
        menu.findViewById<View>(R.id.tv_size_num_item).performClick()
        menu.textSeekBarLayout!!.shownBar().dragToAQuarter()
        activity.drawCard()
        // 203 is the action code a text size change records.
        assertEquals(203, activity.undoRecords.last().action)
        // Only the size for one ratio changes, so 25 is looked for in any of the three.
        assertTrue(Constant.getTemplate().scenes[0].textAttrs[0].fontSize.run { 25 in listOf(vertical, wide, square) })
    }

    @Test
    fun aLogoSizeSetOnTheBarIsTheLogosSize() {
        val activity = template2WithTheLogoSelected()
        val menu = activity.findViewById<BottomMenu>(R.id.bottom_menu)
        val before = logoAttr().size.run { listOf(vertical, wide, square) }
        // This button opens the logo size panel in the bottom menu.
        menu.findViewById<View>(R.id.tv_logo_size_num).performClick()
        menu.logoSizeSeekBar!!.shownBar().dragToAQuarter()
        activity.drawCard()
        // 301 is the action code a logo size change records.
        assertEquals(301, activity.undoRecords.last().action)
        assertNotEquals(before, logoAttr().size.run { listOf(vertical, wide, square) })
    }

    @Test
    fun aFilterStrengthSetOnTheSheetsBarIsTheClipsFilterScale() {
        val activity = EditorHarness.openFromTemplate().get()
        val filters = activity.openFilters()
        // The list's parent is the sheet that also holds the strength panel.
        val sheet = filters.parent as View
        // "Filter 1" as served: fetched, then applied, and the bar shows
        waitFor { filters.findViewHolderForAdapterPosition(1) != null }
        filters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The filter is fetched before it is applied, so the clip's filter id is polled.
        waitFor { Constant.getTemplate().clipAttrs[0].filterModel?.id == 1 }
        sheet.shownBar().dragToAQuarter()
        // A quarter drag gives a scale of 25, the quarter of a range that runs to 100.
        assertEquals(25f, Constant.getTemplate().clipAttrs[0].filterModel!!.scale)

        // "None" folds the bar away
        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The fold is a MotionLayout transition, so the sheet is drawn until the panel is hidden.
        sheet.waitDrawing { !sheet.findViewById<View>(R.id.layout_seek).isShown }
    }

    @Test
    fun leavingTheEditorWithSaveHasHomeAskForAReview() {
        val main = launchApp().get()
        // the served config turns the app's own rating sheet on
        waitUntil { ConfigUtils.isScorePopup() }
        // The editor is opened and left with a save while the home screen launched above is still
        // alive beneath it.
        EditorHarness.openFromTemplate().leaveWithSave()
        // After the save, the rating sheet is added to the home screen's fragment manager.
        waitFor { main.supportFragmentManager.fragments.any { it is RatingDialog && it.isAdded } }
        // The prompt's showing is recorded in analytics with the "Archive" value.
        assertTrue(Analytics.recorded.contains(Analytics.Record("Score_Guide_Show", "Archive")))
    }

    @Test
    fun exportOpensTheSharePageForTheProject() {
        val activity = EditorHarness.openFromTemplate().get()

        // Called directly, as a press on the title bar's right-hand action would call it.
        activity.onTitleRightTipPressed()
        // Idling the main looper lets the share fragment's transaction commit before the fragment
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val share = activity.supportFragmentManager.findFragmentByTag("share_fragment") as ShareFragment
        // The share page receives the project's id as a string argument.
        assertEquals(activity.project!!.id, share.requireArguments().getString("project_id"))
    }
}
