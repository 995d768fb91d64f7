/*
 * Wraps BoomingDB access for the video editor. Music reads suspend on the IO dispatcher and return
 * the query result, while each write is launched in CoroutineScopes.scope and returns before the
 * database work finishes. Filter and font writes hand off to top-level insert functions in this
 * package. Font writes then rename each inserted font from its file name. Callers must not assume
 * a write has landed when the call returns.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.ViewModel
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType
import com.cylerix.android.booming.database.FontData
import com.cylerix.android.booming.database.FontType
import com.cylerix.android.booming.database.MusicRes
import com.cylerix.android.booming.database.MusicTag
import com.cylerix.android.booming.database.UpdateFontFileName
import com.cylerix.android.booming.util.CoroutineScopes
import com.cylerix.android.booming.utils.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoEditVM : ViewModel() {
    val TAG = "VideoEditVM"
    suspend fun getAllMusic(): List<MusicRes> = withContext(Dispatchers.IO) {
        BoomingDB.getInstance().musicDao().getAllMusics()
    }

    suspend fun getAllMusicsId(): List<Int> = withContext(Dispatchers.IO) {
        BoomingDB.getInstance().musicDao().getAllMusicsId()
    }

    fun insertFilterTypesAndFilters(types: List<FilterType>?, filters: List<FilterData>?) {
        CoroutineScopes.scope.launch {
            // Null or empty lists leave the stored rows untouched; otherwise the tables hold only
            // the new lists, with the downloaded local paths kept (InsertFilterTypesAndFonts.kt).
            com.cylerix.android.booming.viewmodel.insertFilterTypesAndFonts(types, filters)
        }
    }

    fun insertFontTypesAndFonts(types: List<FontType>?, fonts: List<FontData>?) {
        CoroutineScopes.scope.launch {
            com.cylerix.android.booming.viewmodel.insertFontTypesAndFonts(types, fonts)
            // This runs after the insert in the same coroutine, so each row is stored before it is
            // renamed. A null fonts list skips renaming.
            fonts?.forEach {
                updateFontName(it.id, FileUtils.getFileNameWithoutExtension(it.file))
            }
        }
    }

    suspend fun insertMusic(musicRes: MusicRes) {
        // The suspend caller resumes as soon as the job is launched, not when the row is written;
        // insertMusicList below behaves the same.
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().musicDao().insertMusic(musicRes)
        }
    }

    suspend fun insertMusicList(list: List<MusicRes>) {
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().musicDao().insertMusicList(list)
        }
    }

    fun saveMusicTag(list: List<MusicTag>?) {
        CoroutineScopes.scope.launch {
            // A null list leaves the stored tags as they are. A non-null list, even an empty one,
            // deletes every tag first, so the table then holds only this list.
            list?.let {
                BoomingDB.getInstance().musicDao().deleteAllTag()
                BoomingDB.getInstance().musicDao().insertMusicTag(it)
            }
        }
    }

    private suspend fun updateFontName(id: Int, name: String?) {
        val fontFileName = UpdateFontFileName(id, name)
        BoomingDB.getInstance().fontDao().updateFontName(fontFileName)
    }

}
