package com.cylerix.android.booming.medialoader

/**
 * Media kinds by MIME type ("video/mp4", "image/jpeg").
 */
object MimeTypeUtils {
    fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video") == true

    fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image") == true
}
