package com.cylerix.android.booming.widget.drawer

/**
 * The logo element of the edit layer under the name the editor uses for it.
 */
typealias LogoElement = BaseLogoDrawer
