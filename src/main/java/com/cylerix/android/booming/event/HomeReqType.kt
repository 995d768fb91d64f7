package com.cylerix.android.booming.event

/**
 * Equality and copy use only the four constructor values; flag is excluded. Setters change equals
 * and hashCode, so don't mutate while hashed.
 */
data class HomeReqType(private var tag: Int,private var homeTab:Int,private var relation:Int,private var templatesDone:Int) {

    private var flag = false
    fun getHomeTab() = homeTab

    fun getRelation() = relation

    fun setTag(tag: Int) {
        this.tag = tag
    }

    fun getTag(): Int {
        return tag
    }

    fun setHomeTab(homeTab: Int) {
        this.homeTab = homeTab
    }


    fun setRelation(relation: Int) {
        this.relation = relation
    }

    fun isFlag(): Boolean {
        return flag
    }

    fun setTemplatesDone(templatesDone: Int) {
        this.templatesDone = templatesDone
    }

    fun getTemplatesDone() = templatesDone

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

}
