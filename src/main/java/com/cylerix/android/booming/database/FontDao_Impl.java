/*
 * Runs the font and download-record SQL for a RoomDatabase through adapters and shared statements
 * that the constructor builds once and that every call on the instance reuses. Each public method
 * hands a Callable to CoroutinesRoom.execute, which runs it and delivers the result through the
 * Continuation. Writes pass true as the transaction flag and also open their own
 * begin/setTransactionSuccessful/endTransaction block, so a throw before the success mark rolls
 * the change back. Reads bind their arguments before execute, open a cursor inside the Callable,
 * and map columns by name into FontData, String or Integer, closing the cursor and releasing the
 * query in finally.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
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
 * Data access for FontData and FontType, plus the DownLoadRes rows of downloaded fonts. Every insert
 * uses REPLACE; updateFontPath and updateFontName are partial updates of one FontData row by id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FontDao_Impl implements FontDao {
  // Every adapter, shared statement and query in this class runs against this database, and every
  // transaction begins and ends on it.
  private final RoomDatabase __db;

  // The bind positions below must follow the column order in createQuery: 1 is id and 11 is
  // localPath, eleven in all.
  private final EntityInsertionAdapter<FontData> __insertionAdapterOfFontData;

  // Stores the link from a download URL to its local file, which checkDownloadFont reads back.
  private final EntityInsertionAdapter<DownLoadRes> __insertionAdapterOfDownLoadRes;

  private final EntityInsertionAdapter<FontType> __insertionAdapterOfFontType;

  // Writes only id and localPath of the FontData row whose id matches the UpdateFontPath, leaving
  // the other nine columns as they are.
  private final EntityDeletionOrUpdateAdapter<UpdateFontPath> __updateAdapterOfUpdateFontPathAsFontData;

  // Same as the path adapter, but writes fileName instead of localPath.
  private final EntityDeletionOrUpdateAdapter<UpdateFontFileName> __updateAdapterOfUpdateFontFileNameAsFontData;

  // A SharedSQLiteStatement keeps one compiled statement for reuse, so each acquire must be
  // matched by a release, as deleteAllFonts does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFonts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTypes;

  // Only builds the adapters and statements; no SQL runs here, so construction does not touch
  // table contents.
  public FontDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFontData = new EntityInsertionAdapter<FontData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FontData` (`id`,`name`,`type_id`,`cover`,`file`,`free`,`sort`,`status`,`update_time`,`fileName`,`localPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontData value) {
        // Position 1 is id. It is bound as a long, and the read methods read it back with getInt
        // into an int.
        stmt.bindLong(1, value.getId());
        // A null string property is bound with bindNull and never passed to bindString, so the
        // column stores SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // Primitive int properties need no null check. For example, a type_id of 3 binds as 3L at
        // position 3.
        stmt.bindLong(3, value.getType_id());
        if (value.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover());
        }
        if (value.getFile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile());
        }
        stmt.bindLong(6, value.getFree());
        stmt.bindLong(7, value.getSort());
        stmt.bindLong(8, value.getStatus());
        // update_time is a long and binds at full width; getAllFont and the other reads read it
        // back with getLong.
        stmt.bindLong(9, value.getUpdate_time());
        if (value.getFileName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFileName());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalPath());
        }
      }
    };
    // The adapter for DownLoadRes binds three values, all of which may be null.
    this.__insertionAdapterOfDownLoadRes = new EntityInsertionAdapter<DownLoadRes>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DownLoadRes` (`gcsUrl`,`localPath`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownLoadRes value) {
        // A null gcsUrl is stored as NULL, and such a row can never be found by checkDownloadFont,
        // since gcsUrl = ? never matches NULL.
        if (value.getGcsUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGcsUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalPath());
        }
        // getType() is compared with null, so it returns a boxed number: null becomes SQL NULL,
        // and any other value is unboxed into bindLong.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType());
        }
      }
    };
    // FontType rows have four columns, and only name is nullable.
    this.__insertionAdapterOfFontType = new EntityInsertionAdapter<FontType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FontType` (`id`,`name`,`sort`,`update_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FontType value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getSort());
        stmt.bindLong(4, value.getUpdate_time());
      }
    };
    // Partial updates: only localPath (or fileName) changes; id is written back to itself.
    this.__updateAdapterOfUpdateFontPathAsFontData = new EntityDeletionOrUpdateAdapter<UpdateFontPath>(__db) {
      @Override
      public String createQuery() {
        // The id is written onto itself, so the SET leaves the key unchanged and only the second
        // column really changes. With OR ABORT, a constraint conflict aborts this statement and
        // makes handle throw.
        return "UPDATE OR ABORT `FontData` SET `id` = ?,`localPath` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateFontPath value) {
        stmt.bindLong(1, value.getId());
        if (value.getLocalPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalPath());
        }
        // Position 3 feeds the WHERE clause and repeats the same id as position 1. If no row has
        // that id, zero rows change and no error is raised.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__updateAdapterOfUpdateFontFileNameAsFontData = new EntityDeletionOrUpdateAdapter<UpdateFontFileName>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `FontData` SET `id` = ?,`fileName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateFontFileName value) {
        // Mirrors the localPath adapter: position 1 and position 3 both take the id, and only
        // fileName at position 2 differs.
        stmt.bindLong(1, value.getId());
        if (value.getFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileName());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllFonts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every FontData row. DownLoadRes rows are not touched,
        // so checkDownloadFont can still return paths after this runs.
        final String _query = "DELETE FROM FontData";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears only FontType. Any type_id values in FontData are left as they were by this
        // statement.
        final String _query = "DELETE FROM FontType";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction, and an empty list commits with nothing written.
  // Rows are inserted in list order, so if two entries collide on a unique column, the later one
  // replaces the earlier.
  @Override
  public Object insertFonts(final List<FontData> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the list commit as a whole: if any row fails, the rows
        // already inserted are rolled back too.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFontData.insert(list);
          // Marks success only after the insert returns. If the insert throws, this is skipped,
          // and endTransaction in finally rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Records one downloaded file. A later call with the same gcsUrl overwrites the path only if
  // gcsUrl is a unique column in the table definition.
  @Override
  public Object insertDownloadFont(final DownLoadRes downLoadRes, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownLoadRes.insert(downLoadRes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Like insertFonts, but for FontType rows: the whole list goes into one transaction with the
  // same rollback on failure.
  @Override
  public Object insertFontTypes(final List<FontType> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFontType.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The count of changed rows that handle returns is dropped, so the caller cannot tell whether a
  // row with that id existed.
  @Override
  public Object updateFontPath(final UpdateFontPath updateFontPath, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the single UpdateFontPath and runs the UPDATE once.
          __updateAdapterOfUpdateFontPathAsFontData.handle(updateFontPath);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets fileName on the row with the matching id. As with updateFontPath, no error is reported
  // when zero rows match.
  @Override
  public Object updateFontName(final UpdateFontFileName updateFontFileName, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the single UpdateFontFileName and runs the UPDATE once.
          __updateAdapterOfUpdateFontFileNameAsFontData.handle(updateFontFileName);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the FontData table inside a transaction and returns Unit when done.
  @Override
  public Object deleteAllFonts(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in finally only
        // after endTransaction, so the shared statement is freed even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFonts.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of deleted rows, which this method does not
          // use.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllFonts.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empties FontType the same way deleteAllFonts empties FontData, with the same
  // acquire-before-begin and release-in-finally order.
  @Override
  public Object deleteAllTypes(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTypes.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTypes.release(_stmt);
        }
      }
    }, $completion);
  }

  // There is no ORDER BY, so row order is whatever SQLite returns. An empty table yields an empty
  // list, never null.
  @Override
  public Object getAllFont(final Continuation<? super List<FontData>> $completion) {
    final String _sql = "SELECT * FROM FontData";
    // The second argument is the number of bind arguments, 0 here, since the SQL has no
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means the read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FontData>>() {
      @Override
      public List<FontData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is absent, so a table without, say, localPath fails here before any
          // row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          // The cursor's row count sets the list's initial capacity, so the list does not grow
          // while rows are added.
          final List<FontData> _result = new ArrayList<FontData>(_cursor.getCount());
          // A new cursor sits before the first row, so the first moveToNext lands on row 0 and the
          // loop ends after the last row.
          while(_cursor.moveToNext()) {
            final FontData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            // The string columns are checked with isNull first, so a stored NULL maps to a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpType_id;
            // Integer columns are read with getInt and no null check.
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            // Arguments go in the same order as the columns: id, name, type_id, cover, file, free,
            // sort, status, update_time, fileName, localPath.
            _item = new FontData(_tmpId,_tmpName,_tmpType_id,_tmpCover,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time,_tmpFileName,_tmpLocalPath);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and on exception alike. The cursor is closed first, then the query is
          // released back to its pool, so _statement must not be used after this.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the single row with the given id, or null when none exists.
  @Override
  public Object getFontDataById(final int id, final Continuation<? super FontData> $completion) {
    final String _sql = "SELECT * FROM FontData WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound now, on the calling thread, before the query runs inside the Callable.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FontData>() {
      @Override
      public FontData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final FontData _result;
          // Only the first row is mapped. If several rows matched, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _result = new FontData(_tmpId,_tmpName,_tmpType_id,_tmpCover,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time,_tmpFileName,_tmpLocalPath);
          } else {
            // No matching row gives null instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks a font up by fileName and returns the first matching row or null.
  @Override
  public Object getFontByFileName(final String fileName, final Continuation<? super FontData> $completion) {
    final String _sql = "SELECT * FROM FontData WHERE fileName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fileName is bound as NULL. Since fileName = NULL is never true in SQL, the query then
    // returns no rows and the result is null, even for rows whose fileName is NULL.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FontData>() {
      @Override
      public FontData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final FontData _result;
          // If several fonts share a fileName, the first row returned wins.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _result = new FontData(_tmpId,_tmpName,_tmpType_id,_tmpCover,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time,_tmpFileName,_tmpLocalPath);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // COUNT(*) always returns exactly one non-null row, so an empty table gives 0 and the null
  // branches do not come into play for this query.
  @Override
  public Object getFontCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM FontData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              // The count is read as an int and boxed into the Integer result.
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
    }, $completion);
  }

  @Override
  public Object checkDownloadFont(final String url, final Continuation<? super String> $completion) {
    // Null when the url was never recorded as downloaded, although the interface declares String.
    final String _sql = "SELECT localPath FROM DownLoadRes WHERE gcsUrl = ?";
    // One bind argument, for the gcsUrl placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null url is bound as NULL, which matches no row, so the result is null.
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // A stored NULL localPath also gives null, so the caller cannot tell an unrecorded url
            // from a recorded one without a path.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Column 0 is localPath, the only column selected.
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds the font whose localPath equals local, for going from a file on disk back to its
  // FontData.
  @Override
  public Object getFontData(final String local, final Continuation<? super FontData> $completion) {
    final String _sql = "SELECT * FROM FontData WHERE localPath = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in getFontByFileName, a null local binds NULL, matches nothing, and yields null.
    if (local == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, local);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FontData>() {
      @Override
      public FontData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final FontData _result;
          // When several rows share a localPath, only the first one returned is used.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpCover;
            if (_cursor.isNull(_cursorIndexOfCover)) {
              _tmpCover = null;
            } else {
              _tmpCover = _cursor.getString(_cursorIndexOfCover);
            }
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _result = new FontData(_tmpId,_tmpName,_tmpType_id,_tmpCover,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time,_tmpFileName,_tmpLocalPath);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every mapped column here is a primitive, a boxed number or a
  // String, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
