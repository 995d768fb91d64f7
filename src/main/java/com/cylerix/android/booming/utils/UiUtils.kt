/*
 * Top-level UI helpers exposed to Java as the class UiUtils. One shows a confirm dialog that
 * requests storage permission before an export. The other loads a drawable resource as a Bitmap.
 */
@file:JvmName("UiUtils")

package com.cylerix.android.booming.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.cylerix.android.base.utils.PermissionsHelper
import com.cylerix.android.booming.R
import common.ui.dialog.helper.DialogHelper

fun showExportDialog(context: Activity) {
    DialogHelper.showConfirmDialog(context, context.getString(R.string.tip_storage_media), R.string.text_export, R.string.text_confirm, R.string.text_cancel, DialogInterface.OnClickListener { dialog, which ->
        PermissionsHelper.requestStoragePermission(context, 6)
        dialog.dismiss()
    }, DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
}

/**
 * context must be non-null, and the resource must load as a BitmapDrawable. The returned bitmap is
 * the drawable's own.
 */
fun drawableToBitmap(context: Context?, drawableId: Int): Bitmap? {
    // 取得drawable
    val bd = ContextCompat.getDrawable(context!!, drawableId) as BitmapDrawable?
    // 取得bitmap
    return bd!!.bitmap
}
