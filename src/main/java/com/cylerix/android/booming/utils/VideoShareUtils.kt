/*
 * Sends finished videos out of the app. It opens an Instagram profile, shares a file through a
 * system chooser, builds a TikTok share request, prepares Google sign-in and a YouTube upload
 * request, and copies a video into the device gallery. The methods keep no state and take their
 * Context, Activity or service from the caller. For YouTube, getGoogleSignInClient asks for the
 * upload scope, createYouTubeService builds a client for the account name, and uploadVideo
 * prepares an insert request that the caller still has to execute.
 */
package com.cylerix.android.booming.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.core.content.FileProvider
import com.bytedance.sdk.open.tiktok.base.MediaContent
import com.bytedance.sdk.open.tiktok.base.VideoObject
import com.bytedance.sdk.open.tiktok.share.Share
import com.cylerix.android.booming.medialoader.TimeFormat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport
import com.google.api.client.http.InputStreamContent
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Video
import com.google.api.services.youtube.model.VideoSnippet
import com.google.api.services.youtube.model.VideoStatus
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object VideoShareUtils {

    fun openInstagram(instagramId: String, context: Context) {
        if (TextUtils.isEmpty(instagramId)) {
            return
        }
        // The /_u/ link is opened first in the Instagram app. If that app is not installed,
        // ActivityNotFoundException is caught and the same link goes to any app that can view it.
        val uri = Uri.parse("http://instagram.com/_u/$instagramId")
        try {
            val likeInsta = Intent(Intent.ACTION_VIEW, uri)
            likeInsta.setPackage("com.instagram.android")
            context.startActivity(likeInsta)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    fun shareVideo(context: Context, path: String?, packageName: String) {
        if (TextUtils.isEmpty(path)) {
            Log.d("Share ", "share path is empty")
            return
        }
        val videoFile = File(path)
        val uri =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider", videoFile
            ) else Uri.fromFile(videoFile)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        // packageName不为空，说明是有分享目标渠道
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName)
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI; without it the target cannot open the
        // video.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The cast throws ClassCastException unless context is an Activity. The chooser's result
        // returns to that Activity with request code 201.
        context as Activity
        context.startActivityForResult(
            Intent.createChooser(intent, "Share to"),
            201
        )
    }


    /**
     * 构建视频分享请求
     *
     * @param filePath  视频路径
     * @return  路径为空时返回 null
     */
    fun buildVideoRequest(filePath: String?): Share.Request? {
        if (TextUtils.isEmpty(filePath)) {
            Log.d("Share ", "share path is empty")
            return null
        }
        val request = Share.Request()
        val paths = VideoObject()
        // The request carries the single path as its video list; sending it is left to the caller.
        paths.mVideoPaths = arrayListOf(filePath)
        val content = MediaContent()
        content.mMediaObject = paths
        request.mMediaContent = content
        return request
    }

    /**** google sign in  begin */

    /**
     * 获取 GoogleSignInClient 实例
     */
    fun getGoogleSignInClient(activity: Activity): GoogleSignInClient? {
        // Asks for the YouTube upload scope and the email address on top of the default sign-in,
        // so the chosen account can later authorize the upload request.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope("https://www.googleapis.com/auth/youtube.upload"))
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(activity, gso)
    }
    /**** google sign in  end */

    fun createYouTubeService(context: Context, googleAccountName: String): YouTube {
        // The credential fetches OAuth tokens with the upload scope for the named account,
        // retrying with exponential back-off. The name should be an account signed in on the
        // device.
        val mCredential = GoogleAccountCredential.usingOAuth2(context, listOf("https://www.googleapis.com/auth/youtube.upload"))
        mCredential.setBackOff(ExponentialBackOff())
        mCredential.selectedAccountName = googleAccountName
        // newTrustedTransport can throw GeneralSecurityException or IOException, which reach the
        // caller.
        val transport = GoogleNetHttpTransport.newTrustedTransport()
        return YouTube.Builder(transport, GsonFactory.getDefaultInstance(), mCredential)
            .setApplicationName("youtube").build()
    }

    /**
     * 创建上传视频的请求
     */
    fun uploadVideo(data: YoutubeData, mService: YouTube): YouTube.Videos.Insert? {
        val videoObjectDefiningMetadata = Video()

        // 视频默认状态
        val status = VideoStatus()
        // Takes YouTube's privacy values, such as "private", "unlisted" or "public".
        status.privacyStatus = data.privacyType
        videoObjectDefiningMetadata.status = status

        // 视频描述
        val snippet = VideoSnippet()
        snippet.title = data.title
        videoObjectDefiningMetadata.snippet = snippet

        // 视频路径
        val videoFile = java.io.File(data.mediaPath)
        val mediaContent =
            InputStreamContent(
                    "application/octet-stream",
                    BufferedInputStream(videoFile.inputStream())
                )
        mediaContent.setLength(videoFile.length())
        // The limit is 128 GiB, or 128 * 1024 * 1024 * 1024 = 137,438,953,472 bytes. A file of
        // that size or more gives null instead of a request.
        if (mediaContent.length >= 128L * 1024 * 1024 * 1024) {
            Log.d("error", "file is too large")
            return null
        }
        // Both parts go as one comma-joined entry. Nothing is uploaded until the caller executes
        // the returned request.
        val videoInsert =
            mService.videos()
                .insert(listOf("snippet,status"), videoObjectDefiningMetadata, mediaContent)

        return videoInsert
    }


    /**
     * 保存视频到相册
     */
    fun saveVideoToGallery(context: Context, file: File) {
        val resolver = context.contentResolver

        val values = ContentValues()
        val displayName = TimeFormat.format("") + ""
        val videoUri: Uri?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, "Movies/Booming")
            values.put(MediaStore.Images.Media.TITLE, displayName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.IS_PENDING, 1)

            videoUri = resolver.insert(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                values
            )
        } else {
            // 兼容 Android 10 以下
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath + "/Booming/"
            val moviesDir  = File(path)
            if ( !moviesDir.exists()) {
                moviesDir.mkdirs()
            }
            val target = File(moviesDir, displayName)
            values.put(MediaStore.Images.Media.TITLE, displayName)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length())
            // Before Q, the target path is given in the DATA column, so the copy lands in
            // Movies/Booming, whose directory is created first.
            values.put(MediaStore.Images.Media.DATA, target.absolutePath)

            videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        if (videoUri != null) {
            try {
                // The copy writes through the entry's file descriptor in 8 KiB chunks until read
                // returns -1 at end of file. An exception is only printed, and the inserted entry
                // is kept.
                resolver.openFileDescriptor(videoUri, "w")?.use {
                    val fos = FileOutputStream(it.fileDescriptor)
                    val fis = FileInputStream(file)
                    val buffer = ByteArray(8192)
                    var length = fis.read(buffer)
                    while (length > 0) {
                        fos.write(buffer, 0, length)
                        length = fis.read(buffer)
                    }
                    fos.close()
                    fis.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Runs even after a failed copy, so on Q an inserted entry is still made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            if (videoUri != null) {
                resolver.update(videoUri, values, null, null)
            }
        }
    }
}
