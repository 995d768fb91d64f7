/*
 * Marker interface with no members, implemented by the scene attribute classes.
 */
package com.cylerix.android.booming.template.model.scene.attr;

public interface Attr {
}
