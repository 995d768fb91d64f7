/*
 * Unpacks a template zip into the style temp directory and describes the extracted resource files
 * as a LocalRes. parse extracts the archive, takes the archive's first entry as the root folder,
 * then walks that folder's top-level subfolders by exact name. getResItems turns each plain
 * category folder into a list of its files, while the font, layout and lottie folders get their
 * own handling. A folder that is absent leaves its list empty, and layout and lottie fall back to
 * empty records. parse returns null when extraction throws or the root folder cannot be found.
 */
package com.cylerix.android.booming.model

import android.graphics.Typeface
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.template.model.LocalLayoutRes
import com.cylerix.android.booming.template.model.LocalLottieRes
import com.cylerix.android.booming.template.model.ResItem
import com.cylerix.android.booming.template.model.TypefaceData
import com.blankj.utilcode.util.ZipUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each list holds one entry per file found in the matching template folder, and it is empty when
 * that folder is absent.
 */
data class LocalRes(
    val clipsPaths: List<ResItem>,
    val musicPaths: List<ResItem>,
    val imagePaths: List<ResItem>,
    val logoPaths: List<ResItem>,
    val fontPaths: List<TypefaceData>,
    val filterPaths: List<ResItem>,
    val lottieRes: LocalLottieRes,
    val layoutRes: LocalLayoutRes,
    val colorPalettePaths: List<ResItem>,
    val videoMaskPaths: List<ResItem>,
) {
    companion object {
        /**
         * Lists only the direct, non-hidden regular files of file, without descending into
         * subfolders. The result is empty when listFiles returns null, for example when file is
         * not a directory. keyName becomes the fourth ResItem argument, and since no caller here
         * passes it, that argument is always null.
         */
        private fun getResItems(file: File, keyName: String? = null): List<ResItem> {
            val paths = mutableListOf<ResItem>()
            file.listFiles()
                ?.filter { !it.isHidden && it.isFile }
                ?.forEach {
                    paths.add(ResItem(it.canonicalPath, it.name, null, keyName))
                }
            return paths
        }

        /**
         * Runs on the IO dispatcher because extraction, font loading and directory listing all
         * block.
         */
        suspend fun parse(path: String): LocalRes? = withContext(Dispatchers.IO) {
            try {
                // Any exception during extraction is printed and makes the whole result null, so
                // no partial LocalRes is built.
                ZipUtils.unzipFile(path, Constant.styleTempDir)
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext null
            }
            // The entry names are read from the archive itself, not from the extracted directory.
            // A null or empty list yields null.
            val entriesNames = ZipUtils.getFilesPath(path)
            // the first zip entry is the template's root folder
            val folder = entriesNames?.firstOrNull() ?: return@withContext null
            val root = File(Constant.styleTempDir, folder)
            // For example, a first entry "promo/" resolves to styleTempDir/promo, which must exist
            // after extraction.
            if (!root.exists()) return@withContext null
            var clipsPaths = emptyList<ResItem>()
            var musicPaths = emptyList<ResItem>()
            var logoPaths = emptyList<ResItem>()
            var imagePaths = emptyList<ResItem>()
            var filterPaths = emptyList<ResItem>()
            var colorPalettePaths = emptyList<ResItem>()
            var videoMaskPaths = emptyList<ResItem>()
            val fontPaths = mutableListOf<TypefaceData>()
            var localLayoutRes: LocalLayoutRes? = null
            var localLottieRes: LocalLottieRes? = null
            // Unrecognised folder names fall through the when and are ignored.
            root.listFiles()?.filter { !it.isHidden }?.forEach { file ->
                when (file.name) {
                    "clip" -> clipsPaths = getResItems(file)
                    "music" -> musicPaths = getResItems(file)
                    "logo" -> logoPaths = getResItems(file)
                    "images" -> imagePaths = getResItems(file)
                    "font" -> {
                        // Each font file is loaded into a Typeface right away. This call sits
                        // outside the try, so an exception thrown here escapes parse instead of
                        // becoming null.
                        getResItems(file).forEach {
                            val typeface = Typeface.createFromFile(it.localPath)
                            fontPaths.add(TypefaceData(typeface, it))
                        }
                    }
                    "filter" -> filterPaths = getResItems(file)
                    "layout" -> {
                        var c916Configs = emptyList<ResItem>()
                        var c11Configs = emptyList<ResItem>()
                        var c169Configs = emptyList<ResItem>()
                        var layoutIcons = emptyList<ResItem>()
                        // Stays an empty string when the layout folder has no layout_config.txt.
                        var layoutConfigFile = ""
                        file.listFiles()?.filter { !it.isHidden }?.forEach {
                            when (it.name) {
                                "vertical" -> c916Configs = getResItems(it)
                                "square" -> c11Configs = getResItems(it)
                                "wide" -> c169Configs = getResItems(it)
                                "icon" -> layoutIcons = getResItems(it)
                                "layout_config.txt" -> layoutConfigFile = it.canonicalPath
                            }
                        }
                        // Only the five listed entries are read, and any other file in the layout
                        // folder is skipped.
                        localLayoutRes = LocalLayoutRes(
                            config = layoutConfigFile,
                            icon = layoutIcons,
                            wide = c169Configs,
                            square = c11Configs,
                            vertical = c916Configs,
                        )
                    }
                    "lottie" -> {
                        val c916Configs = mutableListOf<ResItem>()
                        val c169Configs = mutableListOf<ResItem>()
                        val c11Configs = mutableListOf<ResItem>()

                        // file names look like "<key>_<wide|square|vertical>.<ext>"
                        file.listFiles()?.filter { !it.isHidden }?.forEach {
                            // Worked example: for "intro_wide.json", name is "intro_wide", the
                            // suffix after the last underscore is "wide", and the key is "intro".
                            // For "a_b_square.json" the key is "a_b". A file like "intro.json" has
                            // no underscore, so the suffix is "" and the file is skipped. Any
                            // other suffix, such as "tall", is also dropped.
                            val nameWithoutSuffix = it.name
                                .substringBeforeLast(".").substringBeforeLast("_")
                            val name = it.name.substringBeforeLast(".")
                            when (name.substringAfterLast("_", "")) {
                                "wide" -> c169Configs += ResItem(
                                    it.canonicalPath,
                                    it.name,
                                    null,
                                    nameWithoutSuffix
                                )
                                "square" -> c11Configs += ResItem(
                                    it.canonicalPath,
                                    it.name,
                                    null,
                                    nameWithoutSuffix
                                )
                                "vertical" -> c916Configs += ResItem(
                                    it.canonicalPath,
                                    it.name,
                                    null,
                                    nameWithoutSuffix
                                )
                            }
                        }
                        // A lottie folder with no matching files still produces a LocalLottieRes,
                        // with three empty lists.
                        localLottieRes = LocalLottieRes(
                            wide = c169Configs,
                            vertical = c916Configs,
                            square = c11Configs
                        )
                    }
                    "color_palettes" -> colorPalettePaths = getResItems(file)
                    "video_mask" -> videoMaskPaths = getResItems(file)
                }
            }
            // When the layout or lottie folder is missing, empty defaults are used so that every
            // field of the result is non-null.
            LocalRes(
                clipsPaths = clipsPaths,
                musicPaths = musicPaths,
                imagePaths = imagePaths,
                logoPaths = logoPaths,
                fontPaths = fontPaths,
                filterPaths = filterPaths,
                lottieRes = localLottieRes ?: LocalLottieRes(
                    wide = mutableListOf(),
                    vertical = mutableListOf(),
                    square = mutableListOf()
                ),
                layoutRes = localLayoutRes ?: LocalLayoutRes(
                    config = "",
                    icon = emptyList(),
                    wide = emptyList(),
                    square = emptyList(),
                    vertical = emptyList(),
                ),
                colorPalettePaths = colorPalettePaths,
                videoMaskPaths = videoMaskPaths
            )
        }
    }
}
