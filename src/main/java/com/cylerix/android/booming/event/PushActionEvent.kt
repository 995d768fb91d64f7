/*
 * Carries an optional push action, jump parameter and push id, each null by default.
 */
package com.cylerix.android.booming.event

data class PushActionEvent(private val action: String? = null,private val jumpParam:String? = null,private val pushId:String? = null) {

    fun getAction(): String? {
        return action
    }

    fun getJumpParam(): String? {
        return jumpParam
    }


}
