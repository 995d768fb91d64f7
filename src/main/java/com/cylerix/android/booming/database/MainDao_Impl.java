/*
 * Implements MainDao over a Room database for four tables: TagData, SaveTag, HomeTab and
 * TabIdAndTemplateId. The constructor builds one insertion adapter and one delete-all statement
 * per table. Each DAO method wraps its work in a Callable and hands it to CoroutinesRoom.execute,
 * which runs it away from the caller and resumes the given Continuation with the result. Writes
 * run inside an explicit transaction, so a batch is stored whole or not at all. Reads acquire a
 * pooled RoomSQLiteQuery, map each cursor row into an entity object, and close the cursor and
 * release the query in a finally block. The two integer-list columns of TabIdAndTemplateId pass
 * through one shared IntListConverter on the way in and on the way out.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every DAO method returns Object and takes a Continuation because that is how a Kotlin suspend
 * function looks from Java. The Object is either the finished result or the coroutine suspension
 * marker that CoroutinesRoom.execute produces.
 */
public final class MainDao_Impl implements MainDao {
  /**
   * The single database that every adapter, shared statement and query in this class is bound to.
   * The write methods also use it to begin and end their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Writes TagData rows using the SQL and parameter bindings defined in the constructor. It is
   * used only by insertTags.
   */
  private final EntityInsertionAdapter<TagData> __insertionAdapterOfTagData;

  /**
   * Shared by insertSaveTags and insertSaveTag, so the list form and the single-item form store
   * rows in exactly the same way.
   */
  private final EntityInsertionAdapter<SaveTag> __insertionAdapterOfSaveTag;

  /**
   * One converter instance serves both directions. listToString is used when binding rows, and
   * getListFromString is used in getTabIdAndTemplateIds. The two methods must stay inverse to each
   * other, or stored template lists will not read back unchanged.
   */
  private final IntListConverter __intListConverter = new IntListConverter();

  /**
   * Shared by insertHomeTabs and insertHomeTab.
   */
  private final EntityInsertionAdapter<HomeTab> __insertionAdapterOfHomeTab;

  private final EntityInsertionAdapter<TabIdAndTemplateId> __insertionAdapterOfTabIdAndTemplateId;

