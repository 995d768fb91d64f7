package com.cylerix.android.booming.database

/**
 * The saved industry tags, as the settings page reads them. The SaveTag table has no language
 * column: the saved rows are renamed in place when the language changes (ChangeLangTask), so the
 * tags for a language are the saved tags.
 */
class SaveTagDaoUtils private constructor() {

    suspend fun queryLanguage(language: String): List<SaveTag>? {
        return BoomingDB.getInstance().mainDao().getSaveTag()
    }

    companion object {
        val instance: SaveTagDaoUtils by lazy { SaveTagDaoUtils() }
    }
}
