/*
 * Gives access to an element's animation, which may be null.
 */
package com.cylerix.android.booming.widget.drawer

import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement

interface HasAnimation {
    fun getAnimation(): AnimationElement?
}
