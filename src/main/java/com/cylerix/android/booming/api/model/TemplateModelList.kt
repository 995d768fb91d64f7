/*
 * Data holder pairing a list of template IDs with an end value and a next time.
 */
package com.cylerix.android.booming.api.model

import com.cylerix.android.booming.database.TemplateId

data class TemplateModelList(var end:Int, var next_time:Long, var list:List<TemplateId>)
