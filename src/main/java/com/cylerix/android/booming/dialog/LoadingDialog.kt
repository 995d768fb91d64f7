/*
 * Sets up a dialog when it is constructed: it applies a window background drawable only if a
 * window exists, then inflates the content layout.
 */
package com.cylerix.android.booming.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.cylerix.android.booming.R

class LoadingDialog(context: Context) : Dialog(context) {
    init {
        window?.setBackgroundDrawableResource(R.drawable.border_white_white_45)
        setContentView(R.layout.dialog_vip_load)
        val tvContent = findViewById<TextView>(R.id.tv_content)

    }

}
