/*
 * Holds three page fields whose setters are private, so only code inside this class can change
 * them; toString prints all three.
 */
package com.cylerix.android.booming.api.model

class TestBean{
    var curPage:String ? = null
        get
        private set
    var pageCount:Int? = null
        get
        private set
    var total:Int? = null
        get
        private set

    override fun toString(): String {
        return "ListProjectBean(curPage=$curPage, pageCount=$pageCount, total=$total)"
    }
}
