/*
 * Provides path-string helpers and file operations over the app's working folders named in
 * Constant. The name helpers split on the last '/', '.' or '-' and return null or "error" when the
 * marker is missing. initDirs, getSaveDir and getCacheDir create folders on demand, while
 * deleteDir, copyFile and zipFolder report failure as a Boolean false.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.booming.Constant
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {

    /**
     * Makes the app's working folders (Constant's style, temp, download and export folders) where
     * they are missing; the export writes into exportDir.
     */
    fun initDirs() {
        for (dir in listOf(Constant.styleTempDir, Constant.tempDir, Constant.downloadDir, Constant.exportDir)) {
            File(dir).mkdirs()
        }
    }

    /**
     * Example: "/a/b/clip.mp4" gives "clip". A path with no '/', or with no '.' after the last
     * '/', gives null.
     */
    fun getFileNameWithoutExtension(filePath: String): String? {
        var ret: String? = null
        val start = filePath.lastIndexOf("/")
        val end = filePath.lastIndexOf(".")
        if (start != -1 && end > start) {
            ret = filePath.substring(start + 1, end)
        }
        return ret
    }

    /**
     * Example: "a/b.png" gives "b.png". A path without '/' gives null, and one ending in '/' gives
     * an empty string.
     */
    fun getFileNameFromPath(filePath: String): String? {
        var ret: String? = null
        val start = filePath.lastIndexOf("/")
        if (start != -1) {
            ret = filePath.substring(start + 1)
        }
        return ret
    }

    /**
     * Returns the text from the first "https" up to, but not including, the next double quote, as
     * in a quoted attribute value. The input needs that closing quote. Without "https" the result
     * is an empty string.
     */
    fun extractHttpsUrl(urlString: String) = if (urlString.indexOf("https") != -1) {
        urlString.substring(urlString.indexOf("https"), urlString.indexOf("\"", urlString.indexOf("https") + 1))
    } else {
        ""
    }

    /**
     * Example: "video-hd.mp4" gives "HD". The text between the last '-' and the last '.' is
     * uppercased, and "error" is returned when that pair is missing or out of order.
     */
    fun getFileExtensionUpper(filePath: String): String {
        var ret = "error"
        val start = filePath.lastIndexOf("-")
        val end = filePath.lastIndexOf(".")
        if (start != -1 && end > start) {
            ret = filePath.substring(start + 1, end).toUpperCase()
        }
        return ret
    }

    /**
     * The suffix match is case-sensitive, so ".PNG" or ".MP4" names are not recognized.
     */
    fun isImageFile(localFile: String) = localFile.endsWith(".png")
            || localFile.endsWith(".jpeg")
            || localFile.endsWith(".jpg")
            || localFile.endsWith(".bmp")
            || localFile.endsWith(".gif")
            || localFile.endsWith(".webp")

    fun isVideoFile(localFile: String) = localFile.endsWith(".mp4") || localFile.endsWith(".avi")

    fun getSaveDir(): File {
        val dir = File(Constant.exportDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun getCacheDir(): File {
        val dir = File(Constant.downloadDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Deletes everything inside dirPath and keeps the folder; true when it is empty or absent.
     */
    fun deleteDir(dirPath: String): Boolean {
        val dir = File(dirPath)
        if (!dir.exists()) {
            return true
        }
        val children = dir.listFiles() ?: return false
        // all stops at the first child that fails. Subfolders are emptied recursively before they
        // are deleted. A null listFiles, which happens when the path is not a readable folder,
        // gives false.
        return children.all { (!it.isDirectory || deleteDir(it.absolutePath)) && it.delete() }
    }

    /**
     * Copies srcPath to destPath (made with its folders); false when it can't.
     */
    fun copyFile(srcPath: String, destPath: String): Boolean {
        val src = File(srcPath)
        if (!src.isFile) {
            return false
        }
        return try {
            // An existing destination is replaced.
            src.copyTo(File(destPath), overwrite = true)
            true
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Zips the files directly inside srcDir into destDir/zipName (the folder made when needed);
     * false when srcDir holds no files or writing fails.
     */
    fun zipFolder(srcDir: String, destDir: String, zipName: String): Boolean {
        // Only files directly inside srcDir are taken, and subfolders are skipped. Each entry is
        // named by its bare file name.
        val files = File(srcDir).listFiles(File::isFile)
        if (files.isNullOrEmpty()) {
            return false
        }
        val dest = File(destDir)
        if (!dest.exists() && !dest.mkdirs()) {
            return false
        }
        return try {
            ZipOutputStream(FileOutputStream(File(dest, zipName))).use { zip ->
                files.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.name))
                    // Each input stream is closed before its entry is closed. The outer use closes
                    // the zip, which finishes the archive.
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: IOException) {
            false
        }
    }
}
