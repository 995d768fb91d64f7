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
    override fun compare(a: TemplateId, b: TemplateId): Int {
        return compareValues(b.sort, a.sort)
    }
}
