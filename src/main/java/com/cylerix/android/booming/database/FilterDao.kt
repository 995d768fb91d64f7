/*
 * Room access for filters, filter categories and download records, where every call suspends.
 * Downloads are looked up and recorded by URL in the DownLoadRes table, and a stored filter's path
 * is changed through a partial update on FilterData.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FilterDao {

    /**
     * REPLACE overwrites any existing row with the same id, so refreshing the catalog updates rows
     * in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFilters(list: List<FilterData>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFilterTypes(list: List<FilterType>)

    /**
     * Returns null when the URL has never been recorded.
     */
    @Query("SELECT localPath FROM DownLoadRes WHERE gcsUrl=:url")
    suspend fun checkDownloadFilter(url: String) : String?

    @Update(entity = FilterData::class)
    suspend fun updateFilterPath(updateFilterPath: UpdateFilterPath)

    @Query("SELECT *" +
           "FROM FilterData " +
           "WHERE id=:id")
    suspend fun getFilterDataById(id: Int): FilterData?

    @Query("select * from FilterData")
    suspend fun getAllFilter(): List<FilterData>?

    @Query("select count(*) from FilterData")
    suspend fun getFilterCount(): Int?

    @Query("select * from FilterData where file = :local")
    suspend fun getFilterData(local: String): FilterData?

    @Query("DELETE FROM FilterData")
    suspend fun deleteAllFilters()

    @Query("DELETE FROM FilterType")
    suspend fun deleteAllTypes()

    /**
     * REPLACE, like FontDao.insertDownloadFont, so downloading the same URL again records the new
     * path instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadFilter(downLoadRes: DownLoadRes)
}
