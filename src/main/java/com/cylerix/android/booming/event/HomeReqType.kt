/*
 * Holds four integer request statuses (tag, home tab, relation, templates) plus a loaded flag.
 * Each can be reached through a Kotlin property or a plain getter and setter, and both forms act
 * on the same backing field. Because the flag is declared outside the constructor, it is left out
 * of the data-class equality.
 */
package com.cylerix.android.booming.event

data class HomeReqType(private var tag: Int,private var homeTab:Int,private var relation:Int,private var templatesDone:Int) {

    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore it; a copy starts
     * with false.
     */
    private var flag = false

    /** All four requests not done yet. */
    constructor() : this(0, 0, 0, 0)

    // TemplateFragment reads and sets the four states and the flag under these names.
    var tagStatus: Int
        get() = tag
        set(value) { tag = value }
    var homeTabStatus: Int
        get() = homeTab
        set(value) { homeTab = value }
    var relationStatus: Int
        get() = relation
        set(value) { relation = value }
    var templatesStatus: Int
        get() = templatesDone
        set(value) { templatesDone = value }
    var tabsLoaded: Boolean
        get() = flag
        set(value) { flag = value }
    fun getHomeTab() = homeTab

    fun getRelation() = relation

    /**
     * These plain accessors write the same fields as the properties above.
     */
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
