package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab
import java.util.Comparator
import kotlin.comparisons.compareValues

// Orders home tabs by their sort value, highest first.
class HomeTabSortComparator : Comparator<HomeTab> {
    override fun compare(a: HomeTab, b: HomeTab): Int {
        // The arguments are swapped to sort descending; a non-HomeTab item throws
        // ClassCastException.
        return compareValues(b.sort, a.sort)
    }
}
