package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.HomeTab

/**
 * Orders home tabs by descending sort value.
 */
class HomeTabSortComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Arguments are swapped so higher sort values come first; non-HomeTab elements throw
        // ClassCastException.
        val value = compareValues((o2 as HomeTab).sort, (o1 as HomeTab).sort)
        return value
    }
}
