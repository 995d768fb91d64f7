/*
 * Wraps the music DAO of the BoomingDB singleton. Suspend readers fetch all music, music by type
 * id or by id, the tags, and a stored local path. All readers except getAllMusics switch to
 * Dispatchers.IO. The two writers return at once and run on CoroutineScopes.scope.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.ViewModel
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.MusicRes
import com.cylerix.android.booming.database.MusicTag
import com.cylerix.android.booming.util.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicSelectVM : ViewModel() {
    val TAG = "MusicSelectVM"

    /**
     * Runs on the caller's dispatcher, because it does not switch to IO as the other readers do.
     */
    suspend fun getAllMusics() = BoomingDB.getInstance().musicDao().getAllMusics() as ArrayList<MusicRes>

    suspend fun getMusicsByTypeId(type_id: Int) = withContext(Dispatchers.IO) {
        return@withContext BoomingDB.getInstance().musicDao().getMusicsByTypeId(type_id) as MutableList<MusicRes>
    }

    suspend fun getMusicById(id: Int) = withContext(Dispatchers.IO) {
        return@withContext BoomingDB.getInstance().musicDao().getMusicById(id)
    }

    suspend fun getAllMusicTag() = withContext(Dispatchers.IO) {
        return@withContext BoomingDB.getInstance().musicDao().getAllMusicTag()
    }


    /**
     * A null list leaves the stored tags untouched. Otherwise the delete runs before the insert,
     * so the old tags do not stay next to the new ones.
     */
    fun saveMusicTag(list: List<MusicTag>?) {
        CoroutineScopes.scope.launch {
            list?.run {
                BoomingDB.getInstance().musicDao().deleteAllTag()
                BoomingDB.getInstance().musicDao().insertMusicTag(this)
            }
        }
    }

    suspend fun getMusicLocalPath(path: String) = withContext(Dispatchers.IO) {
        return@withContext BoomingDB.getInstance().musicDao().getMusicLocalPath(path)
    }

    /**
     * The launch returns before the row is written, so a getMusicLocalPath call made right after
     * may not find it yet.
     */
    fun insertMusicLocalPath(path: String, absolutePath: String) {
        CoroutineScopes.scope.launch {
            BoomingDB.getInstance().musicDao().insertMusicLocalPath(DownLoadRes(path, absolutePath))
        }
    }
}