  /**
   * Each delete-all statement takes no arguments, so one compiled instance per table can be
   * reused. Every user must acquire it and then release it when finished.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTags;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHomeTabs;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTabIdAndTemplateId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSaveTags;

  /**
   * Builds the adapters and statements only. None of them runs SQL here; each is used later by the
   * DAO methods below.
   */
  public MainDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTagData = new EntityInsertionAdapter<TagData>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that collides on a unique or primary key replaces the
        // stored row instead of failing. The column order here fixes the 1-based indexes used in
        // bind below.
        return "INSERT OR REPLACE INTO `TagData` (`id`,`type`,`name`,`cover`,`sort`,`update_time`,`desc`,`tag_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagData value) {
        // Parameter indexes follow the column list above. For example, sort is the fifth column,
        // so it binds at index 5. Reordering columns in the SQL without changing these indexes
        // would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        // The Android statement API rejects a null string in bindString, so each nullable text
        // field gets an explicit bindNull. For example, a TagData with name null and cover "a.png"
        // binds NULL at index 3 and "a.png" at index 4.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        stmt.bindLong(5, value.getSort());
        // update_time is bound as a long, and getIndustryList reads it back with getLong. The
        // other numeric fields come back through getInt.
        stmt.bindLong(6, value.getUpdate_time());
        if (value.getDesc() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDesc());
        }
        stmt.bindLong(8, value.getTag_id());
      }
    };
    this.__insertionAdapterOfSaveTag = new EntityInsertionAdapter<SaveTag>(__db) {
      @Override
      public String createQuery() {
        // SaveTag uses the TagData columns without desc. Because desc is missing, tag_id binds at
        // index 7 here rather than at index 8.
        return "INSERT OR REPLACE INTO `SaveTag` (`id`,`type`,`name`,`cover`,`sort`,`update_time`,`tag_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveTag value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        stmt.bindLong(5, value.getSort());
        stmt.bindLong(6, value.getUpdate_time());
        // This index must match the position of tag_id in the column list of this adapter's SQL,
        // not its position in the TagData SQL.
        stmt.bindLong(7, value.getTag_id());
      }
    };
    this.__insertionAdapterOfHomeTab = new EntityInsertionAdapter<HomeTab>(__db) {
      @Override
      public String createQuery() {
        // HomeTab has a single nullable text column, name. Every other value is bound as a number.
        return "INSERT OR REPLACE INTO `HomeTab` (`id`,`type`,`name`,`auto_play`,`sort`,`update_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HomeTab value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // auto_play is bound as an integer. The read methods return it as the int _tmpAuto_play,
        // so any flag meaning is carried as a number in both directions.
        stmt.bindLong(4, value.getAuto_play());
        stmt.bindLong(5, value.getSort());
        stmt.bindLong(6, value.getUpdate_time());
      }
    };
    this.__insertionAdapterOfTabIdAndTemplateId = new EntityInsertionAdapter<TabIdAndTemplateId>(__db) {
      @Override
      public String createQuery() {
        // tag_id is the first column in this table, so the bind order starts with it rather than
        // with an id column.
        return "INSERT OR REPLACE INTO `TabIdAndTemplateId` (`tag_id`,`title`,`top_template_id_list`,`template_id_list`,`begin_time`,`end_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabIdAndTemplateId value) {
        stmt.bindLong(1, value.getTag_id());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        final String _tmp;
        // The list is turned into a string before binding, and a null string from the converter is
        // stored as NULL. getTabIdAndTemplateIds reverses this with getListFromString.
        _tmp = __intListConverter.listToString(value.getTop_template_id_list());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        // This uses the same conversion as top_template_id_list, but it goes into the fourth
        // parameter, matching template_id_list's position in the SQL.
        _tmp_1 = __intListConverter.listToString(value.getTemplate_id_list());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // begin_time and end_time are bound as longs and read back with getLong, so their values
        // are stored without narrowing.
        stmt.bindLong(5, value.getBegin_time());
        stmt.bindLong(6, value.getEnd_time());
      }
    };
    // The delete-all statements have no WHERE clause, so each one empties its table completely.
    this.__preparedStmtOfDeleteAllTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TagData";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllHomeTabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from HomeTab";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTabIdAndTemplateId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TabIdAndTemplateId";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSaveTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from SaveTag";
        return _query;
      }
    };
  }

  @Override
  public Object insertTags(final List<TagData> tags, Continuation<? super Unit> continuation) {
    // The true argument tells CoroutinesRoom.execute that this block is a transaction, so Room
    // runs it on its transaction executor rather than its query executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list is inserted in one transaction. If binding or inserting any element
        // throws, setTransactionSuccessful is skipped and endTransaction rolls back. For example,
        // if the third of five tags fails, the first two are discarded as well.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTagData.insert(tags);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value the suspended caller receives once the write has committed.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertSaveTags(final List<SaveTag> tags, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSaveTag.insert(tags);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertSaveTag(final SaveTag tag, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSaveTag.insert(tag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertHomeTabs(final List<HomeTab> homeTabs, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHomeTab.insert(homeTabs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertHomeTab(final HomeTab homeTab, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfHomeTab.insert(homeTab);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertTabIdAndTemplateIds(final List<TabIdAndTemplateId> templateIds,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTabIdAndTemplateId.insert(templateIds);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllTags(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction begins. It is released in the
        // finally block after endTransaction, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTags.acquire();
        __db.beginTransaction();
        try {
          // The deleted-row count returned here is ignored, and the caller only receives Unit.
          // Deleting from an empty table still succeeds.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTags.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllHomeTabs(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire, transaction and release order as deleteAllTags, applied to HomeTab.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHomeTabs.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllHomeTabs.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllTabIdAndTemplateId(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same pattern again, clearing every TabIdAndTemplateId row in one statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTabIdAndTemplateId.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTabIdAndTemplateId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAllSaveTags(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same pattern again, clearing the SaveTag table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSaveTags.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllSaveTags.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getIndustryIds(Continuation<? super List<Integer>> continuation) {
    // Only rows whose type is 1 are returned, ordered by sort from largest to smallest. For
    // example, rows with sort 5, 9 and 2 yield ids in the order of 9, then 5, then 2.
    final String _sql = "SELECT TagData.id FROM TagData where type == 1 order by sort desc";
    // The query has no placeholders, so the pooled query object is acquired with zero arguments.
    // It must be released after use, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means this read runs outside a transaction. The cancellation signal is
    // handed to CoroutinesRoom.execute along with the Callable.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized in advance from the cursor's row count, so adding rows never forces
          // the list to grow.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // The id column is checked for NULL before getInt, so a NULL id becomes a null element
            // in the list rather than 0.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object goes back to the pool. Both happen
          // whether the loop finishes or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSaveTagsId(Continuation<? super List<Integer>> continuation) {
    // This query has no filter and no ORDER BY, so the ids come back in whatever order SQLite
    // yields them.
    final String _sql = "SELECT SaveTag.id FROM SaveTag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSaveIndustryIds(Continuation<? super List<Integer>> continuation) {
    // This applies the same type-1 filter and descending sort order as getIndustryIds, but reads
    // from SaveTag instead of TagData.
    final String _sql = "SELECT SaveTag.id FROM SaveTag where type == 1 order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getIndustryList(Continuation<? super List<TagData>> continuation) {
    // SELECT * does not fix column positions, so each column index is looked up by name below
    // rather than assumed.
    final String _sql = "SELECT * FROM TagData where type == 1 order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TagData>>() {
      @Override
      public List<TagData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per query, before the row loop. getColumnIndexOrThrow
          // throws if the table lacks a named column, so a schema mismatch fails here before any
          // rows are mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final List<TagData> _result = new ArrayList<TagData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TagData _item;
            final int _tmpId;
            // Primitive fields such as id, type and sort are read without an isNull check. Only
            // the String fields are mapped to null.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpDesc;
            if (_cursor.isNull(_cursorIndexOfDesc)) {
              _tmpDesc = null;
            } else {
              _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
            }
            final int _tmpTag_id;
            _tmpTag_id = _cursor.getInt(_cursorIndexOfTagId);
            // The arguments must stay in the order of TagData's constructor parameters. Swapping
            // sort and tag_id, for example, would still compile because both are int.
            _item = new TagData(_tmpId,_tmpType,_tmpName,_tmpCover,_tmpSort,_tmpUpdate_time,_tmpDesc,_tmpTag_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getSaveTag(Continuation<? super List<SaveTag>> continuation) {
    // Returns every SaveTag row, of any type, ordered by sort descending.
    final String _sql = "SELECT * FROM SaveTag order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SaveTag>>() {
      @Override
      public List<SaveTag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final List<SaveTag> _result = new ArrayList<SaveTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SaveTag _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final int _tmpTag_id;
            _tmpTag_id = _cursor.getInt(_cursorIndexOfTagId);
            // SaveTag is built with seven values because it has no desc field.
            _item = new SaveTag(_tmpId,_tmpType,_tmpName,_tmpCover,_tmpSort,_tmpUpdate_time,_tmpTag_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getHomeTabById(int id, Continuation<? super HomeTab> continuation) {
    // The single placeholder is filled below, so the query object is acquired with one argument
    // slot.
    final String _sql = "SELECT * FROM HomeTab where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Query arguments are 1-based, so the id binds at index 1. It is bound before execute is
    // called, so the Callable sees a fully prepared query.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HomeTab>() {
      @Override
      public HomeTab call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAutoPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_play");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final HomeTab _result;
          // Only the first row is read. With no matching row the result is null, so the caller
          // must handle a missing tab.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpAuto_play;
            _tmpAuto_play = _cursor.getInt(_cursorIndexOfAutoPlay);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new HomeTab(_tmpId,_tmpType,_tmpName,_tmpAuto_play,_tmpSort,_tmpUpdate_time);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getHomeTabByType(int type, Continuation<? super HomeTab> continuation) {
    // Several HomeTab rows may share a type. Without an ORDER BY, which of them moveToFirst
    // returns is up to SQLite.
    final String _sql = "SELECT * FROM HomeTab where type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HomeTab>() {
      @Override
      public HomeTab call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAutoPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_play");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final HomeTab _result;
          // If no row has this type, the result is null. Otherwise only one HomeTab is built, even
          // when more rows match.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpAuto_play;
            _tmpAuto_play = _cursor.getInt(_cursorIndexOfAutoPlay);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new HomeTab(_tmpId,_tmpType,_tmpName,_tmpAuto_play,_tmpSort,_tmpUpdate_time);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getHomeTabs(Continuation<? super List<HomeTab>> continuation) {
    // Returns all home tabs ordered by sort descending. If the table is empty, the result is an
    // empty list, not null.
    final String _sql = "SELECT * FROM HomeTab order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HomeTab>>() {
      @Override
      public List<HomeTab> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAutoPlay = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_play");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final List<HomeTab> _result = new ArrayList<HomeTab>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HomeTab _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpAuto_play;
            _tmpAuto_play = _cursor.getInt(_cursorIndexOfAutoPlay);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            // The constructor argument order must match the HomeTab column reads above. name is
            // the only argument that can be null.
            _item = new HomeTab(_tmpId,_tmpType,_tmpName,_tmpAuto_play,_tmpSort,_tmpUpdate_time);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getTabIdAndTemplateIds(Continuation<? super List<TabIdAndTemplateId>> continuation) {
    // This query has no ORDER BY, so rows come back in SQLite's own order.
    final String _sql = "SELECT * FROM TabIdAndTemplateId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TabIdAndTemplateId>>() {
      @Override
      public List<TabIdAndTemplateId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTopTemplateIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "top_template_id_list");
          final int _cursorIndexOfTemplateIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id_list");
          final int _cursorIndexOfBeginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "begin_time");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
          final List<TabIdAndTemplateId> _result = new ArrayList<TabIdAndTemplateId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TabIdAndTemplateId _item;
            final int _tmpTag_id;
            _tmpTag_id = _cursor.getInt(_cursorIndexOfTagId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final List<Integer> _tmpTop_template_id_list;
            final String _tmp;
            // A NULL list column is passed to the converter as a null string. Whatever
            // getListFromString returns for null becomes the field's value.
            if (_cursor.isNull(_cursorIndexOfTopTemplateIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTopTemplateIdList);
            }
            // This is the inverse of the listToString call used when the row was bound, so the
            // stored text is turned back into a list of Integer.
            _tmpTop_template_id_list = __intListConverter.getListFromString(_tmp);
            final List<Integer> _tmpTemplate_id_list;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTemplateIdList)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTemplateIdList);
            }
            // template_id_list goes through the same conversion but reads its own column index.
            _tmpTemplate_id_list = __intListConverter.getListFromString(_tmp_1);
            final long _tmpBegin_time;
            _tmpBegin_time = _cursor.getLong(_cursorIndexOfBeginTime);
            final long _tmpEnd_time;
            _tmpEnd_time = _cursor.getLong(_cursorIndexOfEndTime);
            // The two converted lists are passed in the same positions that the adapter bound them
            // from: top list first, then the full list.
            _item = new TabIdAndTemplateId(_tmpTag_id,_tmpTitle,_tmpTop_template_id_list,_tmpTemplate_id_list,_tmpBegin_time,_tmpEnd_time);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list. The IntListConverter used above is created directly as a field of this
   * class rather than reported through this method.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
