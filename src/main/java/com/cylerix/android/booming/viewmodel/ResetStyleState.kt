/*
 * Sets styleLD back to 0, the same value the failure handler posts.
 */
package com.cylerix.android.booming.viewmodel

/**重置样式loading**/
internal fun TemplateChooseVM.resetStyleState() {
    styleLD.postValue(0)
}
