/*
 * Carries a list of TemplateId values, fixed when the event is created.
 */
package com.cylerix.android.booming.event

import com.cylerix.android.booming.database.TemplateId

class TemplateIdsEvent(private var templateIds: List<TemplateId>){
    fun getTemplateIds(): List<TemplateId> {
        return templateIds
    }
}
