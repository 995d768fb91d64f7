/*
 * Holds process-wide editing state shared across screens: the id of the project being edited, its
 * loaded template, style and palette, plus fixed working directories and output sizes. Callers are
 * expected to set editProjectId before calling getTemplate. If the template is not in memory yet,
 * getTemplate rebuilds it from that project's stored JSON.
 */
package com.cylerix.android.booming

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.template.ColorPalette
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.applyVdTemplate
import com.blankj.utilcode.util.PathUtils
import java.io.File
import kotlinx.coroutines.runBlocking
import analytics.sdk.event.core.AppLogger

object Constant {

    /**
     * Stays "-1" until a project is chosen, so getTemplate looks up that id unless it has been set
     * first.
     */
    var editProjectId: String = "-1"

    lateinit var vdTemplate: VdTemplate

    val hasTemplate
        get() = ::vdTemplate.isInitialized

    fun getTemplate(): VdTemplate {
        if (hasTemplate) {
            return vdTemplate
        }
        // 未初始化时从数据库中读取当前工程的模板
        runBlocking {
            // runBlocking makes this database read block the calling thread until it completes.
            val project = BoomingDB.getInstance().projectDao().getProject(editProjectId)
            AppLogger.log("getTemplate not init getInDb project ${project?.id}")
            if (project != null) {
                applyVdTemplate(project.vdTemplateJson)
            }
        }
        AppLogger.log("getTemplate not init edtPjId${editProjectId}")
        // When no project matches editProjectId, nothing shown here assigns vdTemplate, so reading
        // it throws UninitializedPropertyAccessException.
        return vdTemplate
    }

    var defaultCount = 25

    /**
     * 模板名
     **/
    fun getTemplateName(): String {
        // Reads vdTemplate directly rather than through getTemplate, so it throws if no template
        // is loaded; templateId -1 with styleId 3 gives "Style_3".
        return if (vdTemplate.templateId == -1) {
            "Style_${vdTemplate.styleId}"
        } else {
            "Template_${vdTemplate.templateId}"
        }
    }

    var colorPalette: ColorPalette? = null

    //风格
    var vdStyle: VdStyle? = null

    //模板素材列表
    var resourceList: List<String>? = null

    /**
     *临时资源跟目录
     **/
    val styleTempDir = "${PathUtils.getInternalAppFilesPath()}${File.separator}style_temp_res"

    /**
     * 组件模板批量下载目录
     **/
    val downloadDir = "${PathUtils.getInternalAppFilesPath()}${File.separator}download_res"

    /**
     * 临时导出目录
     **/
    val exportDir = "${PathUtils.getInternalAppFilesPath()}${File.separator}export_res"

    /**
     * 资源临时下载目录
     **/
    val tempDir = "$styleTempDir${File.separator}temp"

    /**
     * Orientation 2 gives 1920 by 1080, orientation 1 gives 1080 by 1920, and any other value
     * gives 1080 by 1080; the result is ordered as width, then height.
     */
    fun getSizeForOrientation(orientation: Int): IntArray {
        return when (orientation) {
            2 -> {
                intArrayOf(1920, 1080)
            }
            1 -> {
                intArrayOf(1080, 1920)
            }
            else -> {
                intArrayOf(1080, 1080)
            }
        }
    }

    val aspectRatios = arrayOf("1:1", "16:9", "9:16")
}
