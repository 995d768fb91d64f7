/*
 * Room access for template ids, downloaded resources, downloaded templates and the cross-reference
 * table linking a template URL to resource URLs. Every insert replaces a row with the same key,
 * and every call suspends, so it must run inside a coroutine.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface TemplateDao {

    /**
     * REPLACE deletes a clashing row and inserts the new one, so inserting an existing id
     * overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplateId(templateId: TemplateId)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplateId(list: List<TemplateId>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadRes(downLoadRes: DownLoadRes)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadRes(list: List<DownLoadRes>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadTemplate(downloadTemplate: DownloadTemplate)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplateResCrossRef(templateRef: TemplateUrlAndResCrossRef)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTemplateResCrossRef(list: List<TemplateUrlAndResCrossRef>)


    @Transaction
    @Query("SELECT * FROM templateurlandrescrossref WHERE templateUrl = :url")
    suspend fun getTemplateRes(url: String): List<TemplateWithRes>

    @Query("SELECT * FROM TemplateId ")
    suspend fun getAllTemplate(): List<TemplateId>

    @Query("SELECT id FROM TemplateId")
    suspend fun getAllTemplateIds(): List<Int>

    @Query("SELECT * FROM TemplateId WHERE id = :id")
    suspend fun getTemplate(id: Int): TemplateId

    /**
     * There is no DISTINCT, so a resource URL repeats once for each template cross-reference that
     * points to it.
     */
    @Query("SELECT DownLoadRes.resUrl FROM TemplateId INNER JOIN templateurlandrescrossref ON TemplateId.template_url=templateurlandrescrossref.templateUrl INNER JOIN DownLoadRes ON templateurlandrescrossref.resUrl = DownLoadRes.resUrl")
    suspend fun getTemplateResUrl(): List<String>

    @Query("SELECT resFile FROM DownLoadRes WHERE resUrl = :gcs")
    suspend fun getDownloadRes(gcs: String): String

    @Query("SELECT resFile  FROM DownLoadRes")
    suspend fun getAllDownloadRes(): List<String>

    /**
     * This is a reverse lookup that matches the row by local path and returns its template URL.
     */
    @Query("SELECT template_url FROM downloadtemplate WHERE templateLocalPath=:url")
    suspend fun getTemplateLocalPath(url: String): String

    @Query("Select count(1) from templateid")
    suspend fun getTemplatesCount(): Int

    /**
     * Only TemplateId rows are cleared; cross-references, resources and downloaded templates
     * remain.
     */
    @Query("Delete from templateid")
    suspend fun deleteAllTemplate()
}
