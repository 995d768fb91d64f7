/*
 * Stores Project records in the `Project` SQLite table through Room and reads them back. Each DAO
 * method wraps its work in a Callable and passes it to CoroutinesRoom.execute, so it runs as a
 * suspending call whose result reaches the caller through the Continuation. The constructor builds
 * the insert, delete, update and delete-by-id statements once, and the write methods reuse them
 * inside explicit transactions. Each read method acquires its own RoomSQLiteQuery, maps cursor
 * rows column by column into Project objects, and always closes the cursor and releases the query
 * in a finally block. The eleven columns are written in one fixed order, with nullable strings
 * stored as NULL and the boolean stored as 1 or 0, and reads turn these back into the Project
 * fields.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * Implements ProjectDao over one RoomDatabase. Every field is final and set in the constructor, so
 * each statement holder is built once and reused by all later calls.
 */
@SuppressWarnings("unchecked")
public final class ProjectDao_Impl implements ProjectDao {
  /**
   * The database behind every transaction, query and statement in this class. Each adapter below
   * is constructed against this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes a full Project row. INSERT OR REPLACE means a row that clashes with an existing row on
   * a unique or primary-key constraint replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

  /**
   * Deletes by the `id` column only. Every other field of the Project passed in is ignored when
   * the row is matched.
   */
  private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;

  /**
   * Rewrites every column of the row whose `id` matches. UPDATE OR ABORT makes a constraint
   * violation fail the statement and undo its changes.
   */
  private final EntityDeletionOrUpdateAdapter<Project> __updateAdapterOfProject;

