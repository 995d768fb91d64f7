/*
 * Handles a template-select click on the main thread: it swaps the video preview for the static
 * background, shows a loading overlay while the dialog preloads bitmaps, logs analytics, opens the
 * video editor and then dismisses the dialog.
 */
package com.cylerix.android.booming.dialog

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cylerix.android.booming.R.id as ViewIds
import com.cylerix.android.booming.ui.edit.VideoEditActivity
import com.cylerix.android.booming.util.hide
import com.cylerix.android.booming.util.show
import com.syvitia.video.engine.VideoEnginePreview
import analytics.sdk.event.core.Analytics
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class TemplateChooseDialogClickListener(private val dialog: TemplateChooseDialog) : (View) -> Unit {
    override fun invoke(v: View) {
        MainScope().launch {

            // The preview is stopped before it is hidden, and the background image is shown in its
            // place.
            dialog.view?.findViewById<ImageView>(ViewIds.img_bg)?.show()
            dialog.view?.findViewById<VideoEnginePreview>(ViewIds.video_preview)?.stop()
            dialog.view?.findViewById<VideoEnginePreview>(ViewIds.video_preview)?.hide()

            // The preloading view stays visible while preloadingBitmap suspends and hides once it
            // returns.
            dialog.view?.findViewById<FrameLayout>(ViewIds.preloading_view)?.show()
            dialog.preloadingBitmap()
            dialog.view?.findViewById<FrameLayout>(ViewIds.preloading_view)?.hide()


            // When sourceType is 0, no tag event is logged; otherwise free == 0 picks the Pro
            // event and any other value picks the Free one, e.g. free 1 with sourceType 3 logs the
            // Free event with "3".
            if (dialog.sourceType != 0) {
                if (dialog.templateId.free == 0)
                    Analytics.logEvent("Home_Tag_Pro_Template_Select_Click", "${dialog.sourceType}")
                else
                    Analytics.logEvent("Home_Tag_Free_Template_Select_Click", "${dialog.sourceType}")
            }

            // This event is logged on every click, whatever the sourceType.
            Analytics.logEvent("Home_Template_Preview_Select_Click", "${dialog.templateId.template_id}")
            // When activity is null no editor is launched, but the dialog is still dismissed.
            dialog.activity?.let {
                Intent(it, VideoEditActivity::class.java)
                        .apply {
                            this.putExtra("launch_edit_from", 1)
                            this.putExtra("tab_id", dialog.sourceType)
                            // startActivity runs inside apply, so the intent is started once both
                            // extras are set.
                            dialog.startActivity(this)
                        }
            }

            // Dismissal runs only after preloading and the editor launch have finished.
            dialog.dismiss()

        }
    }
}
