/*
 * Room data-access interface for Project rows, with suspend calls to insert, update, look up,
 * list, count and delete them. Insert uses REPLACE, so saving a project whose id already exists
 * overwrites it. The id lookups return null when no row matches.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface ProjectDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProject(project: Project)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun updateProject(project: Project)

    /**
     * This query is the same as getProject. In SQL, "is" compares like = but also treats two nulls
     * as equal.
     */
    @Query("SELECT * FROM Project where id is :id")
    suspend fun queryProjectFromID(id : String) : Project?

    @Query("SELECT * FROM Project order by creatTime desc")
    suspend fun getAllProjects() : List<Project>

    @Query("SELECT * FROM Project order by creatTime asc")
    suspend fun getAllProjectsAsc() : List<Project>

    @Query("SELECT * FROM Project where id is :id")
    suspend fun getProject(id : String) : Project?

    @Query("SELECT templateId FROM Project")
    suspend fun getAllTemplateId() : List<Int>

    /**
     * Deletes the row that matches the entity's primary key. The String overload below deletes by
     * id without needing the row first.
     */
    @Delete
    suspend fun delProject(project: Project)

    @Query("SELECT COUNT(*) FROM Project")
    suspend fun getProjectCount() : Int

    @Query("DELETE FROM Project where id is :id")
    suspend fun delProject(id : String)
}
