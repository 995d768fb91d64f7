/*
 * Reads device media from MediaStore on one shared worker thread and posts each result to the main
 * thread. loadAllMedia runs a single unfiltered query and groups the rows into folders. The groups
 * keep the order in which each bucket first appears, so the newest media comes first.
 * loadPageMediaData runs the query again, limited to one bucket unless bucketId is -1, and returns
 * one slice of it. Every public call goes through queryMedia, whose column indexes depend on the
 * order of PROJECTION.
 */
package com.cylerix.android.booming.medialoader

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.util.concurrent.Executors

/**
 * Reads the device's photos and videos from MediaStore, newest first: the folders (buckets, with
 * a first folder of all media, bucketId -1) and pages of one folder's media. Queries run on a
 * worker thread; the callbacks come on the main thread. Media whose path is in selectedPaths come
 * back checked.
 */
class MediaLoader private constructor(context: Context) {

    /**
     * Only the application context is kept, so an Activity passed to getInstance is not held by
     * the loader.
     */
    private val context: Context = context.applicationContext

    companion object {
        /**
         * The slice size loadPageMedia uses; loadPageMediaData takes any limit.
         */
        private const val PAGE_SIZE = 60
        /**
         * queryMedia reads these by index (0 id, 1 path, 2 name, 3 MIME, 4 duration, 5 bucket id,
         * 6 bucket name), so reordering them breaks it.
         */
        private val PROJECTION = arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, "duration", "bucket_id", "bucket_display_name"
        )
        /**
         * The two placeholders take the image and video media types from SELECTION_ARGS; rows with
         * a size of zero are left out.
         */
        private const val SELECTION = "(media_type=? OR media_type=?) AND _size>0"
        private val SELECTION_ARGS = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        /**
         * One thread for all loader instances, so queries run one at a time in the order they are
         * submitted.
         */
        private val executor = Executors.newSingleThreadExecutor()
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Each call builds a new loader; they all share the companion's executor and handler.
         */
        @JvmStatic
        fun getInstance(context: Context): MediaLoader = MediaLoader(context)
    }

    /**
     * Example: rows in buckets A, B, A (newest first) give "All" with count 3, then A with count 2
     * and B with count 1. Each cover is the first, and so the newest, row of its group.
     */
    fun loadAllMedia(callback: LocalMediaFolderCallback<LocalMediaFolder>) {
        executor.execute {
            val all = queryMedia(-1L, null)
            val folders = LinkedHashMap<Long, LocalMediaFolder>()
            for ((bucketId, bucketName, media) in all) {
                val folder = folders.getOrPut(bucketId) {
                    LocalMediaFolder().apply {
                        this.bucketId = bucketId
                        name = bucketName
                        coverPath = media.path
                    }
                }
                folder.mediaCount++
            }
            val result = ArrayList<LocalMediaFolder>()
            // With no media the result is an empty list, with no "All" entry.
            if (all.isNotEmpty()) {
                result.add(LocalMediaFolder().apply {
                    bucketId = -1
                    name = "All"
                    coverPath = all[0].third.path
                    mediaCount = all.size
                    isChecked = true
                })
            }
            result.addAll(folders.values)
            // Folders come in one batch, so the page is 0 and hasMore is false.
            mainHandler.post { callback.onFolderLoaded(result, 0, false) }
        }
    }

    fun loadPageMedia(bucketId: Long, page: Int, selectedPaths: List<String>?, callback: LocalMediaFolderCallback<LocalMedia>) {
        loadPageMediaData(bucketId, page, PAGE_SIZE, selectedPaths, callback)
    }

    /**
     * Page numbers start at 1.
     */
    fun loadPageMediaData(bucketId: Long, page: Int, limit: Int, selectedPaths: List<String>?, callback: LocalMediaFolderCallback<LocalMedia>) {
        executor.execute {
            val all = queryMedia(bucketId, selectedPaths)
            // Example with 130 items and a limit of 60: page 2 gives 60..120 and hasMore true;
            // page 3 gives 120..130 and hasMore false. A page of 0 or below clamps to the first
            // slice, and a page past the end gives an empty list.
            val from = ((page - 1) * limit).coerceIn(0, all.size)
            val to = (from + limit).coerceAtMost(all.size)
            // Copied into a new ArrayList so the callback does not hold a view onto the full query
            // result.
            val data = ArrayList(all.subList(from, to).map { it.third })
            mainHandler.post { callback.onFolderLoaded(data, page, to < all.size) }
        }
    }

    /**
     * Each triple holds the bucket id, the bucket name (empty when null) and the media item. The
     * list is empty when the resolver returns no cursor.
     */
    private fun queryMedia(bucketId: Long, selectedPaths: List<String>?): List<Triple<Long, String, LocalMedia>> {
        val result = ArrayList<Triple<Long, String, LocalMedia>>()
        var selection = SELECTION
        var args = SELECTION_ARGS
        if (bucketId != -1L) {
            selection += " AND bucket_id=?"
            // The bucket id is appended last, matching the order of the placeholders in the
            // selection.
            args = args + bucketId.toString()
        }
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), PROJECTION, selection, args,
            MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows without a file path are skipped.
                val path = cursor.getString(1) ?: continue
                val media = LocalMedia(path, cursor.getString(2), cursor.getString(3) ?: "", cursor.getLong(0))
                media.duration = cursor.getLong(4)
                media.folderId = cursor.getLong(5)
                // A null selectedPaths leaves every item unchecked; otherwise an item is checked
                // only on an exact path match.
                media.isChecked = selectedPaths?.contains(path) == true
                result.add(Triple(media.folderId, cursor.getString(6) ?: "", media))
            }
        }
        return result
    }
}
