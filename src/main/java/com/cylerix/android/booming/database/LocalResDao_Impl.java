/*
 * Stores and reads LocalRes rows through Room. One insertion adapter, built in the constructor and
 * tied to the database, serves both insert methods, and each insert runs inside its own
 * transaction. The two md5 lookups bind the caller's md5 into a pooled query. Each lookup runs on
 * a background dispatcher through CoroutinesRoom.execute, and its statement is released in a
 * finally block once the cursor is read.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for LocalRes, the files already on the device keyed by localPath and looked up by md5.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalResDao_Impl implements LocalResDao {
  private final RoomDatabase __db;

  // Compiles its INSERT once and reuses it for every write; the single-row and list overloads of
  // insertLocalRes both go through it.
  private final EntityInsertionAdapter<LocalRes> __insertionAdapterOfLocalRes;

  public LocalResDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalRes = new EntityInsertionAdapter<LocalRes>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that collides on a unique key is deleted and the new one written,
        // so saving a file again at the same path with a new md5 overwrites the old row instead of
        // failing.
        return "INSERT OR REPLACE INTO `LocalRes` (`fileName`,`md5`,`localPath`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalRes value) {
        // Bind indexes 1 to 3 follow the column order in the INSERT above (fileName, md5,
        // localPath); a null field becomes SQL NULL rather than an error.
        if (value.getFileName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileName());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMd5());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalPath());
        }
      }
    };
  }

  @Override
  public Object insertLocalRes(final LocalRes localRes, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the transaction back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfLocalRes.insert(localRes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertLocalRes(final List<LocalRes> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so a failure part-way leaves none of its
          // rows saved.
          __insertionAdapterOfLocalRes.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLocalResPathByMd5(final String md5, final Continuation<? super String> $completion) {
    // When several files share an md5, LIMIT 1 returns just one of their paths, with no defined
    // order choosing which.
    final String _sql = "SELECT localPath FROM LocalRes WHERE md5 = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // The result is null both when no row has this md5 and when the matching row's localPath
          // is NULL; callers cannot tell the two apart.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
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

  @Override
  public Object getLocalResMd5NotNull(final String md5, final Continuation<? super List<String>> $completion) {
    // A null md5 binds as NULL, and md5 = NULL is never true, so the list comes back empty; rows
    // whose stored md5 is empty are never returned.
    final String _sql = "SELECT md5 FROM LocalRes WHERE md5 IS NOT NULL AND md5 <> '' AND md5 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor's row count; each row that matches adds the same md5 string
          // once, so the list length is the number of matching rows.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
