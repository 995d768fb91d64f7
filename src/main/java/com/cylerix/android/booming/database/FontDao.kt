/*
 * Room data access for fonts (FontData), font categories (FontType) and downloaded-file records
 * (DownLoadRes). Every insert uses REPLACE, so a row whose key already exists is overwritten. The
 * two @Update methods take partial classes mapped onto FontData, so only the columns those classes
 * carry are changed, on the row matched by primary key.
 */
package com.cylerix.android.booming.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface FontDao {

    /**
     * Re-inserting a font with an existing id replaces the whole stored row.
     */
    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertFonts(list: List<FontData>)

    @Update(entity = FontData::class)
    suspend fun updateFontPath(updateFontPath: UpdateFontPath)

    @Query("SELECT * FROM FontData")
    suspend fun getAllFont(): List<FontData>

    /**
     * Returns null when no font has this id.
     */
    @Query("SELECT * FROM FontData WHERE id = :id")
    suspend fun getFontDataById(id: Int): FontData?

    @Query("SELECT * FROM FontData WHERE fileName = :fileName")
    suspend fun getFontByFileName(fileName: String): FontData?

    @Query("SELECT COUNT(*) FROM FontData")
    suspend fun getFontCount(): Int

    @Query("DELETE FROM FontData")
    suspend fun deleteAllFonts()

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertDownloadFont(downLoadRes: DownLoadRes)

    /**
     * Matches the DownLoadRes gcsUrl column against the given url and returns that row's localPath,
     * or null when no row matches.
     */
    @Query("SELECT localPath FROM DownLoadRes WHERE gcsUrl = :url")
    suspend fun checkDownloadFont(url: String): String?

    @Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    suspend fun insertFontTypes(list: List<FontType>)

    /**
     * Finds a font by its stored local path; returns null when none matches.
     */
    @Query("SELECT * FROM FontData WHERE localPath = :local")
    suspend fun getFontData(local: String): FontData?

    @Query("DELETE FROM FontType")
    suspend fun deleteAllTypes()

    @Update(entity = FontData::class)
    suspend fun updateFontName(updateFontFileName: UpdateFontFileName)
}
