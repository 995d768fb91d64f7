/*
 * Wraps a ClipAttr together with a ResItem that is kept out of Java serialization by @Transient.
 * Setting a non-null item copies its url into the inherited url field. Equality, hashing and
 * clone() all take the item into account.
 */
package com.cylerix.android.booming.widget.model

import com.cylerix.android.booming.template.model.ResItem
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr

class TemplateClipAttrWrapper : ClipAttr() {

    @Transient
    private var resItem: ResItem? = null

    /**
     * A null resItem clears the reference but leaves the current url unchanged.
     */
    fun setResItem(resItem: ResItem?) {
        this.resItem = resItem
        if (resItem != null) {
            this.url = resItem.url
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TemplateClipAttrWrapper

        if (resItem != other.resItem) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (resItem?.hashCode() ?: 0)
        return result
    }

    /**
     * The copied item goes through setResItem, so the clone's url is reset from it; with no item,
     * the url stays as super.clone() left it.
     */
    override fun clone(): ClipAttr {
        val clone = super.clone() as TemplateClipAttrWrapper
        clone.setResItem(resItem?.copy())
        return clone
    }


}
