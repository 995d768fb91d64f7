/*
 * Room DAO that reads and writes style projects, their downloaded resources and the url cross
 * references. The alive variants keep only status=0 rows, and style lists are ordered by sort
 * descending. Every insert uses REPLACE, so a row with an existing primary key overwrites the old
 * one. Relation queries run in a transaction, so each parent row and its related lists come from
 * one consistent read.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface StyleIdDao {

    /**
     * The transaction keeps the DownloadStyle rows and their relation lists from being read across
     * a concurrent write.
     */
    @Transaction
    @Query("select * from DownloadStyle")
    suspend fun styleWithRes(): List<StyleIdtWithRes>?

    @Transaction
    @Query("select * from DownloadStyle WHERE url like '%'||:file||'%' ")
    suspend fun getStyleIdWithUrl(file: String): List<StyleIdtWithRes>


    /**
     * Substring match: url 'a/b.zip' matches the argument 'b', so a short argument can return many
     * rows.
     */
    @Transaction
    @Query("select * from DownloadStyle WHERE url like '%'||:url||'%' ")
    suspend fun getStyleIdOnlyUrl(url: String): List<StyleIdtWithUrl>?

    @Query("select * from StyleId order by sort desc")
    suspend fun getAllStyleId(): List<StyleId>?

 @Query("select * from StyleId where status=0 order by sort desc")
    suspend fun getAllStyleIdAlive(): List<StyleId>?

    @Query("select * from StyleId WHERE id=:id order by sort desc limit 1")
    suspend fun getStyleById(id: Int): StyleId?

    @Query("select * from StyleId WHERE id=:id and status=0 order by sort desc limit 1")
    suspend fun getStyleByIdAlive(id: Int): StyleId?

 @Query("select file from StyleId where status=0 ")
    suspend fun getAllStyleIdsUrl(): List<String>?


    @Query("select id from StyleId where status=0 ")
    suspend fun getAllStyleIds(): List<Int>


    /**
     * Only gcsUrl values longer than 10 characters are returned, which drops empty or short
     * entries.
     */
    @Query("select gcsUrl from DownLoadRes where length(gcsUrl )>10")
    suspend fun getDownloadResList(): List<String>?

    @Query("select count(*) from StyleId where status=0")
    suspend fun getStyleCount(): Int

    /**
     * Returns one gcsUrl whose url matches the argument, or null when no row matches.
     */
    @Query("select gcsUrl from ResAndStyleIdCrossRef where url=:id")
    suspend fun getStyleGcsUrl(id: Int): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDownloadStyle(downloadStyle: DownloadStyle)

    /**
     * The conflict key is file, so inserting a StyleId with an existing file replaces that whole
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStyleId(styleId: StyleId)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStyleId(list: List<StyleId>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertResAndStyleIdCrossRef(resAndStyleIdCrossRefs: List<ResAndStyleIdCrossRef>)


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertResAndStyleIdCrossRef(resAndStyleIdCrossRefs: ResAndStyleIdCrossRef)

    @Query("select * from ResAndStyleIdCrossRef")
    abstract suspend fun resAndStyleIdCrossRef(): List<ResAndStyleIdCrossRef>?

    @Query("delete from StyleId")
    abstract suspend fun deleteAllStyle()

    /**
     * Returns null when no DownloadStyle row has this exact url.
     */
    @Query("select localPath from DownloadStyle where url=:file")
    abstract suspend fun getStyleLocalPath(file: String?): String?


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertStyleRes(list: List<DownLoadRes>)

}
