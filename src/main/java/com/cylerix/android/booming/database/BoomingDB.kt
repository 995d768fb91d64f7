/*
 * Defines the app's Room database with ten entity tables and nine DAO accessors, and hands out one
 * lazily built, process-wide instance. getInstance uses double-checked locking over a volatile
 * field, so concurrent first calls build the database only once. Older files are upgraded to
 * version 5 through the chained migrations registered in buildDatabase. Room applies them in
 * sequence, so a version 1 file passes through each step in turn.
 */
package com.cylerix.android.booming.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cylerix.android.base.AppContext

/**
 * Raising the version requires adding a Migration from 5 in buildDatabase. Otherwise Room throws
 * when the database is opened, because no destructive fallback is set.
 */
@Database(
        entities = [FilterData::class,
            Project::class,
            MusicRes::class,
            TagData::class,
            TemplateId::class,
            SceneTagCount::class,
            RecommendScope::class,
            ExclusiveScope::class,
            FontData::class,
        LocalRes::class],
        version = 5
)
/**
 * IntListConverter applies to every entity and DAO in this database.
 */
@TypeConverters(IntListConverter::class)
abstract class BoomingDB : RoomDatabase() {
    abstract fun templateDao(): TemplateDao
    abstract fun mainDao(): MainDao
    abstract fun algorithmDao(): AlgorithmDao
    abstract fun filterDao(): FilterDao
    abstract fun projectDao(): ProjectDao
    abstract fun styleIdDao(): StyleIdDao
    abstract fun musicDao(): MusicDao
    abstract fun fontDao(): FontDao
    abstract fun localResDao(): LocalResDao

    companion object {
        private const val DB_NAME = "booming.db"

        /**
         * Volatile makes a write by one thread visible to the unlocked first read in getInstance
         * on other threads.
         */
        @Volatile
        private var INSTANCE: BoomingDB? = null

        /**
         * Both new columns are nullable TEXT, so existing rows simply get null and no default is
         * needed.
         */
        private val migration_1_to_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //更新表，在表的末尾增加列
                database.execSQL("ALTER TABLE Project ADD COLUMN historyListString TEXT")
                database.execSQL("ALTER TABLE Project ADD COLUMN redoListString TEXT")
            }
        }


        private val migration_2_to_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //重建Project表，保留原有数据
                database.execSQL("CREATE TABLE Project_new ( id TEXT NOT NULL, templateId INTEGER NOT NULL, tabId INTEGER NOT NULL, creatTime INTEGER NOT NULL, date TEXT NOT NULL, originTemplateJson TEXT NOT NULL, vdTemplateJson TEXT NOT NULL, ratioType INTEGER NOT NULL, historyListString TEXT, redoListString TEXT, isFirstCreated INTEGER NOT NULL, PRIMARY KEY(id))")
                // Copies every column by name, so Project keeps all of its rows after the rename.
                // A null in any column that is now NOT NULL would make this insert fail and abort
                // the migration.
                database.execSQL("INSERT INTO Project_new (id, templateId, tabId, creatTime, date, originTemplateJson, vdTemplateJson, ratioType, historyListString,redoListString, isFirstCreated ) SELECT id, templateId, tabId, creatTime, date, originTemplateJson,vdTemplateJson, ratioType, historyListString,redoListString,isFirstCreated FROM Project")
                // Uses drop-and-rename rather than altering in place, because SQLite's ALTER TABLE
                // cannot change column constraints.
                database.execSQL("DROP TABLE Project")
                database.execSQL("ALTER TABLE Project_new RENAME TO Project")
            }
        }

        private val migration_3_to_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //更新表，移除记录的历史的两条记录，同时尽量保留旧的数据库
                database.execSQL("CREATE TABLE `LocalRes` (`fileName` TEXT,`md5` TEXT,`localPath` TEXT PRIMARY KEY NOT NULL)")
                // SQLite rejects adding a NOT NULL column without a default. Here existing fonts
                // get status 0 and existing tags get an empty desc.
                database.execSQL("ALTER TABLE FontData ADD COLUMN status INTEGER NOT NULL DEFAULT '0'")
                // desc is quoted because it is an SQL keyword.
                database.execSQL("ALTER TABLE TagData ADD COLUMN `desc` TEXT NOT NULL DEFAULT ''")
                database.execSQL("CREATE TABLE Project_new ( id TEXT NOT NULL, templateId INTEGER NOT NULL, tabId INTEGER NOT NULL, creatTime INTEGER NOT NULL, date TEXT NOT NULL, originTemplateJson TEXT NOT NULL, vdTemplateJson TEXT NOT NULL, ratioType INTEGER NOT NULL, isFirstCreated INTEGER NOT NULL, histories TEXT NOT NULL DEFAULT '', redos TEXT NOT NULL DEFAULT '', PRIMARY KEY(id))")
                // historyListString and redoListString are not copied, so every project's
                // histories and redos start as the empty-string default.
                database.execSQL("INSERT INTO Project_new (id, templateId, tabId, creatTime, date, originTemplateJson, vdTemplateJson, ratioType, isFirstCreated ) SELECT id, templateId, tabId, creatTime, date, originTemplateJson,vdTemplateJson, ratioType, isFirstCreated FROM Project")
                database.execSQL("DROP TABLE Project")
                database.execSQL("ALTER TABLE Project_new RENAME TO Project")
            }
        }

        private val migration_4_to_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                //历史记录列改为保存路径
                database.execSQL("CREATE TABLE Project_new ( id TEXT NOT NULL, templateId INTEGER NOT NULL, tabId INTEGER NOT NULL, creatTime INTEGER NOT NULL, date TEXT NOT NULL, originTemplateJson TEXT NOT NULL, vdTemplateJson TEXT NOT NULL, ratioType INTEGER NOT NULL, isFirstCreated INTEGER NOT NULL, historyListPath TEXT NOT NULL DEFAULT '', redoListPath TEXT NOT NULL DEFAULT '', PRIMARY KEY(id))")
                // The history columns are again left out of the copy. The old histories and redos
                // values are discarded, and historyListPath and redoListPath start empty.
                database.execSQL("INSERT INTO Project_new (id, templateId, tabId, creatTime, date, originTemplateJson, vdTemplateJson, ratioType, isFirstCreated ) SELECT id, templateId, tabId, creatTime, date, originTemplateJson,vdTemplateJson, ratioType, isFirstCreated FROM Project")
                database.execSQL("DROP TABLE Project")
                database.execSQL("ALTER TABLE Project_new RENAME TO Project")
            }
        }

        /**
         * JvmName gives the Java getter the name instanceOf, so it does not clash on the JVM with
         * the getInstance() function below.
         */
        @get:JvmName("instanceOf")
        val instance: BoomingDB get() = getInstance()

        /**
         * Fast path: returns the cached instance without locking. A thread takes the companion
         * lock only while the instance is still null.
         */
        fun getInstance(): BoomingDB = INSTANCE ?: synchronized(this) {
            val appContext = AppContext.getInstance()
            // Second null check inside the lock. A thread that waited while another thread built
            // the database reuses that instance instead of building a second one.
            INSTANCE ?: buildDatabase(appContext.application).also {
                INSTANCE = it
            }
        }


        /**
         * Using applicationContext keeps the database from holding on to an Activity. Room opens
         * the file lazily, so the migrations run on the first database access, not here.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(context.applicationContext,
                BoomingDB::class.java, DB_NAME)
                .addMigrations(migration_1_to_2, migration_2_to_3, migration_3_to_4, migration_4_to_5)
                .build()
    }
}
