/*
 * Links a style URL to a resource URL by storing one ResAndStyleIdCrossRef row through the
 * style-id DAO.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.ResAndStyleIdCrossRef

suspend fun BaseViewModel.connectStyleIdAndRes(styleUrl: String, resUrl: String) {
    val crossRef = ResAndStyleIdCrossRef(styleUrl, resUrl)
    BoomingDB.getInstance().styleIdDao().insertResAndStyleIdCrossRef(crossRef)
}
