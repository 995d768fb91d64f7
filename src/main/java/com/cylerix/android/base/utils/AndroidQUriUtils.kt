package com.cylerix.android.base.utils

import android.content.Context
import java.io.File
import java.io.IOException

object AndroidQUriUtils {

    fun interface OnCopyListener {
        fun onCopySuccess(path: String?)
    }

    /**
     * Copies every file under the app's asset folder assetDir (sub-folders included, same layout)
     * into destDir, telling the listener each copied file's path. A missing asset folder copies
     * nothing; a file that fails to copy is logged and skipped.
     */
    @JvmStatic
    fun copyToDownload(context: Context, assetDir: String, destDir: String, listener: OnCopyListener?) {
        val names = context.assets.list(assetDir) ?: return
        for (name in names) {
            val assetPath = "$assetDir/$name"
            val children = context.assets.list(assetPath)
            if (!children.isNullOrEmpty()) {
                copyToDownload(context, assetPath, destDir + File.separator + name, listener)
                continue
            }
            val dest = File(destDir, name)
            try {
                dest.parentFile?.mkdirs()
                context.assets.open(assetPath).use { input ->
                    dest.outputStream().use { input.copyTo(it) }
                }
                listener?.onCopySuccess(dest.absolutePath)
            } catch (e: IOException) {
                LogUtils.logDebug("AndroidQUriUtils copyToDownload $assetPath: $e")
            }
        }
    }
}
