package com.cylerix.android.booming.widget.drawer

/**
 * The text element of the edit layer under the name the editor uses for it.
 */
typealias EditTextElement = TextElement
