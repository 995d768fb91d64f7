/*
 * Room data-access interface for the music tables: tag rows, music resource rows, style-to-music
 * joins and download rows that map an online URL to a local path. Most calls are suspend
 * functions. The local-path lookup and insert and both deletes block, so the caller must keep them
 * off the main thread. Every insert uses REPLACE, so a row whose primary key already exists
 * overwrites the stored one.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface MusicDao {

    @Query("select * from musictag")
    suspend fun getAllMusicTag() : List<MusicTag>

    @Query("select * from musictag")
    suspend fun getAllMusicTagId() : List<Int>

    @Query("select * from style left outer join musicres where style.idt = musicres.type_id")
    @Transaction
    suspend fun styleIdtWithMusic() : List<StyleIdtWithMusicRes>

    /**
     * :file is a LIKE pattern, so the caller adds any % or _ wildcards. For example, "%rain%"
     * matches any name containing rain, while plain "rain" matches only that whole name.
     */
    @Query("select * from style left outer join musicres where style.idt = musicres.type_id and musicres.name like :file")
    @Transaction
    suspend fun styleIdtWithMusic(file : String) : List<StyleIdtWithMusicRes>

    @Query("select * from musicres where type_id = :type_id")
    suspend fun getMusicsByTypeId(type_id : Int) : List<MusicRes>

    @Query("select * from musicres where id = :id")
    suspend fun getMusicById(id : Int) : MusicRes

    /**
     * REPLACE means inserting a MusicRes with an existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMusic(musicRes : MusicRes)

    @Query("select * from musicres")
    suspend fun getAllMusics() : List<MusicRes>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMusicList(list : List<MusicRes>)

    @Query("select id from musicres")
    suspend fun getAllMusicsId() : List<Int>

    @Query("select file from musicres")
    suspend fun getAllMusicsUrl() : List<String>

    /**
     * Only download rows of type 5 are searched, null when none matches; not suspend, so the caller
     * picks the thread.
     */
    @Query("select localPath from downloadres where type = 5 and onlineUrl = :path")
    fun getMusicLocalPath(path : String) : String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMusicLocalPath(downLoadRes : DownLoadRes)

    @Query("delete from musictag")
    fun deleteAllTag()

    @Query("delete from musicres where musicres.freeSpaceInit = 1")
    fun deleteInitMusicList()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMusicTag(list : List<MusicTag>)
}
