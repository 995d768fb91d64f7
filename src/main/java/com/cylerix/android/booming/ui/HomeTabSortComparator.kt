package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders home tabs by their sort value, highest first.
class HomeTabSortComparator : Comparator<HomeTab> {
    override fun compare(p0: HomeTab, p1: HomeTab): Int {
        // The arguments are swapped to sort descending; a non-HomeTab item throws
        // ClassCastException.
        return compareValues(p1.sort, p0.sort)
    }
}
