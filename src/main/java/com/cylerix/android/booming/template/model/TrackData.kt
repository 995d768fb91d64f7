/*
 * Declares an empty sealed class with no members of its own.
 */
package com.cylerix.android.booming.template.model

sealed class TrackData {
}
