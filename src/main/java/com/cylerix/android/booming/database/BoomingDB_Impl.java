/*
 * Implements the Room database for BoomingDB. It creates, drops, validates and empties 23 SQLite
 * tables, and it hands out one lazily built implementation for each DAO type. Room calls
 * createOpenHelper when the database is set up. The RoomOpenHelper built there runs
 * createAllTables on a fresh file, or migration with onPreMigrate and onPostMigrate on a version
 * change. It checks the result with onValidateSchema and ends in onOpen, which stores the handle
 * and starts change tracking. The table list is repeated in createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables, so all five must change together
 * whenever an entity changes.
 */
package com.cylerix.android.booming.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass of BoomingDB. It holds one cached DAO instance per DAO type and supplies the
 * schema callbacks that Room's open helper needs. Each DAO instance is created from this object,
 * so each DAO runs its queries through this database and its invalidation tracker.
 */
public final class BoomingDB_Impl extends BoomingDB {
  /**
   * Cached StyleIdDao implementation, null until styleIdDao() first runs. It is volatile so that
   * the unlocked first check in the accessor sees a fully constructed instance written by another
   * thread.
   */
  private volatile StyleIdDao _styleIdDao;

  /**
   * Cached MusicDao implementation, filled on the first musicDao() call and then reused for the
   * life of this database object.
   */
  private volatile MusicDao _musicDao;

  /**
   * Cached TemplateDao implementation. It is created once by templateDao() under the lock on this
   * object and is never reset afterwards.
   */
  private volatile TemplateDao _templateDao;

  /**
   * Cached FontDao implementation. It stays null until fontDao() runs and is shared by every
   * caller after that.
   */
  private volatile FontDao _fontDao;

  /**
   * Cached FilterDao implementation. Like the other DAO fields it is volatile, which the
   * double-checked creation in filterDao() relies on.
   */
  private volatile FilterDao _filterDao;

  /**
   * Cached MainDao implementation, created lazily by mainDao().
   */
  private volatile MainDao _mainDao;

  /**
   * Cached AlgorithmDao implementation, created lazily by algorithmDao().
   */
  private volatile AlgorithmDao _algorithmDao;

  /**
   * Cached ProjectDao implementation, created lazily by projectDao().
   */
  private volatile ProjectDao _projectDao;

