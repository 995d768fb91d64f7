/*
 * Carries one integer code, set at construction and read through getCode.
 */
package com.cylerix.android.booming.event

class CodeEvent(private var code: Int) {
    fun getCode(): Int {
        return code
    }
}
