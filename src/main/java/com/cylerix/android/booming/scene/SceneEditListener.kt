/*
 * Callback interface through which scene-editing pieces report back to a host: tab and scene
 * selection, clip attribute and element edits, playback progress, page binding, refresh, pause and
 * item removal.
 */
package com.cylerix.android.booming.scene

import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import com.cylerix.android.booming.ui.edit.SceneFragment
import com.cylerix.android.booming.widget.drawer.BaseLogoDrawer
import com.cylerix.android.booming.widget.drawer.ElementEditView

/**
 * Several tab arguments are typed Any?, so implementations must check the type themselves.
 */
interface SceneEditListener {
    fun onTabSelected(tabFragment: Any?)
    fun onClipAttrChanged(sceneFragment: SceneFragment?, clipAttr: ClipAttr?)
    fun onSceneSelected(logoDrawer: BaseLogoDrawer?, vdScene: VdScene)
    fun onSceneUpdated(tabFragment: Any?, vdScene: VdScene)
    fun onElementEdited(tabFragment: Any?, vdScene: VdScene, view: ElementEditView?)
    fun onProgressChanged(progress: Int, max: Int)
    fun onSceneFragmentBound(sceneFragment: SceneFragment, pos: Int, count: Int, progress: Int)
    fun onRefresh()
    fun pausePlayback()
    fun onItemRemoved(item: Any?)
}
