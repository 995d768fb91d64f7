/*
 * Fetches one music list page from the cursor, 50 items per call.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.booming.api.ApiInterface

internal suspend fun ApiInterface.loadAllMusicData(cursor: Long) = getMusicList(cursor, 50)
