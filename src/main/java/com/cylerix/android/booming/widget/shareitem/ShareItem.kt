/*
 * Data for one share row: icon, text, color resources, checked flag.
 */
package com.cylerix.android.booming.widget.shareitem

data class ShareItem(val imageId: Int, val contentId: Int, val bgColorId: Int, val select: Boolean) {
	
}
