/*
 * Update-check response where update is NEED_UPDATE or DO_NOT_NEED_UPDATE and info holds details
 * or stays null.
 */
package com.cylerix.android.booming.model

class VersionResModel {
    companion object {
        const val NEED_UPDATE = 1
        const val DO_NOT_NEED_UPDATE = 0
    }
    var update = DO_NOT_NEED_UPDATE
    var info: VersionModel? = null
}
