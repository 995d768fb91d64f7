package com.cylerix.android.booming.ui.setting

import com.cylerix.android.booming.database.SaveTag

import kotlinx.android.synthetic.main.fragment_set.*

import kotlin.jvm.internal.Ref

// Appends the "+" tag when the tag count differs from the queried list, then shows the tags.
internal fun changeLangTags(thiz: SetFragment, saveTags: Ref.ObjectRef<List<SaveTag>>, list: Ref.ObjectRef<List<SaveTag>?>) {
    // A null query result also differs in size, so it gets the "+" tag; for example 5 queried tags
    // over 3 game ids give 3 tags plus "+".
    if (saveTags.element.size != list.element?.size) {
        (saveTags.element as ArrayList<SaveTag>).add(SaveTag(-1, 0, "+", "", 0, 0L, 0))
    }
    // Nothing is shown when the view is gone.
    thiz.tag_layout?.setTags(saveTags.element as java.util.ArrayList<SaveTag>)
}
