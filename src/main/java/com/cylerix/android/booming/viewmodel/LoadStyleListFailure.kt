/*
 * Marks a failed style list load by posting 0 to styleLD.
 */
package com.cylerix.android.booming.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**加载样式列表失败**/
internal fun TemplateChooseVM.onLoadStyleListFailure(e: Exception) {
    // The value is posted from a coroutine on the main dispatcher.
    viewModelScope.launch(Dispatchers.Main) {
        //失败
        styleLD.postValue(0)
    }
}
