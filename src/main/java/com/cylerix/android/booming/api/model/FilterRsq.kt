/*
 * Bundles filter types and filter entries as two separate mutable lists of database entities.
 */
package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.FilterData
import com.cylerix.android.booming.database.FilterType

data class FilterRsq(
        val filter_type_list: MutableList<FilterType>,
        val filter_list: MutableList<FilterData>

)
