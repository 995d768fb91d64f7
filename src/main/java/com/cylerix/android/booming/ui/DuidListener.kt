/*
 * Handles a DUID result by running authentication first. After that, it either loads the home data
 * or stores the current locale language, depending on the saved agreement flag. All of this work
 * runs on the main dispatcher.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.base.utils.MmkvUtils
import vendor.duid.core.DuidUtil
import app.locale.LocaleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DuidListener(val activity: MainActivity) :
    DuidUtil.OnDuidListener {
    override fun onDuidResult(result: DuidUtil.DuidResult?) {
        LogUtils.logDebug("${activity.logTag} TemplateFragment getDUID")
        // A new MainScope is created for each result, so the launched job is not tied to the
        // activity's lifecycle.
        MainScope().launch(Dispatchers.Main) {
            // Calling async and then awaiting at once makes runAuth finish before the agreement
            // flag is read.
            val auth = async { runAuth() }
            auth.await()
            // The flag defaults to false, so a device with no stored answer takes the else branch.
            if (MmkvUtils.getInstance().getBoolean("is_agree", false)) {
                MainActivity.loadHomeDataOf(activity)
            } else {
                // 未同意，则将当前systemLanguage写入MMKV作为LocalLanguage
                MmkvUtils.getInstance().persistValue(
                    "local_language",
                    LocaleUtils.getLocaleLanguage())
            }
        }
    }
}
