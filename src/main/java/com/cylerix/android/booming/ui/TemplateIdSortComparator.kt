package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.TemplateId
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders template ids by their sort value, highest first.
class TemplateIdSortComparator : Comparator<TemplateId> {
    /**
     * The arguments are swapped to sort descending; a non-TemplateId item throws
     * ClassCastException.
     */
    override fun compare(p0: TemplateId, p1: TemplateId): Int {
        return compareValues(p1.sort, p0.sort)
    }
}
