package com.cylerix.android.base.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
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

    /**
     * A file for a content (or file) uri, as scoped storage hands them out: a file uri is the file
     * itself; a content uri is copied into the app's cache under its display name. Null for a
     * null uri or one that can't be read.
     */
    @JvmStatic
    fun uriToFile(uri: Uri?, context: Context): File? {
        uri ?: return null
        if (uri.scheme == "file") {
            return uri.path?.let { File(it) }
        }
        var name: String? = null
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) name = it.getString(0)
        }
        val dest = File(context.cacheDir, File(name ?: uri.lastPathSegment ?: "picked_file").name)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> dest.outputStream().use { stream.copyTo(it) } }
            dest
        } catch (e: IOException) {
            LogUtils.logDebug("AndroidQUriUtils uriToFile $uri: $e")
            null
        }
    }
}
