package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.TemplateId
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders template ids by their sort value, highest first.
class TemplateIdSortComparator<T> : Comparator<T> {
    /**
     * The arguments are swapped to sort descending; a non-TemplateId item throws
     * ClassCastException.
     */
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p1 as TemplateId).sort, (p0 as TemplateId).sort)
    }
}