  /**
   * Holds the delete-by-id statement used by delProject(String). Callers acquire it and release it
   * for each use, which lets the compiled statement be reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelProject;

  /**
   * Stores the database first because each anonymous adapter captures it to prepare its SQL
   * lazily.
   */
  public ProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // The column list sets placeholder positions 1 to 11. bind() below must use exactly this
        // order, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `Project` (`id`,`templateId`,`tabId`,`creatTime`,`date`,`originTemplateJson`,`vdTemplateJson`,`ratioType`,`historyListPath`,`redoListPath`,`isFirstCreated`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // Each nullable String is checked before binding, so a null id is written as SQL NULL
        // instead of going to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The int fields templateId, tabId and ratioType are widened to long because the statement
        // binds integers only through bindLong.
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindLong(3, value.getTabId());
        // creatTime is stored unchanged as a long. The read queries sort on this column.
        stmt.bindLong(4, value.getCreatTime());
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getOriginTemplateJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginTemplateJson());
        }
        if (value.getVdTemplateJson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVdTemplateJson());
        }
        stmt.bindLong(8, value.getRatioType());
        if (value.getHistoryListPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHistoryListPath());
        }
        if (value.getRedoListPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRedoListPath());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read methods map
        // any nonzero value back to true.
        _tmp = value.isFirstCreated() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // Only placeholder 1 is used. For a Project whose id is null, `id = NULL` is never true in
        // SQL, so no row is deleted.
        return "DELETE FROM `Project` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 11 set the columns and placeholder 12 is the WHERE key. Both are bound
        // from getId(), so this update rewrites id to its current value and cannot change a row's
        // id. When no row has that id, zero rows change and no error is raised.
        return "UPDATE OR ABORT `Project` SET `id` = ?,`templateId` = ?,`tabId` = ?,`creatTime` = ?,`date` = ?,`originTemplateJson` = ?,`vdTemplateJson` = ?,`ratioType` = ?,`historyListPath` = ?,`redoListPath` = ?,`isFirstCreated` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // Positions 1 to 11 are bound in the same order as the insert adapter. Any change to one
        // adapter's column order must also be made in the other.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindLong(3, value.getTabId());
        stmt.bindLong(4, value.getCreatTime());
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getOriginTemplateJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginTemplateJson());
        }
        if (value.getVdTemplateJson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVdTemplateJson());
        }
        stmt.bindLong(8, value.getRatioType());
        if (value.getHistoryListPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHistoryListPath());
        }
        if (value.getRedoListPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRedoListPath());
        }
        final int _tmp;
        _tmp = value.isFirstCreated() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        // Binds the WHERE key at position 12. A null id binds NULL, which matches no row, so the
        // update changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
      }
    };
    // Has the same effect as the deletion adapter but takes a bare id string, so callers can
    // delete without building a Project.
    this.__preparedStmtOfDelProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Project where id=?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to a String, int, long or 0/1 integer
   * without a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Called from Kotlin as a suspending function. The returned Object is either the result or the
   * coroutine suspension marker, and the true flag asks Room to run the callable as a
   * transactional write.
   */
  @Override
  public Object insertProject(final Project project, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Follows Room's begin, mark successful, end pattern. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the
        // write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfProject.insert(project);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delProject(final Project project, final Continuation<? super Unit> continuation) {
    // Removes the row whose id equals project.getId(). The rest of the Project is not compared.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() returns the number of rows deleted, and this method discards it. A caller
          // cannot tell whether a matching row existed.
          __deletionAdapterOfProject.handle(project);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateProject(final Project project, final Continuation<? super Unit> continuation) {
    // Writes every field of the given Project over the stored row that has the same id.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle() is dropped here too. Updating a missing id
          // completes normally with nothing written.
          __updateAdapterOfProject.handle(project);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delProject(final String id, final Continuation<? super Unit> continuation) {
    // Overload that deletes by id string through the shared statement instead of the deletion
    // adapter.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired and bound before the transaction begins. A null id
        // binds NULL, and `id=NULL` never matches, so nothing is deleted.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelProject.acquire();
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, id);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows were removed, for example 1 for an existing
          // id and 0 otherwise. That count is not passed back to the caller.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement is released after endTransaction, inside finally, so it goes back to the
          // shared holder even when the delete throws.
          __preparedStmtOfDelProject.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllProjects(final Continuation<? super List<Project>> continuation) {
    // Lists all projects newest first by creatTime. Rows with equal creatTime come back in no
    // guaranteed order.
    final String _sql = "SELECT * FROM Project order by creatTime desc";
    // Zero bind arguments because the SQL has no placeholders. The query object is pooled by Room
    // and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Gives Room a signal it can use to cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read that needs no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than assumed from SELECT
          // *. A missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabId");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfOriginTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originTemplateJson");
          final int _cursorIndexOfVdTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vdTemplateJson");
          final int _cursorIndexOfRatioType = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioType");
          final int _cursorIndexOfHistoryListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "historyListPath");
          final int _cursorIndexOfRedoListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "redoListPath");
          final int _cursorIndexOfIsFirstCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstCreated");
          // Pre-sizes the list to the cursor's row count, so an empty table yields an empty list,
          // never null.
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            final String _tmpId;
            // Nullable text columns are checked with isNull first so that a stored NULL becomes a
            // null field rather than being read as a string.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpTemplateId;
            // templateId, tabId and ratioType are read without a null check, so these fields are
            // treated as always present. The insert and update adapters always bind them as
            // integers.
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(_cursorIndexOfTabId);
            final long _tmpCreatTime;
            _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpOriginTemplateJson;
            if (_cursor.isNull(_cursorIndexOfOriginTemplateJson)) {
              _tmpOriginTemplateJson = null;
            } else {
              _tmpOriginTemplateJson = _cursor.getString(_cursorIndexOfOriginTemplateJson);
            }
            final String _tmpVdTemplateJson;
            if (_cursor.isNull(_cursorIndexOfVdTemplateJson)) {
              _tmpVdTemplateJson = null;
            } else {
              _tmpVdTemplateJson = _cursor.getString(_cursorIndexOfVdTemplateJson);
            }
            final int _tmpRatioType;
            _tmpRatioType = _cursor.getInt(_cursorIndexOfRatioType);
            final String _tmpHistoryListPath;
            if (_cursor.isNull(_cursorIndexOfHistoryListPath)) {
              _tmpHistoryListPath = null;
            } else {
              _tmpHistoryListPath = _cursor.getString(_cursorIndexOfHistoryListPath);
            }
            final String _tmpRedoListPath;
            if (_cursor.isNull(_cursorIndexOfRedoListPath)) {
              _tmpRedoListPath = null;
            } else {
              _tmpRedoListPath = _cursor.getString(_cursorIndexOfRedoListPath);
            }
            final boolean _tmpIsFirstCreated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirstCreated);
            // Any nonzero stored value reads back as true. For example, 1 gives true and 0 gives
            // false, matching the 1/0 written by the adapters.
            _tmpIsFirstCreated = _tmp != 0;
            // Constructor arguments follow the Project field order used by the insert adapter.
            // Reordering either one without the other swaps fields.
            _item = new Project(_tmpId,_tmpTemplateId,_tmpTabId,_tmpCreatTime,_tmpDate,_tmpOriginTemplateJson,_tmpVdTemplateJson,_tmpRatioType,_tmpHistoryListPath,_tmpRedoListPath,_tmpIsFirstCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and then releases the pooled query, even if mapping a row threw.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllTemplateId(final Continuation<? super List<Integer>> continuation) {
    // Returns one templateId per row with no ORDER BY. Duplicates are kept and the order is
    // whatever SQLite produces.
    final String _sql = "SELECT Project.templateId FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Pre-sized from the row count, so the result is an empty list for an empty table.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            final Integer _tmp;
            // Column index 0 is used directly because the query selects a single column. A stored
            // NULL would become a null element, although the adapters always write an integer
            // here.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _item = _tmp;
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
  public Object getAllProjectsAsc(final Continuation<? super List<Project>> continuation) {
    // Same row mapping as getAllProjects, but oldest first by creatTime.
    final String _sql = "SELECT * FROM Project order by creatTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Project>>() {
      @Override
      public List<Project> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabId");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfOriginTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originTemplateJson");
          final int _cursorIndexOfVdTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vdTemplateJson");
          final int _cursorIndexOfRatioType = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioType");
          final int _cursorIndexOfHistoryListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "historyListPath");
          final int _cursorIndexOfRedoListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "redoListPath");
          final int _cursorIndexOfIsFirstCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstCreated");
          // Each row of the cursor becomes one Project in the list. The list order is the
          // ascending creatTime order from the SQL.
          final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Project _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(_cursorIndexOfTabId);
            final long _tmpCreatTime;
            _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpOriginTemplateJson;
            if (_cursor.isNull(_cursorIndexOfOriginTemplateJson)) {
              _tmpOriginTemplateJson = null;
            } else {
              _tmpOriginTemplateJson = _cursor.getString(_cursorIndexOfOriginTemplateJson);
            }
            final String _tmpVdTemplateJson;
            if (_cursor.isNull(_cursorIndexOfVdTemplateJson)) {
              _tmpVdTemplateJson = null;
            } else {
              _tmpVdTemplateJson = _cursor.getString(_cursorIndexOfVdTemplateJson);
            }
            final int _tmpRatioType;
            _tmpRatioType = _cursor.getInt(_cursorIndexOfRatioType);
            final String _tmpHistoryListPath;
            if (_cursor.isNull(_cursorIndexOfHistoryListPath)) {
              _tmpHistoryListPath = null;
            } else {
              _tmpHistoryListPath = _cursor.getString(_cursorIndexOfHistoryListPath);
            }
            final String _tmpRedoListPath;
            if (_cursor.isNull(_cursorIndexOfRedoListPath)) {
              _tmpRedoListPath = null;
            } else {
              _tmpRedoListPath = _cursor.getString(_cursorIndexOfRedoListPath);
            }
            final boolean _tmpIsFirstCreated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirstCreated);
            _tmpIsFirstCreated = _tmp != 0;
            _item = new Project(_tmpId,_tmpTemplateId,_tmpTabId,_tmpCreatTime,_tmpDate,_tmpOriginTemplateJson,_tmpVdTemplateJson,_tmpRatioType,_tmpHistoryListPath,_tmpRedoListPath,_tmpIsFirstCreated);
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
  public Object getProjectCount(final Continuation<? super Integer> continuation) {
    // count(*) always produces exactly one row and is never NULL. For an empty table the result is
    // 0.
    final String _sql = "SELECT count(*) FROM Project";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branches only run if the cursor has no row or the cell is NULL. Neither
          // happens for count(*), so callers get the row count.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
  public Object getProject(final String id, final Continuation<? super Project> continuation) {
    // Fetches the single Project with the given id, or null if none matches.
    final String _sql = "SELECT * FROM Project where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound on the caller's thread when the method is called, before the work is handed
    // to Room. A null id binds NULL, which matches nothing, so the result is null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Project>() {
      @Override
      public Project call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabId");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfOriginTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originTemplateJson");
          final int _cursorIndexOfVdTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vdTemplateJson");
          final int _cursorIndexOfRatioType = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioType");
          final int _cursorIndexOfHistoryListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "historyListPath");
          final int _cursorIndexOfRedoListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "redoListPath");
          final int _cursorIndexOfIsFirstCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstCreated");
          final Project _result;
          // Only the first row is read. When no row matches, moveToFirst is false and the method
          // returns null rather than throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(_cursorIndexOfTabId);
            final long _tmpCreatTime;
            _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpOriginTemplateJson;
            if (_cursor.isNull(_cursorIndexOfOriginTemplateJson)) {
              _tmpOriginTemplateJson = null;
            } else {
              _tmpOriginTemplateJson = _cursor.getString(_cursorIndexOfOriginTemplateJson);
            }
            final String _tmpVdTemplateJson;
            if (_cursor.isNull(_cursorIndexOfVdTemplateJson)) {
              _tmpVdTemplateJson = null;
            } else {
              _tmpVdTemplateJson = _cursor.getString(_cursorIndexOfVdTemplateJson);
            }
            final int _tmpRatioType;
            _tmpRatioType = _cursor.getInt(_cursorIndexOfRatioType);
            final String _tmpHistoryListPath;
            if (_cursor.isNull(_cursorIndexOfHistoryListPath)) {
              _tmpHistoryListPath = null;
            } else {
              _tmpHistoryListPath = _cursor.getString(_cursorIndexOfHistoryListPath);
            }
            final String _tmpRedoListPath;
            if (_cursor.isNull(_cursorIndexOfRedoListPath)) {
              _tmpRedoListPath = null;
            } else {
              _tmpRedoListPath = _cursor.getString(_cursorIndexOfRedoListPath);
            }
            final boolean _tmpIsFirstCreated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirstCreated);
            _tmpIsFirstCreated = _tmp != 0;
            // Built with the same column-to-field mapping as the list queries.
            _result = new Project(_tmpId,_tmpTemplateId,_tmpTabId,_tmpCreatTime,_tmpDate,_tmpOriginTemplateJson,_tmpVdTemplateJson,_tmpRatioType,_tmpHistoryListPath,_tmpRedoListPath,_tmpIsFirstCreated);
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
  public Object queryProjectFromID(final String id, final Continuation<? super Project> continuation) {
    // Runs the same lookup as getProject; the SQL differs only by a space. It returns the first
    // row whose id matches, or null.
    final String _sql = "SELECT * FROM Project where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Project>() {
      @Override
      public Project call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tabId");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfOriginTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originTemplateJson");
          final int _cursorIndexOfVdTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "vdTemplateJson");
          final int _cursorIndexOfRatioType = CursorUtil.getColumnIndexOrThrow(_cursor, "ratioType");
          final int _cursorIndexOfHistoryListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "historyListPath");
          final int _cursorIndexOfRedoListPath = CursorUtil.getColumnIndexOrThrow(_cursor, "redoListPath");
          final int _cursorIndexOfIsFirstCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirstCreated");
          final Project _result;
          // As in getProject, any rows after the first are ignored, and a missing id yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTabId;
            _tmpTabId = _cursor.getInt(_cursorIndexOfTabId);
            final long _tmpCreatTime;
            _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            final String _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getString(_cursorIndexOfDate);
            }
            final String _tmpOriginTemplateJson;
            if (_cursor.isNull(_cursorIndexOfOriginTemplateJson)) {
              _tmpOriginTemplateJson = null;
            } else {
              _tmpOriginTemplateJson = _cursor.getString(_cursorIndexOfOriginTemplateJson);
            }
            final String _tmpVdTemplateJson;
            if (_cursor.isNull(_cursorIndexOfVdTemplateJson)) {
              _tmpVdTemplateJson = null;
            } else {
              _tmpVdTemplateJson = _cursor.getString(_cursorIndexOfVdTemplateJson);
            }
            final int _tmpRatioType;
            _tmpRatioType = _cursor.getInt(_cursorIndexOfRatioType);
            final String _tmpHistoryListPath;
            if (_cursor.isNull(_cursorIndexOfHistoryListPath)) {
              _tmpHistoryListPath = null;
            } else {
              _tmpHistoryListPath = _cursor.getString(_cursorIndexOfHistoryListPath);
            }
            final String _tmpRedoListPath;
            if (_cursor.isNull(_cursorIndexOfRedoListPath)) {
              _tmpRedoListPath = null;
            } else {
              _tmpRedoListPath = _cursor.getString(_cursorIndexOfRedoListPath);
            }
            final boolean _tmpIsFirstCreated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFirstCreated);
            _tmpIsFirstCreated = _tmp != 0;
            _result = new Project(_tmpId,_tmpTemplateId,_tmpTabId,_tmpCreatTime,_tmpDate,_tmpOriginTemplateJson,_tmpVdTemplateJson,_tmpRatioType,_tmpHistoryListPath,_tmpRedoListPath,_tmpIsFirstCreated);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the statement returns the pooled query only after
          // its results are no longer in use.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
