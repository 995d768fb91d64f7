/*
 * Logs the current thread and posts 1 to styleLD once the style list has loaded.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.LogUtils

/**加载样式表成功**/
internal fun TemplateChooseVM.onStyleListSuccess() {
    LogUtils.logDebug("$TAG 下载样式成功 :${Thread.currentThread()}")
    styleLD.postValue(1)
}
