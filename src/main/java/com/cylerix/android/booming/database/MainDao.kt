/*
 * Room access for home tabs, tags (TagData), saved tags (SaveTag) and tab-to-template links
 * (TabIdAndTemplateId). Each of these tables has a bulk REPLACE insert, a read and a delete-all,
 * so its contents can be fully replaced by deleting and then inserting. Home tabs and tags are
 * returned in ascending sort order.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface MainDao {
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertHomeTabs(list: List<HomeTab>)

    @Query("SELECT DISTINCT * FROM HomeTab ORDER BY sort ASC")
    suspend fun getHomeTabs(): List<HomeTab>

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertHomeTab(homeTab: HomeTab)

    /**
     * Returns null when no tab has this id.
     */
    @Query("SELECT DISTINCT * FROM HomeTab WHERE id = :id")
    suspend fun getHomeTabById(id: Int): HomeTab?

    @Query("SELECT DISTINCT * FROM HomeTab WHERE type = :type")
    suspend fun getHomeTabByType(type: Int): HomeTab?

    @Query("DELETE FROM HomeTab")
    suspend fun deleteAllHomeTabs()

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertTags(list: List<TagData>)

    @Query("SELECT DISTINCT * FROM TagData ORDER BY sort ASC")
    suspend fun getIndustryList(): List<TagData>

    @Query("DELETE FROM TagData")
    suspend fun deleteAllTags()

    /**
     * Returns the ids of tags whose name exactly equals the fixed literal in the query.
     */
    @Query("SELECT DISTINCT id FROM TagData WHERE name = '所有'")
    suspend fun getIndustryIds(): List<Int>

    /**
     * Replaces any saved tag with the same primary key.
     */
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertSaveTag(saveTag: SaveTag)

    /**
     * The return type is nullable, but a Room list query returns an empty list when there are no
     * rows.
     */
    @Query("SELECT DISTINCT * FROM SaveTag")
    suspend fun getSaveTag(): List<SaveTag>?

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertSaveTags(list: List<SaveTag>)

    @Query("DELETE FROM SaveTag")
    suspend fun deleteAllSaveTags()

    @Query("SELECT DISTINCT id FROM SaveTag")
    suspend fun getSaveTagsId(): List<Int>

    /**
     * Applies the same fixed-name filter as getIndustryIds, but to SaveTag.
     */
    @Query("SELECT DISTINCT id FROM SaveTag WHERE name = '所有'")
    suspend fun getSaveIndustryIds(): List<Int>

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertTabIdAndTemplateIds(list: List<TabIdAndTemplateId>)

    @Query("SELECT DISTINCT * FROM TabIdAndTemplateId")
    suspend fun getTabIdAndTemplateIds():List<TabIdAndTemplateId>

    @Query("DELETE FROM TabIdAndTemplateId")
    suspend fun deleteAllTabIdAndTemplateId()

}
