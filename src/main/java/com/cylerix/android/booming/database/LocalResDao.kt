/*
 * Room access for LocalRes rows, so a stored file can be found again by its md5.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LocalResDao {
    /**
     * REPLACE overwrites any row with the same localPath, the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocalRes(localRes: LocalRes)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLocalRes(list: List<LocalRes>)

    /**
     * Several paths may share one md5, so LIMIT 1 returns only one of them, or null when none
     * matches.
     */
    @Query("SELECT localPath FROM LocalRes WHERE md5 = :md5 LIMIT 1")
    suspend fun getLocalResPathByMd5(md5: String?): String?

    @Query("SELECT md5 FROM LocalRes WHERE md5 IS NOT NULL AND md5 <> '' AND md5 = :md5")
    suspend fun getLocalResMd5NotNull(md5: String?): List<String>?
}