  /**
   * Cached LocalResDao implementation, created lazily by localResDao().
   */
  private volatile LocalResDao _localResDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built with schema version 5. Opening a file stored with a lower version
    // makes RoomOpenHelper look for migrations. With none found, it can fall back to dropAllTables
    // followed by createAllTables, if the configuration allows destructive migration.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // StyleId is keyed by the integer id. Every column is NOT NULL, so inserts must supply all
        // nine values, including music_id_list, which is stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StyleId` (`id` INTEGER NOT NULL, `file` TEXT NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `music_id_list` TEXT NOT NULL, `free` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // DownLoadRes is keyed by its URL text. type is its only nullable column, and
        // onValidateSchema reflects this by passing false as the notNull flag for that column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownLoadRes` (`gcsUrl` TEXT NOT NULL, `localPath` TEXT NOT NULL, `type` INTEGER, PRIMARY KEY(`gcsUrl`))");
        // A pair table with a two-column primary key. The same url can appear with many gcsUrl
        // values, but a repeated (url, gcsUrl) pair violates the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResAndStyleIdCrossRef` (`url` TEXT NOT NULL, `gcsUrl` TEXT NOT NULL, PRIMARY KEY(`url`, `gcsUrl`))");
        // DownloadStyle holds one localPath per url, and url is its primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadStyle` (`url` TEXT NOT NULL, `localPath` TEXT NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicTag` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // MusicRes has the same shape as StyleId, except that it has type_id and no cover or
        // music_id_list column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MusicRes` (`id` INTEGER NOT NULL, `type_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `file` TEXT NOT NULL, `free` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // In this pair table, id is declared TEXT, unlike the INTEGER id columns of the other
        // tables. Values are compared as text here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StyleIdAndMusicCrossRef` (`file` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`file`, `id`))");
        // TemplateId is the widest table, with 27 NOT NULL columns keyed by template_id. Its
        // list-like fields, such as the *_tag_id_list columns and music_id_list, are plain TEXT,
        // so any list encoding happens outside SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateId` (`template_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, `style_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `resource` TEXT NOT NULL, `free` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `marker` TEXT NOT NULL, `base_score` INTEGER NOT NULL, `last_week_view_count` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `publish_time` INTEGER NOT NULL, `profession_tag_id_list` TEXT NOT NULL, `scene_tag_id_list` TEXT NOT NULL, `season_tag_id_list` TEXT NOT NULL, `custom_tag_id_list` TEXT NOT NULL, `music_id_list` TEXT NOT NULL, `horizontal` TEXT NOT NULL, `horizontal_video_url` TEXT NOT NULL, `square` TEXT NOT NULL, `square_video_url` TEXT NOT NULL, `vertical` TEXT NOT NULL, `vertical_video_url` TEXT NOT NULL, `square_used_count` INTEGER NOT NULL, `horizontal_used_count` INTEGER NOT NULL, `vertical_used_count` INTEGER NOT NULL, PRIMARY KEY(`template_id`))");
        // DownloadTemplate has the same url to localPath layout as DownloadStyle, but it is a
        // separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTemplate` (`url` TEXT NOT NULL, `localPath` TEXT NOT NULL, PRIMARY KEY(`url`))");
        // TemplateUrlAndResCrossRef uses the same composite (url, gcsUrl) key layout as
        // ResAndStyleIdCrossRef.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TemplateUrlAndResCrossRef` (`url` TEXT NOT NULL, `gcsUrl` TEXT NOT NULL, PRIMARY KEY(`url`, `gcsUrl`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FontType` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // FontData allows null only in fileName and localPath. A row can therefore exist before
        // those two values are set, while all catalogue columns must be present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FontData` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type_id` INTEGER NOT NULL, `cover` TEXT NOT NULL, `file` TEXT NOT NULL, `free` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `status` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `fileName` TEXT, `localPath` TEXT, PRIMARY KEY(`id`))");
        // TagData is keyed by id and also carries a separate non-null tag_id column. The column
        // named desc is backquoted, like every identifier in these statements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TagData` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `desc` TEXT NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // SaveTag matches TagData but has no desc column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SaveTag` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeTab` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `auto_play` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Project uses a TEXT primary key, so ids are strings chosen by the caller rather than
        // numbers assigned by SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` TEXT NOT NULL, `templateId` INTEGER NOT NULL, `tabId` INTEGER NOT NULL, `creatTime` INTEGER NOT NULL, `date` TEXT NOT NULL, `originTemplateJson` TEXT NOT NULL, `vdTemplateJson` TEXT NOT NULL, `ratioType` INTEGER NOT NULL, `historyListPath` TEXT NOT NULL, `redoListPath` TEXT NOT NULL, `isFirstCreated` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // TabIdAndTemplateId is keyed by tag_id, and its two template id lists are stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TabIdAndTemplateId` (`tag_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `top_template_id_list` TEXT NOT NULL, `template_id_list` TEXT NOT NULL, `begin_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, PRIMARY KEY(`tag_id`))");
        // RecommendScope uses INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns ids when an
        // insert leaves id unset. These ids are not reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecommendScope` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `hot` REAL NOT NULL, `fresh` REAL NOT NULL, `vip` REAL NOT NULL, `duration` INTEGER NOT NULL, `industry` INTEGER NOT NULL, `top` INTEGER NOT NULL, `totalScope` REAL NOT NULL, `updateTime` INTEGER NOT NULL)");
        // ExclusiveScope also gets auto-assigned ids. Its score parts are REAL columns, and its
        // counters are INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ExclusiveScope` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `styleId` INTEGER NOT NULL, `industry` INTEGER NOT NULL, `base` REAL NOT NULL, `sceneTip` REAL NOT NULL, `fresh` REAL NOT NULL, `popular` REAL NOT NULL, `hot` REAL NOT NULL, `vip` REAL NOT NULL, `used` INTEGER NOT NULL, `lastWeek` INTEGER NOT NULL, `totalScope` REAL NOT NULL, `updateTime` INTEGER NOT NULL)");
        // SceneTagCount has an auto-assigned id. Nothing in the schema stops two rows from sharing
        // the same sceneId and weekOfYear.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SceneTagCount` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sceneId` INTEGER NOT NULL, `count` INTEGER NOT NULL, `weekOfYear` INTEGER NOT NULL)");
        // FilterData matches FontData but has no status or fileName column. Only localPath may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterData` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `type_id` INTEGER NOT NULL, `cover` TEXT NOT NULL, `file` TEXT NOT NULL, `free` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `localPath` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterType` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `sort` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // LocalRes is keyed by localPath, its third declared column. fileName and md5 may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalRes` (`fileName` TEXT, `md5` TEXT, `localPath` TEXT NOT NULL, PRIMARY KEY(`localPath`))");
        // Room's bookkeeping table, which holds the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same hash string that is passed to RoomOpenHelper further down. On each later
        // open, RoomOpenHelper compares the stored value with that argument and refuses a database
        // whose stored hash differs, so both copies must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6febde4f833cf3cd7288a244f2da57b1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `StyleId`");
        _db.execSQL("DROP TABLE IF EXISTS `DownLoadRes`");
        _db.execSQL("DROP TABLE IF EXISTS `ResAndStyleIdCrossRef`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadStyle`");
        _db.execSQL("DROP TABLE IF EXISTS `MusicTag`");
        _db.execSQL("DROP TABLE IF EXISTS `MusicRes`");
        _db.execSQL("DROP TABLE IF EXISTS `StyleIdAndMusicCrossRef`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateId`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadTemplate`");
        _db.execSQL("DROP TABLE IF EXISTS `TemplateUrlAndResCrossRef`");
        _db.execSQL("DROP TABLE IF EXISTS `FontType`");
        _db.execSQL("DROP TABLE IF EXISTS `FontData`");
        _db.execSQL("DROP TABLE IF EXISTS `TagData`");
        _db.execSQL("DROP TABLE IF EXISTS `SaveTag`");
        _db.execSQL("DROP TABLE IF EXISTS `HomeTab`");
        _db.execSQL("DROP TABLE IF EXISTS `Project`");
        _db.execSQL("DROP TABLE IF EXISTS `TabIdAndTemplateId`");
        _db.execSQL("DROP TABLE IF EXISTS `RecommendScope`");
        _db.execSQL("DROP TABLE IF EXISTS `ExclusiveScope`");
        _db.execSQL("DROP TABLE IF EXISTS `SceneTagCount`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterData`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterType`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalRes`");
        // mCallbacks holds the callbacks registered on the database builder. It may be null when
        // none were added, so the loop is guarded. The same guard and indexed loop appear in
        // onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised, because the tracker and later
        // queries use this handle.
        mDatabase = _db;
        // Sets up the tracking that the invalidation tracker uses to notice writes to the 23
        // tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // User callbacks run last, so they see a database that is already tracked and usable.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the full-text search sync triggers that Room maintains before migrations run.
        // This schema declares no full-text tables, so in practice there is nothing of that kind
        // to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity, 9, equals the column count of StyleId. Capacity only sizes the map,
        // and the expected layout comes from the entries put into it.
        final HashMap<String, TableInfo.Column> _columnsStyleId = new HashMap<String, TableInfo.Column>(9);
        // The arguments are column name, declared type, notNull flag, position in the primary key,
        // default value and origin. For example, ("id", "INTEGER", true, 1, null, ...) means a
        // non-null column that is the first and only key column. A position of 0, as on the next
        // lines, means the column is not part of the key.
        _columnsStyleId.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("music_id_list", new TableInfo.Column("music_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStyleId.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign-key set means the table on disk must have no foreign keys either,
        // because any found foreign key would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleId = new HashSet<TableInfo.ForeignKey>(0);
        // Likewise, the table on disk must carry no indices, so an index added by hand outside the
        // entity definitions would fail validation.
        final HashSet<TableInfo.Index> _indicesStyleId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleId = new TableInfo("StyleId", _columnsStyleId, _foreignKeysStyleId, _indicesStyleId);
        // Reads the live layout of StyleId from SQLite, including columns, foreign keys and
        // indices. A missing table yields an empty layout, which then fails the comparison.
        final TableInfo _existingStyleId = TableInfo.read(_db, "StyleId");
        // TableInfo equality checks the table name, the column maps, the foreign keys and the
        // indices. Columns compare by type affinity, notNull flag and key position. An INTEGER
        // column stored as INT would therefore still match, but a column that is nullable on disk
        // while true is expected here would not.
        if (! _infoStyleId.equals(_existingStyleId)) {
          // The message starts with the table name followed by the entity class in parentheses, so
          // a failure points straight at the entity whose layout differs.
          return new RoomOpenHelper.ValidationResult(false, "StyleId(com.cylerix.android.booming.database.StyleId).\n"
                  + " Expected:\n" + _infoStyleId + "\n"
                  + " Found:\n" + _existingStyleId);
        }
        // Validation of DownLoadRes starts here. It is only reached when StyleId has matched.
        final HashMap<String, TableInfo.Column> _columnsDownLoadRes = new HashMap<String, TableInfo.Column>(3);
        _columnsDownLoadRes.put("gcsUrl", new TableInfo.Column("gcsUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownLoadRes.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The notNull flag is false, matching the column declared as just INTEGER without NOT NULL
        // in createAllTables. Changing either side alone breaks validation.
        _columnsDownLoadRes.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownLoadRes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownLoadRes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownLoadRes = new TableInfo("DownLoadRes", _columnsDownLoadRes, _foreignKeysDownLoadRes, _indicesDownLoadRes);
        final TableInfo _existingDownLoadRes = TableInfo.read(_db, "DownLoadRes");
        if (! _infoDownLoadRes.equals(_existingDownLoadRes)) {
          return new RoomOpenHelper.ValidationResult(false, "DownLoadRes(com.cylerix.android.booming.database.DownLoadRes).\n"
                  + " Expected:\n" + _infoDownLoadRes + "\n"
                  + " Found:\n" + _existingDownLoadRes);
        }
        // Composite-key table. Both columns report a primary-key position instead of 0.
        final HashMap<String, TableInfo.Column> _columnsResAndStyleIdCrossRef = new HashMap<String, TableInfo.Column>(2);
        // url has key position 1 and gcsUrl has key position 2, following the order of PRIMARY
        // KEY(`url`, `gcsUrl`). Swapping the numbers would fail the comparison against the table
        // on disk.
        _columnsResAndStyleIdCrossRef.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResAndStyleIdCrossRef.put("gcsUrl", new TableInfo.Column("gcsUrl", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResAndStyleIdCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResAndStyleIdCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResAndStyleIdCrossRef = new TableInfo("ResAndStyleIdCrossRef", _columnsResAndStyleIdCrossRef, _foreignKeysResAndStyleIdCrossRef, _indicesResAndStyleIdCrossRef);
        final TableInfo _existingResAndStyleIdCrossRef = TableInfo.read(_db, "ResAndStyleIdCrossRef");
        if (! _infoResAndStyleIdCrossRef.equals(_existingResAndStyleIdCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "ResAndStyleIdCrossRef(com.cylerix.android.booming.database.ResAndStyleIdCrossRef).\n"
                  + " Expected:\n" + _infoResAndStyleIdCrossRef + "\n"
                  + " Found:\n" + _existingResAndStyleIdCrossRef);
        }
        // DownloadStyle is expected to have two non-null TEXT columns, with url as its
        // single-column key.
        final HashMap<String, TableInfo.Column> _columnsDownloadStyle = new HashMap<String, TableInfo.Column>(2);
        _columnsDownloadStyle.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadStyle.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadStyle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadStyle = new TableInfo("DownloadStyle", _columnsDownloadStyle, _foreignKeysDownloadStyle, _indicesDownloadStyle);
        final TableInfo _existingDownloadStyle = TableInfo.read(_db, "DownloadStyle");
        if (! _infoDownloadStyle.equals(_existingDownloadStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadStyle(com.cylerix.android.booming.database.DownloadStyle).\n"
                  + " Expected:\n" + _infoDownloadStyle + "\n"
                  + " Found:\n" + _existingDownloadStyle);
        }
        // MusicTag, FontType and FilterType share the same four-column layout but are validated
        // one by one.
        final HashMap<String, TableInfo.Column> _columnsMusicTag = new HashMap<String, TableInfo.Column>(4);
        _columnsMusicTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTag.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicTag.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusicTag = new TableInfo("MusicTag", _columnsMusicTag, _foreignKeysMusicTag, _indicesMusicTag);
        final TableInfo _existingMusicTag = TableInfo.read(_db, "MusicTag");
        if (! _infoMusicTag.equals(_existingMusicTag)) {
          return new RoomOpenHelper.ValidationResult(false, "MusicTag(com.cylerix.android.booming.database.MusicTag).\n"
                  + " Expected:\n" + _infoMusicTag + "\n"
                  + " Found:\n" + _existingMusicTag);
        }
        // MusicRes is expected to have eight columns. type_id is an ordinary non-key INTEGER
        // column here.
        final HashMap<String, TableInfo.Column> _columnsMusicRes = new HashMap<String, TableInfo.Column>(8);
        _columnsMusicRes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMusicRes.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMusicRes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMusicRes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMusicRes = new TableInfo("MusicRes", _columnsMusicRes, _foreignKeysMusicRes, _indicesMusicRes);
        final TableInfo _existingMusicRes = TableInfo.read(_db, "MusicRes");
        if (! _infoMusicRes.equals(_existingMusicRes)) {
          return new RoomOpenHelper.ValidationResult(false, "MusicRes(com.cylerix.android.booming.database.MusicRes).\n"
                  + " Expected:\n" + _infoMusicRes + "\n"
                  + " Found:\n" + _existingMusicRes);
        }
        // The pair table joining StyleId and MusicRes, with a two-part key.
        final HashMap<String, TableInfo.Column> _columnsStyleIdAndMusicCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsStyleIdAndMusicCrossRef.put("file", new TableInfo.Column("file", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // This id is checked with TEXT affinity, so converting the column to INTEGER would make
        // validation fail.
        _columnsStyleIdAndMusicCrossRef.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStyleIdAndMusicCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStyleIdAndMusicCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStyleIdAndMusicCrossRef = new TableInfo("StyleIdAndMusicCrossRef", _columnsStyleIdAndMusicCrossRef, _foreignKeysStyleIdAndMusicCrossRef, _indicesStyleIdAndMusicCrossRef);
        final TableInfo _existingStyleIdAndMusicCrossRef = TableInfo.read(_db, "StyleIdAndMusicCrossRef");
        if (! _infoStyleIdAndMusicCrossRef.equals(_existingStyleIdAndMusicCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "StyleIdAndMusicCrossRef(com.cylerix.android.booming.database.StyleIdAndMusicCrossRef).\n"
                  + " Expected:\n" + _infoStyleIdAndMusicCrossRef + "\n"
                  + " Found:\n" + _existingStyleIdAndMusicCrossRef);
        }
        // Capacity 27 matches the 27 column entries that follow. All of them are non-null, and
        // only template_id carries key position 1.
        final HashMap<String, TableInfo.Column> _columnsTemplateId = new HashMap<String, TableInfo.Column>(27);
        _columnsTemplateId.put("template_id", new TableInfo.Column("template_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("style_id", new TableInfo.Column("style_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("resource", new TableInfo.Column("resource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("marker", new TableInfo.Column("marker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // base_score and last_week_view_count are expected as INTEGER, so their values are stored
        // as whole numbers, not REAL.
        _columnsTemplateId.put("base_score", new TableInfo.Column("base_score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("last_week_view_count", new TableInfo.Column("last_week_view_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("publish_time", new TableInfo.Column("publish_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("profession_tag_id_list", new TableInfo.Column("profession_tag_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("scene_tag_id_list", new TableInfo.Column("scene_tag_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("season_tag_id_list", new TableInfo.Column("season_tag_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("custom_tag_id_list", new TableInfo.Column("custom_tag_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("music_id_list", new TableInfo.Column("music_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Each orientation (horizontal, square, vertical) has a TEXT value, a TEXT video URL and
        // an INTEGER used count. All nine columns must stay in step with the CREATE statement.
        _columnsTemplateId.put("horizontal", new TableInfo.Column("horizontal", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("horizontal_video_url", new TableInfo.Column("horizontal_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("square", new TableInfo.Column("square", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("square_video_url", new TableInfo.Column("square_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("vertical", new TableInfo.Column("vertical", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("vertical_video_url", new TableInfo.Column("vertical_video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("square_used_count", new TableInfo.Column("square_used_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("horizontal_used_count", new TableInfo.Column("horizontal_used_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateId.put("vertical_used_count", new TableInfo.Column("vertical_used_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateId = new TableInfo("TemplateId", _columnsTemplateId, _foreignKeysTemplateId, _indicesTemplateId);
        final TableInfo _existingTemplateId = TableInfo.read(_db, "TemplateId");
        if (! _infoTemplateId.equals(_existingTemplateId)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateId(com.cylerix.android.booming.database.TemplateId).\n"
                  + " Expected:\n" + _infoTemplateId + "\n"
                  + " Found:\n" + _existingTemplateId);
        }
        // DownloadTemplate is checked exactly like DownloadStyle, but against its own table.
        final HashMap<String, TableInfo.Column> _columnsDownloadTemplate = new HashMap<String, TableInfo.Column>(2);
        _columnsDownloadTemplate.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadTemplate.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadTemplate = new TableInfo("DownloadTemplate", _columnsDownloadTemplate, _foreignKeysDownloadTemplate, _indicesDownloadTemplate);
        final TableInfo _existingDownloadTemplate = TableInfo.read(_db, "DownloadTemplate");
        if (! _infoDownloadTemplate.equals(_existingDownloadTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadTemplate(com.cylerix.android.booming.database.DownloadTemplate).\n"
                  + " Expected:\n" + _infoDownloadTemplate + "\n"
                  + " Found:\n" + _existingDownloadTemplate);
        }
        // TemplateUrlAndResCrossRef is checked with the same (url, gcsUrl) key positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsTemplateUrlAndResCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsTemplateUrlAndResCrossRef.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateUrlAndResCrossRef.put("gcsUrl", new TableInfo.Column("gcsUrl", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplateUrlAndResCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplateUrlAndResCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplateUrlAndResCrossRef = new TableInfo("TemplateUrlAndResCrossRef", _columnsTemplateUrlAndResCrossRef, _foreignKeysTemplateUrlAndResCrossRef, _indicesTemplateUrlAndResCrossRef);
        final TableInfo _existingTemplateUrlAndResCrossRef = TableInfo.read(_db, "TemplateUrlAndResCrossRef");
        if (! _infoTemplateUrlAndResCrossRef.equals(_existingTemplateUrlAndResCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "TemplateUrlAndResCrossRef(com.cylerix.android.booming.database.TemplateUrlAndResCrossRef).\n"
                  + " Expected:\n" + _infoTemplateUrlAndResCrossRef + "\n"
                  + " Found:\n" + _existingTemplateUrlAndResCrossRef);
        }
        final HashMap<String, TableInfo.Column> _columnsFontType = new HashMap<String, TableInfo.Column>(4);
        _columnsFontType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontType.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontType.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontType.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFontType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFontType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFontType = new TableInfo("FontType", _columnsFontType, _foreignKeysFontType, _indicesFontType);
        final TableInfo _existingFontType = TableInfo.read(_db, "FontType");
        if (! _infoFontType.equals(_existingFontType)) {
          return new RoomOpenHelper.ValidationResult(false, "FontType(com.cylerix.android.booming.database.FontType).\n"
                  + " Expected:\n" + _infoFontType + "\n"
                  + " Found:\n" + _existingFontType);
        }
        // FontData is expected to have 11 columns, of which only fileName and localPath are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsFontData = new HashMap<String, TableInfo.Column>(11);
        _columnsFontData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false for fileName and for localPath on the next line, matching the two
        // columns that have no NOT NULL in createAllTables.
        _columnsFontData.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFontData.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFontData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFontData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFontData = new TableInfo("FontData", _columnsFontData, _foreignKeysFontData, _indicesFontData);
        final TableInfo _existingFontData = TableInfo.read(_db, "FontData");
        if (! _infoFontData.equals(_existingFontData)) {
          return new RoomOpenHelper.ValidationResult(false, "FontData(com.cylerix.android.booming.database.FontData).\n"
                  + " Expected:\n" + _infoFontData + "\n"
                  + " Found:\n" + _existingFontData);
        }
        // TagData includes the desc column, which is the only difference from SaveTag below.
        final HashMap<String, TableInfo.Column> _columnsTagData = new HashMap<String, TableInfo.Column>(8);
        _columnsTagData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTagData.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTagData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagData = new TableInfo("TagData", _columnsTagData, _foreignKeysTagData, _indicesTagData);
        final TableInfo _existingTagData = TableInfo.read(_db, "TagData");
        if (! _infoTagData.equals(_existingTagData)) {
          return new RoomOpenHelper.ValidationResult(false, "TagData(com.cylerix.android.booming.database.TagData).\n"
                  + " Expected:\n" + _infoTagData + "\n"
                  + " Found:\n" + _existingTagData);
        }
        // SaveTag is expected to have seven columns with id as the key.
        final HashMap<String, TableInfo.Column> _columnsSaveTag = new HashMap<String, TableInfo.Column>(7);
        _columnsSaveTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveTag.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveTag = new TableInfo("SaveTag", _columnsSaveTag, _foreignKeysSaveTag, _indicesSaveTag);
        final TableInfo _existingSaveTag = TableInfo.read(_db, "SaveTag");
        if (! _infoSaveTag.equals(_existingSaveTag)) {
          return new RoomOpenHelper.ValidationResult(false, "SaveTag(com.cylerix.android.booming.database.SaveTag).\n"
                  + " Expected:\n" + _infoSaveTag + "\n"
                  + " Found:\n" + _existingSaveTag);
        }
        // HomeTab has an auto_play column stored as INTEGER, so a boolean-like value ends up as a
        // number in SQLite.
        final HashMap<String, TableInfo.Column> _columnsHomeTab = new HashMap<String, TableInfo.Column>(6);
        _columnsHomeTab.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeTab.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeTab.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeTab.put("auto_play", new TableInfo.Column("auto_play", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeTab.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeTab.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeTab = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeTab = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeTab = new TableInfo("HomeTab", _columnsHomeTab, _foreignKeysHomeTab, _indicesHomeTab);
        final TableInfo _existingHomeTab = TableInfo.read(_db, "HomeTab");
        if (! _infoHomeTab.equals(_existingHomeTab)) {
          return new RoomOpenHelper.ValidationResult(false, "HomeTab(com.cylerix.android.booming.database.HomeTab).\n"
                  + " Expected:\n" + _infoHomeTab + "\n"
                  + " Found:\n" + _existingHomeTab);
        }
        // Project is the only table here keyed by a TEXT id and holding large JSON text columns.
        final HashMap<String, TableInfo.Column> _columnsProject = new HashMap<String, TableInfo.Column>(11);
        // Key position 1 on a TEXT column, which matches PRIMARY KEY(`id`) on the TEXT column in
        // the CREATE statement.
        _columnsProject.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("tabId", new TableInfo.Column("tabId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("creatTime", new TableInfo.Column("creatTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("originTemplateJson", new TableInfo.Column("originTemplateJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("vdTemplateJson", new TableInfo.Column("vdTemplateJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("ratioType", new TableInfo.Column("ratioType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("historyListPath", new TableInfo.Column("historyListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProject.put("redoListPath", new TableInfo.Column("redoListPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // isFirstCreated is stored as INTEGER, like the other flag-style columns in this schema.
        _columnsProject.put("isFirstCreated", new TableInfo.Column("isFirstCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProject = new TableInfo("Project", _columnsProject, _foreignKeysProject, _indicesProject);
        final TableInfo _existingProject = TableInfo.read(_db, "Project");
        if (! _infoProject.equals(_existingProject)) {
          return new RoomOpenHelper.ValidationResult(false, "Project(com.cylerix.android.booming.database.Project).\n"
                  + " Expected:\n" + _infoProject + "\n"
                  + " Found:\n" + _existingProject);
        }
        // TabIdAndTemplateId is keyed by tag_id, and its begin_time and end_time are INTEGER.
        final HashMap<String, TableInfo.Column> _columnsTabIdAndTemplateId = new HashMap<String, TableInfo.Column>(6);
        _columnsTabIdAndTemplateId.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabIdAndTemplateId.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabIdAndTemplateId.put("top_template_id_list", new TableInfo.Column("top_template_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabIdAndTemplateId.put("template_id_list", new TableInfo.Column("template_id_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabIdAndTemplateId.put("begin_time", new TableInfo.Column("begin_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTabIdAndTemplateId.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTabIdAndTemplateId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTabIdAndTemplateId = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTabIdAndTemplateId = new TableInfo("TabIdAndTemplateId", _columnsTabIdAndTemplateId, _foreignKeysTabIdAndTemplateId, _indicesTabIdAndTemplateId);
        final TableInfo _existingTabIdAndTemplateId = TableInfo.read(_db, "TabIdAndTemplateId");
        if (! _infoTabIdAndTemplateId.equals(_existingTabIdAndTemplateId)) {
          return new RoomOpenHelper.ValidationResult(false, "TabIdAndTemplateId(com.cylerix.android.booming.database.TabIdAndTemplateId).\n"
                  + " Expected:\n" + _infoTabIdAndTemplateId + "\n"
                  + " Found:\n" + _existingTabIdAndTemplateId);
        }
        // RecommendScope is expected to have ten columns, mixing REAL scores with INTEGER fields.
        final HashMap<String, TableInfo.Column> _columnsRecommendScope = new HashMap<String, TableInfo.Column>(10);
        // The AUTOINCREMENT id is still described only as a non-null INTEGER with key position 1.
        // TableInfo does not record AUTOINCREMENT, so that keyword is not checked here.
        _columnsRecommendScope.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("hot", new TableInfo.Column("hot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("fresh", new TableInfo.Column("fresh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("vip", new TableInfo.Column("vip", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("industry", new TableInfo.Column("industry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("top", new TableInfo.Column("top", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("totalScope", new TableInfo.Column("totalScope", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecommendScope.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendScope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecommendScope = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecommendScope = new TableInfo("RecommendScope", _columnsRecommendScope, _foreignKeysRecommendScope, _indicesRecommendScope);
        final TableInfo _existingRecommendScope = TableInfo.read(_db, "RecommendScope");
        if (! _infoRecommendScope.equals(_existingRecommendScope)) {
          return new RoomOpenHelper.ValidationResult(false, "RecommendScope(com.cylerix.android.booming.database.RecommendScope).\n"
                  + " Expected:\n" + _infoRecommendScope + "\n"
                  + " Found:\n" + _existingRecommendScope);
        }
        // ExclusiveScope is expected to have 14 columns, which is the capacity given.
        final HashMap<String, TableInfo.Column> _columnsExclusiveScope = new HashMap<String, TableInfo.Column>(14);
        _columnsExclusiveScope.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("styleId", new TableInfo.Column("styleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("industry", new TableInfo.Column("industry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("base", new TableInfo.Column("base", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("sceneTip", new TableInfo.Column("sceneTip", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("fresh", new TableInfo.Column("fresh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("popular", new TableInfo.Column("popular", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("hot", new TableInfo.Column("hot", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("vip", new TableInfo.Column("vip", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("used", new TableInfo.Column("used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("lastWeek", new TableInfo.Column("lastWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("totalScope", new TableInfo.Column("totalScope", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExclusiveScope.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExclusiveScope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExclusiveScope = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExclusiveScope = new TableInfo("ExclusiveScope", _columnsExclusiveScope, _foreignKeysExclusiveScope, _indicesExclusiveScope);
        final TableInfo _existingExclusiveScope = TableInfo.read(_db, "ExclusiveScope");
        if (! _infoExclusiveScope.equals(_existingExclusiveScope)) {
          return new RoomOpenHelper.ValidationResult(false, "ExclusiveScope(com.cylerix.android.booming.database.ExclusiveScope).\n"
                  + " Expected:\n" + _infoExclusiveScope + "\n"
                  + " Found:\n" + _existingExclusiveScope);
        }
        // SceneTagCount is expected to have four columns, all non-null integers, with an
        // auto-assigned id.
        final HashMap<String, TableInfo.Column> _columnsSceneTagCount = new HashMap<String, TableInfo.Column>(4);
        _columnsSceneTagCount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneTagCount.put("sceneId", new TableInfo.Column("sceneId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneTagCount.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSceneTagCount.put("weekOfYear", new TableInfo.Column("weekOfYear", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSceneTagCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSceneTagCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSceneTagCount = new TableInfo("SceneTagCount", _columnsSceneTagCount, _foreignKeysSceneTagCount, _indicesSceneTagCount);
        final TableInfo _existingSceneTagCount = TableInfo.read(_db, "SceneTagCount");
        if (! _infoSceneTagCount.equals(_existingSceneTagCount)) {
          return new RoomOpenHelper.ValidationResult(false, "SceneTagCount(com.cylerix.android.booming.database.SceneTagCount).\n"
                  + " Expected:\n" + _infoSceneTagCount + "\n"
                  + " Found:\n" + _existingSceneTagCount);
        }
        // FilterData is expected to have nine columns. localPath is the only one with notNull set
        // to false.
        final HashMap<String, TableInfo.Column> _columnsFilterData = new HashMap<String, TableInfo.Column>(9);
        _columnsFilterData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("file", new TableInfo.Column("file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterData.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterData = new TableInfo("FilterData", _columnsFilterData, _foreignKeysFilterData, _indicesFilterData);
        final TableInfo _existingFilterData = TableInfo.read(_db, "FilterData");
        if (! _infoFilterData.equals(_existingFilterData)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterData(com.cylerix.android.booming.database.FilterData).\n"
                  + " Expected:\n" + _infoFilterData + "\n"
                  + " Found:\n" + _existingFilterData);
        }
        // FilterType follows the same four-column layout as FontType and MusicTag.
        final HashMap<String, TableInfo.Column> _columnsFilterType = new HashMap<String, TableInfo.Column>(4);
        _columnsFilterType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterType.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterType.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFilterType.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterType = new TableInfo("FilterType", _columnsFilterType, _foreignKeysFilterType, _indicesFilterType);
        final TableInfo _existingFilterType = TableInfo.read(_db, "FilterType");
        if (! _infoFilterType.equals(_existingFilterType)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterType(com.cylerix.android.booming.database.FilterType).\n"
                  + " Expected:\n" + _infoFilterType + "\n"
                  + " Found:\n" + _existingFilterType);
        }
        // LocalRes is the last table checked.
        final HashMap<String, TableInfo.Column> _columnsLocalRes = new HashMap<String, TableInfo.Column>(3);
        _columnsLocalRes.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalRes.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // localPath takes key position 1 even though it is declared after fileName and md5. Key
        // position follows the PRIMARY KEY clause, not the order of the columns.
        _columnsLocalRes.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalRes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalRes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalRes = new TableInfo("LocalRes", _columnsLocalRes, _foreignKeysLocalRes, _indicesLocalRes);
        final TableInfo _existingLocalRes = TableInfo.read(_db, "LocalRes");
        if (! _infoLocalRes.equals(_existingLocalRes)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalRes(com.cylerix.android.booming.database.LocalRes).\n"
                  + " Expected:\n" + _infoLocalRes + "\n"
                  + " Found:\n" + _existingLocalRes);
        }
        // All 23 tables matched, so a successful result with no message is returned and opening
        // continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6febde4f833cf3cd7288a244f2da57b1", "615e7f8ce6d796fd5b662d7ae5beee95");
    // The framework configuration gets the context and file name taken from Room's configuration.
    // The RoomOpenHelper becomes its callback, so SQLite create, upgrade and open events reach the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    // The factory from the Room configuration chooses the concrete SQLite open helper. This method
    // only wires it up and returns it without opening the database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 23 table names must match the created tables. A table left out here would never report
    // changes to its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StyleId","DownLoadRes","ResAndStyleIdCrossRef","DownloadStyle","MusicTag","MusicRes","StyleIdAndMusicCrossRef","TemplateId","DownloadTemplate","TemplateUrlAndResCrossRef","FontType","FontData","TagData","SaveTag","HomeTab","Project","TabIdAndTemplateId","RecommendScope","ExclusiveScope","SceneTagCount","FilterData","FilterType","LocalRes");
  }

  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, unless the builder allowed main-thread queries. A
    // full delete and VACUUM can take long enough to block the UI.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs the create, migrate,
    // validate and open path described above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Running all deletes in one transaction makes the wipe all-or-nothing. If any DELETE
      // throws, setTransactionSuccessful is skipped and endTransaction rolls every table back.
      super.beginTransaction();
      // DELETE without WHERE removes every row. The AUTOINCREMENT tables keep their counters, so
      // ids that were already used are not handed out again after a wipe.
      _db.execSQL("DELETE FROM `StyleId`");
      _db.execSQL("DELETE FROM `DownLoadRes`");
      _db.execSQL("DELETE FROM `ResAndStyleIdCrossRef`");
      _db.execSQL("DELETE FROM `DownloadStyle`");
      _db.execSQL("DELETE FROM `MusicTag`");
      _db.execSQL("DELETE FROM `MusicRes`");
      _db.execSQL("DELETE FROM `StyleIdAndMusicCrossRef`");
      _db.execSQL("DELETE FROM `TemplateId`");
      _db.execSQL("DELETE FROM `DownloadTemplate`");
      _db.execSQL("DELETE FROM `TemplateUrlAndResCrossRef`");
      _db.execSQL("DELETE FROM `FontType`");
      _db.execSQL("DELETE FROM `FontData`");
      _db.execSQL("DELETE FROM `TagData`");
      _db.execSQL("DELETE FROM `SaveTag`");
      _db.execSQL("DELETE FROM `HomeTab`");
      _db.execSQL("DELETE FROM `Project`");
      _db.execSQL("DELETE FROM `TabIdAndTemplateId`");
      _db.execSQL("DELETE FROM `RecommendScope`");
      _db.execSQL("DELETE FROM `ExclusiveScope`");
      _db.execSQL("DELETE FROM `SceneTagCount`");
      _db.execSQL("DELETE FROM `FilterData`");
      _db.execSQL("DELETE FROM `FilterType`");
      _db.execSQL("DELETE FROM `LocalRes`");
      // Marks the transaction for commit. It is only reached when all 23 deletes succeeded.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on success and on failure alike, so the transaction is always
      // closed. endTransaction also lets the invalidation tracker report the changed tables.
      super.endTransaction();
      // Forces a full checkpoint so that pages in the write-ahead log are copied into the main
      // file before VACUUM. The returned cursor is closed at once because only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped this method in an outer
      // transaction, the file is left at its size and only the rows are gone.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map holds one entry per DAO type, nine in all, each taken from the static
    // getRequiredConverters of the matching implementation.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(StyleIdDao.class, StyleIdDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MusicDao.class, MusicDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FontDao.class, FontDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterDao.class, FilterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MainDao.class, MainDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AlgorithmDao.class, AlgorithmDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProjectDao.class, ProjectDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalResDao.class, LocalResDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public StyleIdDao styleIdDao() {
    // The fast path needs no lock because the field is volatile, so a non-null value seen here
    // always refers to a completely constructed implementation.
    if (_styleIdDao != null) {
      return _styleIdDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock because another thread may have created the instance between
        // the first check and acquiring the lock.
        if(_styleIdDao == null) {
          // The implementation is given this database, which it uses to run its queries and to
          // register with the invalidation tracker.
          _styleIdDao = new StyleIdDao_Impl(this);
        }
        return _styleIdDao;
      }
    }
  }

  @Override
  public MusicDao musicDao() {
    if (_musicDao != null) {
      return _musicDao;
    } else {
      synchronized(this) {
        if(_musicDao == null) {
          _musicDao = new MusicDao_Impl(this);
        }
        return _musicDao;
      }
    }
  }

  @Override
  public TemplateDao templateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  @Override
  public FontDao fontDao() {
    if (_fontDao != null) {
      return _fontDao;
    } else {
      synchronized(this) {
        if(_fontDao == null) {
          _fontDao = new FontDao_Impl(this);
        }
        return _fontDao;
      }
    }
  }

  @Override
  public FilterDao filterDao() {
    if (_filterDao != null) {
      return _filterDao;
    } else {
      synchronized(this) {
        if(_filterDao == null) {
          _filterDao = new FilterDao_Impl(this);
        }
        return _filterDao;
      }
    }
  }

  @Override
  public MainDao mainDao() {
    if (_mainDao != null) {
      return _mainDao;
    } else {
      synchronized(this) {
        if(_mainDao == null) {
          _mainDao = new MainDao_Impl(this);
        }
        return _mainDao;
      }
    }
  }

  @Override
  public AlgorithmDao algorithmDao() {
    if (_algorithmDao != null) {
      return _algorithmDao;
    } else {
      synchronized(this) {
        if(_algorithmDao == null) {
          _algorithmDao = new AlgorithmDao_Impl(this);
        }
        return _algorithmDao;
      }
    }
  }

  @Override
  public ProjectDao projectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      synchronized(this) {
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  @Override
  public LocalResDao localResDao() {
    if (_localResDao != null) {
      return _localResDao;
    } else {
      synchronized(this) {
        if(_localResDao == null) {
          _localResDao = new LocalResDao_Impl(this);
        }
        return _localResDao;
      }
    }
  }
}
