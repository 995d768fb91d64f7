/*
 * Modes that AnimInfo takes for translateMode and scaleCenterMode, both defaulting to RELATE_SELF.
 */
package com.cylerix.android.booming.widget.drawer.def_anim

enum class TranslateMode {
    ABSOLUTE,
    RELATE_SELF,
    RELATE_CONTAINER,
    RELATE_CONTAINER_LEFT_TOP_SIDE,
    RELATE_CONTAINER_LEFT_BOTTOM_SIDE,
    RELATE_CONTAINER_RIGHT_TOP_SIDE,
    RELATE_CONTAINER_RIGHT_BOTTOM_SIDE
}
