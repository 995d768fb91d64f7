/*
 * Room data-access interface for scene tag counts and the recommend and exclusive scope tables.
 * Every method is suspend, so it must be called from a coroutine. Reads rank rows by topScore,
 * hot, weekDate or duration. Inserts replace whole rows on a key conflict. The update overloads
 * take a whole entity, a list, or a partial class that writes only the columns it holds.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface AlgorithmDao {

    @Query("SELECT * from SceneTagCount where sceneId=:id")
    suspend fun getSceneTagCountById(id: Int): List<SceneTagCount>

    /**
     * Reads lastSceneId, not sceneId, and returns each value only once.
     */
    @Query("select distinct lastSceneId from SceneTagCount")
    suspend fun getSceneTagIds(): List<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSceneTagCount(sceneTagCount: SceneTagCount)

    @Update
    suspend fun updateSceneTagCount(sceneTagCount: SceneTagCount)

    /**
     * Despite its name, id is the row limit here. For example, id = 3 returns at most the three
     * ids with the highest topScore.
     */
    @Query("SELECT id FROM RecommendScope ORDER BY topScore DESC LIMIT :id")
    suspend fun getTopRecommendScopesByInsId(id: Int): List<Int>?

    @Query("SELECT id FROM RecommendScope ORDER BY topScore DESC LIMIT :num offset :id")
    suspend fun getRecommendScopes(id: Int, num: Int): List<Int>?

    @Query("SELECT * FROM ExclusiveScope where weekDate = (SELECT MAX(weekDate) FROM ExclusiveScope) group by weekDate,gid2 ORDER BY hot DESC")
    suspend fun getAllLastWeekExclusiveScopes(): List<ExclusiveScope>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM ExclusiveScope WHERE id = :templateId")
    suspend fun getExclusiveScopeById(templateId: Int): ExclusiveScope?

    @Query("SELECT * FROM ExclusiveScope where gid2=:id ORDER BY weekDate DESC")
    suspend fun getExclusiveScopesOrderByScope(id: Int): List<ExclusiveScope>?

    @Insert(onConflict = REPLACE)
    suspend fun insertExclusiveScopes(scopes: List<ExclusiveScope>)

    /**
     * The list overload updates all the given rows inside one transaction, each matched by its
     * primary key.
     */
    @Transaction
    @Update
    suspend fun updateExclusiveScope(exclusive: List<ExclusiveScope>)

    @Transaction
    @Update
    suspend fun updateExclusiveScope(exclusive: ExclusiveScope)

    /**
     * Partial update: only the columns present in UpdateExclusiveWeek are written, and the row is
     * matched by its primary key.
     */
    @Transaction
    @Update(entity = ExclusiveScope::class)
    suspend fun updateExclusiveScope(updateExclusiveWeek: UpdateExclusiveWeek)

    /**
     * Has no WHERE clause, so it empties the whole table.
     */
    @Query("DELETE FROM ExclusiveScope")
    suspend fun deleteAllExclusiveScope()

    @Query("SELECT * FROM RecommendScope WHERE id = :templateId")
    suspend fun getRecommendScopeById(templateId: Int): RecommendScope?

    @Query("SELECT * FROM RecommendScope ORDER BY duration DESC")
    suspend fun getAllDurationRecommendScopes(): List<RecommendScope>

    /**
     * REPLACE deletes any existing row with the same key and then inserts the new one, so
     * inserting a fetched list again overwrites the old values.
     */
    @Insert(onConflict = REPLACE)
    suspend fun insertRecommendScopes(list: List<RecommendScope>)

    @Transaction
    @Update
    suspend fun updateRecommendScope(recommendScope: List<RecommendScope>)

    @Transaction
    @Update
    suspend fun updateRecommendScope(recommendScope: RecommendScope)

    @Transaction
    @Update(entity = RecommendScope::class)
    suspend fun updateRecommendScope(updateRecommendDuration: UpdateRecommendDuration)

    @Query("DELETE FROM RecommendScope")
    suspend fun deleteAllRecommend()

    @Query("DELETE FROM TopTemplate")
    suspend fun deleteAllTopTemplate()

}
