package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders home tabs by their sort value, highest first.
class HomeTabSortComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // The arguments are swapped to sort descending; a non-HomeTab item throws
        // ClassCastException.
        return compareValues((p1 as HomeTab).sort, (p0 as HomeTab).sort)
    }
}
