/*
 * Callbacks MusicEditDialog fires on replace, tailor, volume drag and drag end.
 */
package com.cylerix.android.booming.dialog

interface MusicEditListener {

    fun onReplaceClick()

    fun onVolumeUpdated()

    fun onTailorClick()

    fun onVolumeChangeEnd()
}
