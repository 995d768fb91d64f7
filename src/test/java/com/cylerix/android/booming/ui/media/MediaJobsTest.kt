package com.cylerix.android.booming.ui.media

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.engine.TestTemplate
import com.cylerix.android.booming.model.MediaModel
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.ui.MediaSelectorV2Activity
import com.cylerix.android.booming.ui.edit.ChooseStyleActivity
import com.cylerix.android.booming.ui.edit.ClipActivity
import com.cylerix.android.booming.ui.edit.EditorHarness
import com.cylerix.android.booming.ui.edit.MusicCropActivity
import com.cylerix.android.booming.ui.edit.MusicSelectorActivity
import com.cylerix.android.booming.ui.edit.ScenesEditActivity
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.widget.MusicCropLayout
import com.cylerix.android.booming.widget.VideoSeekBar
import com.liulishuo.okdownload.OkDownloadProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.server.StandInServer
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * The media jobs, opened with the intents their callers build: the selector (from home), the
 * style screen (with the selector's mediaList), and the clip, scenes, music and music-crop
 * screens the editor opens for results 103, 102, 104 and 105.
 */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {

    /** The device's MediaStore files table as the test fills it; honours the bucket filter. */
    class FakeMediaStore : ContentProvider() {
        /**
         * Returning true lets Robolectric complete the provider's setup.
         */
        override fun onCreate() = true
        /**
         * Builds the cursor with the caller's projection. MatrixCursor.addRow rejects a row whose
         * length differs from the column count, so every row must hold exactly as many values as
         * the selector asks for.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // A third selection argument, when present, is read as a folder id and matched against
            // column 5 of each row. With two or fewer arguments, every row is returned.
            val bucket = if (args != null && args.size > 2) args[2].toLong() else null
            rows.filter { bucket == null || it[5] == bucket }.forEach { cursor.addRow(it) }
            return cursor
        }
        /**
         * The write methods do nothing; the tests only fill the store through rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            /**
             * Lives in the companion object, so the rows outlive both a provider instance and a
             * single test. setUp clears them for that reason.
             */
            val rows = ArrayList<Array<Any?>>()
        }
    }

    /**
     * Read on each access, so it always returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.shared()
        // Registered in every test before any screen starts, including tests that download
        // nothing.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // The rows are shared across tests, so they must be emptied before each one.
        FakeMediaStore.rows.clear()
    }

    @After
    fun tearDown() {
        // openScenesEdit sets this style. Clearing it keeps it out of later tests.
        Constant.vdStyle = null
        AppStateReset.reset()
    }

    /**
     * Each pass idles the main looper so posted callbacks run, then sleeps 5 ms to let background
     * threads advance. The final assert evaluates the condition once more, so side effects run
     * again. That is why callers keep the first intent they find with next ?: ….
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(what())
    }

    /** Lets the next tap through ClickUtils' 800 ms throttle. */
    private fun clearClickThrottle() =
        com.cylerix.android.base.utils.ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)

    /**
     * Every call writes the same 64 bytes (0 to 63) under the given name, overwriting any earlier
     * file, and returns the absolute path. Only the file written at other/p0.jpg has different
     * content.
     */
    private fun photo(name: String): String =
        File(app.filesDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }.absolutePath

    @Test
    fun selectorListsByFolderRefusesSixteenAndHandsTwoOn() {
        // Registered under the "media" authority, so the selector's MediaStore queries reach
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        for (i in 0 until 16) {
            // Rows 0 to 9 go into folder 1 and rows 10 to 15 into folder 2, which gives the 10 and
            // 6 checked in the folder list.
            val bucket = if (i < 10) 1L else 2L
            FakeMediaStore.rows.add(arrayOf(i.toLong(), photo("p$i.jpg"), "p$i.jpg", "image/jpeg", 0L, bucket, "Album$bucket"))
        }
        // The second photo has the first one's name, in another folder, and other content.
        val sameName = File(app.filesDir, "other/p0.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { 9 }) }
        // Row 1 now points at the file with content 9, under the same display name as row 0.
        FakeMediaStore.rows[1] = arrayOf(1L, sameName.path, "p0.jpg", "image/jpeg", 0L, 1L, "Album1")
        val home = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
        // launch only records the started intent on the host, and the selector is then built from
        // that intent.
        MediaSelectorV2Activity.launch(home, "from_home")
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(MediaSelectorV2Activity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_media)
        // The media load in the background, so the test waits until all 16 are in the grid.
        waitFor { (grid.adapter?.itemCount ?: 0) >= 16 }
        // The folder list starts with "All", which counts every row, followed by one entry per
        // folder.
        assertEquals(listOf("All" to 16, "Album1" to 10, "Album2" to 6),
            (0..2).map { activity.dialog!!.getFolder(it)!!.let { f -> f.name to f.mediaCount } })

        @Suppress("UNCHECKED_CAST")
        val adapter = grid.adapter as BaseQuickAdapter<Any, *>
        // Calls the adapter's click listener directly at a position, without laying out or
        // touching item views.
        val tap = { i: Int -> adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), i) }
        (0 until 16).forEach(tap)
        assertEquals(15, activity.chosenList.size)
        (2 until 15).forEach(tap)
        assertEquals(2, activity.chosenList.size)

        activity.findViewById<View>(R.id.btn_next).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept
        // across polls.
        waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(ChooseStyleActivity::class.java.name, next!!.component!!.className)
        val media = next!!.getParcelableArrayListExtra<MediaModel>("mediaList")!!
        assertEquals(2, media.size)
        // Compares file contents, not names. Rows 0 and 1 share a name but hold different bytes,
        // so passing on the same file twice would fail here.
        assertEquals((0..1).map { File(FakeMediaStore.rows[it][1] as String).readBytes().toList() },
            media.map { File(it.mediaPath!!).readBytes().toList() })
    }

    /** In edit mode, more clips than a template without repeat scenes has scenes are saved; the editor gets 100. */
    @Test
    fun selectorInEditModeSavesMoreClipsThanScenesWithoutRepeatScenes() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, "media")
        for (i in 0 until 3) FakeMediaStore.rows.add(arrayOf(i.toLong(), photo("e$i.jpg"), "e$i.jpg", "image/jpeg", 0L, 1L, "Album1"))
        // An empty repeat list gives a template with no repeat scenes.
        TestTemplate.apply().repeatScene = ArrayList()
        val activity = Robolectric.buildActivity(MediaSelectorV2Activity::class.java, Intent(app, MediaSelectorV2Activity::class.java)
            .putExtra("intent_from", "from_edit").putExtra("project_id", "p1")).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_media)
        // In edit mode the template's two existing clips are already chosen, so the test waits for
        // them as well as for the grid.
        waitFor { (grid.adapter?.itemCount ?: 0) >= 3 && activity.chosenList.size == 2 }
        @Suppress("UNCHECKED_CAST")
        val adapter = grid.adapter as BaseQuickAdapter<Any, *>
        (0 until 3).forEach { adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), it) }
        assertEquals(5, activity.chosenList.size)
        val done = activity.findViewById<View>(R.id.ic_chosen)
        assertTrue(done.isShown)
        done.performClick()
        waitFor { activity.isFinishing }
        assertEquals(100, shadowOf(activity).resultCode)
        // Five clips are saved while the template keeps its two scenes.
        assertEquals(5, Constant.getTemplate().clipAttrs.size)
        assertEquals(2, Constant.getTemplate().scenes.size)
    }

    /** The first style is chosen for the picked media, downloaded with its resources; "create" opens the editor. */
    @Test
    fun styleIsChosenForTheMediaAndCreateOpensTheEditor() {
        // Both photos get the same bytes and differ only by path.
        val media = arrayListOf(MediaModel("a.jpg", "image/jpeg", photo("a.jpg")), MediaModel("b.jpg", "image/jpeg", photo("b.jpg")))
        val activity = Robolectric.buildActivity(ChooseStyleActivity::class.java,
            Intent(app, ChooseStyleActivity::class.java).putExtra("mediaList", media)).setup().get()
        // The style list and the template are fetched in the background, so the test polls until a
        // template with style 1 is in place.
        waitFor { Constant.hasTemplate && Constant.getTemplate().styleId == 1 }
        assertEquals(listOf("Style 1", "Style 2", "Style 3"), activity.styleList.map { it.name })
        // The clip URLs are the media paths, in the order they were picked.
        assertEquals(media.map { it.mediaPath }, Constant.getTemplate().clipAttrs.map { it.url })
        // The template's music file must exist on disk, which means it was downloaded.
        assertTrue(File(Constant.getTemplate().musicAttr.url).exists())

        activity.onTitleRightTipPressed()
        var next: Intent? = null
        waitFor { next = next ?: shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(VideoEditActivity::class.java.name, next!!.component!!.className)
        // 3 is the launch-source value this screen passes to the editor.
        assertEquals(3, next!!.getIntExtra("launch_edit_from", 0))
    }

    @Test
    fun clipIsTrimmedAndTheEditorGetsTheNewStart() {
        TestTemplate.apply()
        // Gives the second clip's video a length of 10000 ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(TestTemplate.path("v2.mp4")),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        // Index 1 selects the second clip. visible() gives the seek bar a real width, which the
        // drag below depends on.
        val activity = Robolectric.buildActivity(ClipActivity::class.java,
            Intent(app, ClipActivity::class.java).putExtra("index", 1).putExtra("project_id", "p1")).setup().visible().get()
        waitFor { true }
        val bar = activity.findViewById<VideoSeekBar>(R.id.vsb)
        // Trace: press at x 0, then move to half the bar's width. Half of 10000 ms is the expected
        // 5000 ms start.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.width / 2f, 10f, 0))
        activity.onTitleRightTipPressed()
        // 103 is the result code the clip screen returns to the editor.
        assertEquals(103, shadowOf(activity).resultCode)
        assertEquals(5000L, Constant.getTemplate().clipAttrs[1].startTime)
    }

    /** The scenes screen in its add-and-remove mode on the test template, once its repeat scenes are in. */
    private fun openScenesEdit(): ScenesEditActivity {
        // The same JSON is used for the template, for the style that ScenesEditActivity reads from
        // Constant, and as the intent's origin_template.
        val json = TestTemplate.json()
        TestTemplate.apply()
        Constant.vdStyle = JsonUtils.fromJson(json, VdStyle::class.java)
        // action_key 1 opens the add-and-remove mode.
        val activity = Robolectric.buildActivity(ScenesEditActivity::class.java, Intent(app, ScenesEditActivity::class.java)
            .putExtra("action_key", 1).putExtra("origin_template", json).putExtra("project_id", "p1")).setup().get()
        // Repeat scenes load in the background, and adding a scene needs them.
        waitFor { activity.repeatScenes.isNotEmpty() }
        return activity
    }

    @Test
    fun sceneIsAddedOneRemovedAndTwoSwapped() {
        val activity = openScenesEdit()
        val list = activity.findViewById<RecyclerView>(R.id.scenes_list)
        // The template has two scenes, so one add makes three.
        activity.findViewById<View>(R.id.add_btn).performClick()
        waitFor { list.adapter!!.itemCount == 3 }
        // Runs the callbacks the add left queued before the next tap.
        shadowOf(Looper.getMainLooper()).idle()
        // Resets the same throttle field as clearClickThrottle, so the remove tap right after the
        // add is not ignored.
        com.cylerix.android.base.utils.ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
        activity.findViewById<View>(R.id.remove_btn).performClick()
        assertEquals(2, list.adapter!!.itemCount)
        // The removal is kept in removedScenes as well as taken off the list.
        assertEquals(1, activity.removedScenes.size)
        activity.onTitleRightTipPressed()
        assertEquals(102, shadowOf(activity).resultCode)

        // The editor's "layout": the first clip dragged onto the second swaps their scenes.
        val clips = Constant.getTemplate().clipAttrs.map { it.id }
        // action_key 2 opens the layout mode with clip 0 selected. visible() lays out the list so
        // the view holders below exist.
        val arrange = Robolectric.buildActivity(ScenesEditActivity::class.java, Intent(app, ScenesEditActivity::class.java)
            .putExtra("action_key", 2).putExtra("selected_attr_index_key", 0).putExtra("project_id", "p1")).setup().visible().get()
        val media = arrange.findViewById<RecyclerView>(R.id.media_list)
        val drag = arrange.mediaAdapter!!.draggableModule
        // The drag goes start at 0, move from 0 over 1, end at 1: one swap of the two clips.
        drag.onItemDragStart(media.findViewHolderForAdapterPosition(0)!!)
        drag.onItemDragMoving(media.findViewHolderForAdapterPosition(0)!!, media.findViewHolderForAdapterPosition(1)!!)
        drag.onItemDragEnd(media.findViewHolderForAdapterPosition(1)!!)
        arrange.onTitleRightTipPressed()
        assertEquals(102, shadowOf(arrange).resultCode)
        assertEquals(clips.reversed(), Constant.getTemplate().clipAttrs.map { it.id })
        // The clip IDs swap but the insert indices stay 0 and 1, each kept with its position.
        assertEquals(listOf(0, 1), Constant.getTemplate().clipAttrs.map { it.sceneInsertIndex })
    }

    /** Two scenes are added from the repeat rotation one after the other. */
    @Test
    fun twoScenesAreAddedFromTheRepeatRotation() {
        val activity = openScenesEdit()
        val list = activity.findViewById<RecyclerView>(R.id.scenes_list)
        // The throttle is cleared before each tap, so the second add is not dropped as too soon
        // after the first.
        clearClickThrottle()
        activity.findViewById<View>(R.id.add_btn).performClick()
        waitFor { list.adapter!!.itemCount == 3 }
        clearClickThrottle()
        activity.findViewById<View>(R.id.add_btn).performClick()
        waitFor { list.adapter!!.itemCount == 4 }
        activity.onTitleRightTipPressed()
        assertEquals(102, shadowOf(activity).resultCode)
        // Two adds on two scenes save 2 + 2 = 4.
        assertEquals(4, Constant.getTemplate().scenes.size)
    }

    /** One scene removed and one added keeps the count, and the saved template has the new order. */
    @Test
    fun aSceneRemovedAndOneAddedSavesTheNewSceneList() {
        val activity = openScenesEdit()
        val list = activity.findViewById<RecyclerView>(R.id.scenes_list)
        // The scene IDs are taken before the edits.
        val ids = Constant.getTemplate().scenes.map { it.id }
        clearClickThrottle()
        activity.findViewById<View>(R.id.remove_btn).performClick()
        // Removing happens at once, with no wait. The add below loads in the background.
        assertEquals(1, list.adapter!!.itemCount)
        clearClickThrottle()
        activity.findViewById<View>(R.id.add_btn).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
        activity.onTitleRightTipPressed()
        // With the old scenes A then B, the saved order is B then A.
        assertEquals(ids.reversed(), Constant.getTemplate().scenes.map { it.id })
    }

    /** The editor loads the music library from the stand-in and opens "replace"; the template's first track is recommended. */
    @Test
    fun recommendedTrackIsDownloadedAndChosen() {
        // Every media player reports a 250 ms track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(250, 0) }
        val editor = EditorHarness.openFromTemplate().get()
        EditorHarness.settleAppScope()
        // The recommended list holds track ID 1.
        Constant.getTemplate().musicList = listOf(1) // as the template dialog sets it from the template's music_id_list
        editor.onReplaceClick()
        // The music screen is built from the intent the editor started for "replace".
        val activity = Robolectric.buildActivity(MusicSelectorActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val adapter = activity.musicAdapter!!
        waitFor { adapter.data.size == 2 }
        val track = adapter.getItem(1) as MusicSelectorActivity.MusicPlay
        assertEquals("Track 1", track.name)
        // Tapping the track starts its download. localPath is set once the file is on disk.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(activity), 1)
        waitFor { !track.localPath.isNullOrEmpty() }
        assertTrue(activity.mediaPlayer!!.isPlaying)

        activity.onTitleRightTipPressed()
        waitFor { activity.isFinishing }
        assertEquals(104, shadowOf(activity).resultCode)
        assertEquals(track.localPath, Constant.getTemplate().musicAttr.url)
        assertEquals("1", Constant.getTemplate().musicAttr.id)
        assertEquals(File("stubs/server/data/files/music_1.mp3").length(), File(track.localPath!!).length())
    }

    @Test
    fun localTrackIsChosen() {
        TestTemplate.apply()
        val activity = Robolectric.buildActivity(MusicSelectorActivity::class.java,
            Intent(app, MusicSelectorActivity::class.java).putExtra("project_id", "p1")).setup().get()
        // An empty 16-byte file is enough for the screen to accept it as a track.
        val track = File(app.filesDir, "mine.m4a").apply { writeBytes(ByteArray(16)) }
        // With both permissions granted, the add button opens the picker directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.btn_add).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // 101 is the request code the picker result must come back with.
        assertEquals(101, picker.requestCode)
        // Delivers the picker result with the file's URI as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(track)))
        waitFor { activity.isFinishing }
        assertEquals(104, shadowOf(activity).resultCode)
        assertEquals(track.absolutePath, Constant.getTemplate().musicAttr.url)
        // A local track is saved with its start time at 0.
        assertEquals(0L, Constant.getTemplate().musicAttr.startTime)
    }

    /** The template's music as a 20 s mono PCM track at rate Hz that the extractor holds and a raw decoder passes through (each buffer after beforeEach), on the crop screen. */
    private fun openCropScreen(rate: Int, beforeEach: () -> Unit = {}): ActivityController<MusicCropActivity> {
        TestTemplate.apply()
        // Mono raw audio, with its duration given in microseconds (20 000 000 µs = 20 s).
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, 1).apply { setLong(MediaFormat.KEY_DURATION, 20_000_000L) }
        // 16-bit mono needs 2 bytes per sample, so 20 s × 44100 × 2 = 1 764 000 bytes at 44.1 kHz.
        // The byte values repeat from 0 to 199.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(TestTemplate.path("music.m4a")), format, ByteArray(20 * rate * 2) { (it % 200).toByte() })
        // The decoder copies each input buffer to the output unchanged, after running beforeEach
        // on the decoding thread.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> beforeEach(); output.put(input) })
        return Robolectric.buildActivity(MusicCropActivity::class.java,
            Intent(app, MusicCropActivity::class.java).putExtra("project_id", "p1")).setup().visible()
    }

    /**
     * Opens the crop screen, drags once on the waveform and saves.
     */
    private fun cropScreen(rate: Int): MusicCropActivity {
        val activity = openCropScreen(rate).get()
        // mTotalTime reaches 20000 ms only after the whole track is decoded.
        waitFor { activity.findViewById<MusicCropLayout>(R.id.music_crop).mTotalTime == 20000L }
        // A 100 px drag to the left on the waveform, held still before the release: no fling.
        val wave = activity.findViewById<View>(R.id.music_crop_view)
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200f, 10f, 0))
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100f, 10f, 0))
        // Holding at x 100 until 990 ms leaves almost no speed at the release at 1000 ms.
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 990, MotionEvent.ACTION_MOVE, 100f, 10f, 0))
        wave.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100f, 10f, 0))
        activity.onTitleRightTipPressed()
        waitFor { activity.isFinishing }
        return activity
    }

    @Test
    fun trackStartIsSetOnTheWaveform() {
        val activity = cropScreen(44100)
        val crop = activity.findViewById<MusicCropLayout>(R.id.music_crop)
        // The start moves past 0 after a leftward drag.
        assertTrue(crop.offsetTime > 0)
        assertEquals(105, shadowOf(activity).resultCode)
        // The saved start time is the crop layout's offset, converted to Long.
        assertEquals(crop.offsetTime.toLong(), Constant.getTemplate().musicAttr.startTime)
    }

    @Test
    fun aWaveformDecodeLeftByAPauseRunsAgainOnResume() {
        // decoding opens once the first buffer reaches the decoder, and paused holds the decoding
        // thread until the screen has been paused.
        val decoding = CountDownLatch(1)
        val paused = CountDownLatch(1)
        // For every buffer, beforeEach counts down decoding, which only matters the first time,
        // then waits on paused. After the release, that wait returns at once.
        val screen = openCropScreen(44100) { decoding.countDown(); paused.await() }
        waitFor { decoding.count == 0L }
        // Pauses while the decoder is blocked, so the pause happens mid-decode.
        screen.pause()
        paused.countDown()
        // The decode sees the pause and gives up.
        waitFor { Thread.getAllStackTraces().values.none { trace -> trace.any { it.className == MusicCropActivity::class.java.name && it.methodName == "readFile" } } }
        screen.resume()
        // Resuming starts a new decode, which must reach the full 20000 ms.
        waitFor { screen.get().findViewById<MusicCropLayout>(R.id.music_crop).mTotalTime == 20000L }
    }

    /** At 22.05 kHz the waveform is narrower than the window: the track can't start later, nor before 0. */
    @Test
    fun aDragOnAWaveformShorterThanTheWindowKeepsTheStartAt0() {
        // 22050 Hz gives half the samples of 44100 Hz over the same 20 s.
        cropScreen(22050)
        assertEquals(0L, Constant.getTemplate().musicAttr.startTime)
    }
}
