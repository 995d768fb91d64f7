package com.cylerix.android.booming.share

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.android.billingclient.api.StandInStore
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.R
import com.cylerix.android.booming.api.model.AuthHelper
import com.cylerix.android.booming.base.TestHostActivity
import com.cylerix.android.booming.dialog.ExportSelectDialog
import com.cylerix.android.booming.engine.TestTemplate
import com.cylerix.android.booming.tiktokapi.TikTokEntryActivity
import com.cylerix.android.booming.ui.VipFragment
import com.cylerix.android.booming.ui.edit.ExportActivity
import com.cylerix.android.booming.ui.edit.ShareFragment
import com.cylerix.android.booming.ui.idleUntil
import com.cylerix.android.base.utils.TimeUtils
import com.cylerix.android.booming.widget.shareitem.ShareItemLayout
import com.syvitia.video.engine.VideoEngine
import com.syvitia.video.engine.listener.ExportListener
import com.syvitia.video.engine.model.VideoConfig
import analytics.sdk.event.core.Analytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.io.File

/**
 * Export and share as a user runs them on the test template: the share page (ShareFragment, opened
 * over the screen the way the app opens its pages) offers the quality, starts ExportActivity, and
 * hands the exported file to each share target.
 */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {

    private lateinit var server: StandInServer
    private lateinit var activity: TestHostActivity

    @Before
    fun setUp() {
        server = StandInServer.shared()
        for (sku in listOf("booming.vip.month", "booming.vip.year", "booming.vip.month.taste", "booming.vip.year.taste")) {
            StandInStore.addProduct("subs", sku)
        }
        StandInStore.addProduct("inapp", "booming.vip.onetime")
        // the host's one AVC encoder, up to 1920 x 1920 (1080p is then offered)
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
                        .build()
                ).build()
        )
        TestTemplate.apply()
        // storage was granted before (ExportActivity asks for it otherwise)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        activity = Robolectric.buildActivity(TestHostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /** Lets what the last tap posted run (the main looper, and the work it hands to other threads). */
    private fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun openShare(): ShareFragment {
        val share = ShareFragment()
        share.arguments = bundleOf("project_id" to "p1", "tab_id" to 3)
        share.show(activity, "share", 0, 0)
        idleUntil { share.view != null }
        return share
    }

    /** Taps the share row of that label. */
    private fun tap(share: ShareFragment, label: Int) {
        val rows = share.requireView().findViewById<ShareItemLayout>(R.id.layout_share)
        val text = activity.getString(label)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<android.widget.TextView>(R.id.tv_content).text == text }
            .performClick()
        settle()
    }

    /** The latest toast's text (the app's toasts show their text in a view of their own). */
    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun find(v: View?): String? = when (v) {
            is android.widget.TextView -> v.text.toString()
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return ShadowToast.getTextOfLatestToast() ?: find(toast.view)
    }

    private fun qualityDialog() = activity.supportFragmentManager.fragments.filterIsInstance<ExportSelectDialog>().lastOrNull { it.isAdded }

    private fun exportStarted(): Intent {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExportActivity::class.java.name, started.component?.className)
        return started
    }

    @Test
    fun aNonVipUserExportsAt720AndOnly1080IsRefusedUntilTheyAreVip() {
        val share = openShare()

        // Not VIP: the quality sheet; 720p confirmed starts the export at 720.
        tap(share, R.string.text_save)
        qualityDialog()!!.requireView().findViewById<View>(R.id.action_confirm).performClick()
        settle()
        val export = exportStarted()
        assertEquals(720, export.getIntExtra("type", 0))
        assertEquals("p1", export.getStringExtra("project_id"))

        // 1080p is refused: the sheet closes and the VIP page opens.
        tap(share, R.string.text_save)
        qualityDialog()!!.requireView().findViewById<View>(R.id.high).performClick()
        settle()
        assertNull(qualityDialog())
        val vip = activity.supportFragmentManager.findFragmentByTag("VipFragment") as VipFragment
        assertNull(shadowOf(activity).nextStartedActivity)

        // The user buys VIP there (the purchase the test sets), then 1080p is theirs.
        StandInStore.setNextPurchase("token-year")
        server.setPurchase("token-year", "booming.vip.year")
        idleUntil { vip.view?.findViewById<View>(R.id.layout_vip)?.visibility == View.VISIBLE }
        vip.requireView().findViewById<View>(R.id.btn_buy).performClick()
        idleUntil { AuthHelper.isVip() }
        tap(share, R.string.text_save)
        val dialog = qualityDialog()!!
        dialog.requireView().findViewById<View>(R.id.high).performClick()
        assertTrue(dialog.requireView().findViewById<View>(R.id.check_high).isSelected)
        dialog.requireView().findViewById<View>(R.id.action_confirm).performClick()
        settle()
        assertEquals(1080, exportStarted().getIntExtra("type", 0))
    }

    @Test
    fun aUserHoldingTicketsSpendsOneOnA1080Export() {
        // The user buys the 3-export pack on the first-bag page's ticket tab (the purchase the test
        // sets).
        StandInStore.addProduct("inapp", "booming.ticket.3")
        StandInStore.setNextPurchase("token-pack")
        server.setPurchase("token-pack", "booming.ticket.3")
        val vip = VipFragment()
        vip.show(activity, "vipfragment_first_pay", "Export", 0, 0)
        val ticketTab = { vip.view?.findViewById<View>(R.id.tv_first_pay) }
        idleUntil { ticketTab()?.isShown == true }
        ticketTab()!!.performClick()
        vip.requireView().findViewById<View>(R.id.btn_buy).performClick()
        idleUntil { AuthHelper.getUserPower()?.ticket == 3 }
        val power = AuthHelper.getUserPower()!!

        // 1080 on the quality sheet asks to spend a ticket, naming how many the user holds.
        val share = openShare()
        tap(share, R.string.text_save)
        qualityDialog()!!.requireView().findViewById<View>(R.id.high).performClick()
        qualityDialog()!!.requireView().findViewById<View>(R.id.action_confirm).performClick()
        settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<android.widget.TextView>(R.id.dialog_msg)!!
        assertTrue(message.isShown)
        val expiry = TimeUtils.formatMonthDayTime(power.ticket_expire_time!! * 1000)
        assertEquals(activity.getString(R.string.text_firstcharge_export_tip, expiry, 3), message.text.toString())

        // Confirmed: one ticket is spent on the server, then the export starts at 1080.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { AuthHelper.getUserPower()?.ticket == 2 }
        assertEquals(1, server.recorded("/api/update_ticket").size)
        assertEquals(2, AuthHelper.getUserPower()?.ticket)
        assertEquals(1080, exportStarted().getIntExtra("type", 0))
    }

    /** The engine as far as this host can run it: it takes the export and ends it as the GPU would. */
    class HostEngine : VideoEngine() {
        var path: String? = null
        var config: VideoConfig? = null

        override fun export(context: Context, filePath: String, videoConfig: VideoConfig, listener: ExportListener) {
            path = filePath
            config = videoConfig
            listener.onExportStart()
            listener.onExporting(30, 120)
            File(filePath).apply { parentFile?.mkdirs() }.writeBytes(ByteArray(16))
            listener.onExportEnd(0, 0, "export complete")
        }
    }

    private fun exportIntent(type: Int) = Intent(RuntimeEnvironment.getApplication(), ExportActivity::class.java)
        .putExtra("type", type).putExtra("tab_id", 3).putExtra("project_id", "p1")
        .putExtra("has_pro", false).putExtra("share_from", 4)

    @Test
    fun theExportRunsOnTheTemplateAtTheChosenSizeAndGoesToTheGallery() {
        val controller = Robolectric.buildActivity(ExportActivity::class.java, exportIntent(720))
        val engine = HostEngine()
        ExportActivity::class.java.getDeclaredField("videoEngine").apply { isAccessible = true }.set(controller.get(), engine)
        controller.setup()
        val export = controller.get()
        idleUntil { export.isFinishing }

        // The template's scenes at the 720 size of its 9:16 ratio, into exportDir/export.mp4.
        assertEquals(Constant.getTemplate().scenes.size, engine.sceneList.size)
        assertEquals(720 to 1280, engine.config!!.videoWidth to engine.config!!.videoHeight)
        val path = File(Constant.exportDir, "export.mp4").path
        assertEquals(path, engine.path)
        // Copied to the gallery's videos, and the path handed back.
        val insert = shadowOf(export.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), insert.uri)
        assertEquals("video/mp4", insert.contentValues.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE))
        assertEquals(Activity.RESULT_OK, shadowOf(export).resultCode)
        assertEquals(path, shadowOf(export).resultIntent.getStringExtra("path"))
        assertEquals(export.getString(R.string.text_export_sucess), toastText())
    }

    @Test
    fun storageGrantedInTheAppSettingsAfterADenialGoesOnWithTheExport() {
        val app = RuntimeEnvironment.getApplication()
        val storage = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).denyPermissions(*storage)
        val export = Robolectric.buildActivity(ExportActivity::class.java, exportIntent(720)).setup().get()
        idleUntil { shadowOf(export).lastRequestedPermission != null }
        // The user denies storage for good; the dialog's confirm opens the app's settings page.
        val asked = shadowOf(export).lastRequestedPermission
        export.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val settings = generateSequence { shadowOf(export).nextStartedActivityForResult }
            .first { it.intent.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS }

        // Granted there; the settings page returns no result.
        shadowOf(app).grantPermissions(*storage)
        shadowOf(export).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // The export runs (the real engine then stops at the host's EGL) and the screen stays.
        idleUntil { toastText() != null }
        assertEquals(export.getString(R.string.text_export_fail), toastText())
        assertFalse(export.isFinishing)
    }

    @Test
    fun anEngineErrorKeepsTheScreenAndAClosedExportIsCancelled() {
        val controller = Robolectric.buildActivity(ExportActivity::class.java, exportIntent(720)).setup()
        val export = controller.get()
        // The real engine stops at the host's EGL: the internal error, the failure toast, no result.
        idleUntil { toastText() != null }
        assertEquals(export.getString(R.string.text_export_fail), toastText())
        assertFalse(export.isFinishing)

        // Closing it cancels the export: no result, the cancel is counted.
        export.mPTitleBarView.findViewById<View>(R.id.page_title_left).performClick()
        controller.destroy()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(export).resultCode)
        assertTrue(Analytics.recorded.any { it.name == "VidEdit_Export_Cancel_Click" })
    }

    @Test
    fun eachShareTargetGetsTheExportedFileAndYouTubeAsksForSignIn() {
        val share = openShare()
        val pm = shadowOf(activity.packageManager)
        for (pkg in listOf("com.facebook.katana", "com.ss.android.ugc.trill")) {
            pm.installPackage(android.content.pm.PackageInfo().apply { packageName = pkg })
        }
        // "Other apps" exports first; the export's path comes back to the page.
        tap(share, R.string.text_other)
        qualityDialog()!!.requireView().findViewById<View>(R.id.action_confirm).performClick()
        settle()
        val exported = File(activity.filesDir, "export_res/export.mp4").apply { parentFile?.mkdirs(); writeBytes(ByteArray(16)) }
        shadowOf(activity).receiveResult(exportStarted(), Activity.RESULT_OK, Intent().putExtra("path", exported.path))
        settle()

        fun sent(): Intent = shadowOf(activity).nextStartedActivity
        val chooser = sent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val other = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", other.type)
        assertTrue(other.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith("export.mp4"))

        tap(share, R.string.text_facebook)
        assertEquals("com.facebook.katana", sent().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getPackage())
        // Instagram is not installed: its store page.
        tap(share, R.string.text_instagrm)
        assertEquals("market://details?id=com.instagram.android", sent().dataString)
        tap(share, R.string.text_tiktok)
        val tiktok = sent()
        assertEquals("com.ss.android.ugc.trill", tiktok.getPackage())
        assertEquals(arrayListOf(exported.path), tiktok.getStringArrayListExtra("tiktok.share.video_paths"))
        tap(share, R.string.text_save)
        assertEquals(activity.getString(R.string.text_saved_local), toastText())
        // Nobody is signed in to Google here: YouTube asks for the sign-in first.
        tap(share, R.string.text_youtube)
        assertEquals(
            "com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
            sent().component?.className
        )
    }

    @Test
    fun theTikTokAnswerIsShownAndAnAnswerlessReturnFails() {
        Robolectric.buildActivity(
            TikTokEntryActivity::class.java,
            Intent().putExtra("tiktok.share.type", 4).putExtra("tiktok.share.error_msg", "published")
        ).setup()
        settle()
        assertEquals("published", toastText())

        Robolectric.buildActivity(TikTokEntryActivity::class.java, Intent()).setup()
        settle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_share_fail), toastText())
    }
}
