/*
 * Reacts to bottom-menu edits of text: it changes one element's typeface, applies a font to the
 * whole template, or deletes an element. A typeface change pushes history entry 202 and logs the
 * font id only when the new local font path differs from the current one.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.template.model.TypefaceData
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.widget.BottomMenu
import com.cylerix.android.booming.widget.drawer.EditTextElement
import com.cylerix.android.booming.widget.drawer.ElementEditView
import analytics.sdk.event.core.Analytics

class FontSelectListener(
        private val target: Any?,
        private val activity: VideoEditActivity,
        val scene: VdScene,
        private val view: ElementEditView?
) : BottomMenu.EditCallback {

    override fun onFontTypefaceChanged(font: FontData, typefaceData: TypefaceData) {
        // Assumes target is an EditTextElement; any other value makes this cast throw.
        val element = target as EditTextElement
        if (element.typefaceData?.resItem?.localPath != typefaceData.resItem.localPath) {
            element.typefaceData = typefaceData
            element.attr?.fontId = font.id
            activity.pushHistory(202)
            Analytics.logEvent("VidEdit_Text_Font_Select", "${font.id}")
        }
    }

    override fun onFontSelected(fontData: FontData) {
        // Covers every scene of the template, not just this listener's scene, and then resets the
        // scene adapter with the updated scene list.
        Constant.getTemplate().scenes?.forEach { scene ->
            scene.textAttrs.forEach { textAttr ->
                textAttr.fontId = fontData.id
                textAttr.fontUrl = fontData.localPath
            }
        }
        Constant.getTemplate().scenes?.let { activity.getSceneAdapter()?.resetScenes(it) }
    }

    override fun onElementDeleted(element: EditTextElement?) {
        element?.attr.let { scene.textAttrs.remove(it) }
        view?.editLayer?.removeElement(element!!)
    }
}
