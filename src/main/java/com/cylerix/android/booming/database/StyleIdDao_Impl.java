/*
 * Reads and writes the style tables through Room. Every suspending method wraps its work in a
 * Callable that CoroutinesRoom.execute runs off the caller's thread. Writes use the insertion
 * adapters and the shared delete statement built once in the constructor, and each runs in its own
 * transaction. The three DownloadStyle readers work in two passes: they collect each row's url
 * into an ArrayMap, fill that map's lists from a join done by a private fetch helper, and then
 * rewind the cursor to pair each row with its list. StyleId readers decode music_id_list through
 * the shared IntListConverter.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for StyleId, DownloadStyle and ResAndStyleIdCrossRef, plus the DownLoadRes rows of
 * style resources. StyleIdtWithRes and StyleIdtWithUrl pair one DownloadStyle row with the DownLoadRes
 * rows linked to its url through ResAndStyleIdCrossRef (url -> gcsUrl), as TemplateWithRes does for
 * DownloadTemplate through TemplateUrlAndResCrossRef.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StyleIdDao_Impl implements StyleIdDao {
  // The database that every statement and transaction here runs on; all four adapters and the
  // shared delete statement are tied to it.
  private final RoomDatabase __db;

  // Compiles the DownloadStyle INSERT once and reuses it; only the blocking insertDownloadStyle
  // writes through it.
  private final EntityInsertionAdapter<DownloadStyle> __insertionAdapterOfDownloadStyle;

  private final EntityInsertionAdapter<StyleId> __insertionAdapterOfStyleId;

  // Turns the List<Integer> in StyleId.music_id_list into the text stored in the column, and back
  // again. It is used on the write path (listToString) and by every StyleId reader
  // (getListFromString).
  private final IntListConverter __intListConverter = new IntListConverter();

  // Writes the url to gcsUrl link rows that the two fetch helpers join on to find a style's
  // resources.
  private final EntityInsertionAdapter<ResAndStyleIdCrossRef> __insertionAdapterOfResAndStyleIdCrossRef;

  // Writes DownLoadRes rows for style resources; the join in the fetch helpers reads them back by
  // gcsUrl.
  private final EntityInsertionAdapter<DownLoadRes> __insertionAdapterOfDownLoadRes;

  // Reused DELETE statement. It must be acquired before each use and released afterwards, as
  // deleteAllStyle does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStyle;

  public StyleIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadStyle = new EntityInsertionAdapter<DownloadStyle>(__db) {
      @Override
      public String createQuery() {
        // A DownloadStyle row that collides on a unique key is replaced rather than failing the
        // insert.
        return "INSERT OR REPLACE INTO `DownloadStyle` (`url`,`localPath`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadStyle value) {
        // Index 1 is url and index 2 is localPath, matching the column list above; a null field is
        // stored as NULL.
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalPath());
        }
      }
    };
    // The StyleId table is keyed by id, so REPLACE overwrites the row with the same id.
    this.__insertionAdapterOfStyleId = new EntityInsertionAdapter<StyleId>(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders take the values in this column order, and bind below must keep
        // exactly this order.
        return "INSERT OR REPLACE INTO `StyleId` (`id`,`file`,`name`,`cover`,`music_id_list`,`free`,`sort`,`status`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StyleId value) {
        // id, free, sort, status and update_time are primitives, so they are bound with bindLong
        // and need no null check.
        stmt.bindLong(1, value.getId());
        if (value.getFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFile());
        }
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
        // The list is turned into text first; if the converter yields null, the column stores
        // NULL.
        final String _tmp = __intListConverter.listToString(value.getMusic_id_list());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getFree());
        stmt.bindLong(7, value.getSort());
        stmt.bindLong(8, value.getStatus());
        stmt.bindLong(9, value.getUpdate_time());
      }
    };
    this.__insertionAdapterOfResAndStyleIdCrossRef = new EntityInsertionAdapter<ResAndStyleIdCrossRef>(__db) {
      @Override
      public String createQuery() {
        // Each row links one style url to one resource gcsUrl; a style with three resources needs
        // three rows.
        return "INSERT OR REPLACE INTO `ResAndStyleIdCrossRef` (`url`,`gcsUrl`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResAndStyleIdCrossRef value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getGcsUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGcsUrl());
        }
      }
    };
    this.__insertionAdapterOfDownLoadRes = new EntityInsertionAdapter<DownLoadRes>(__db) {
      @Override
      public String createQuery() {
        // type is written as an integer column.
        return "INSERT OR REPLACE INTO `DownLoadRes` (`gcsUrl`,`localPath`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownLoadRes value) {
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
        // type is a nullable Integer, so a null check comes first; a set value is widened to long
        // by bindLong.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType());
        }
      }
    };
    this.__preparedStmtOfDeleteAllStyle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every StyleId row; DownloadStyle, ResAndStyleIdCrossRef and DownLoadRes rows
        // stay as they are.
        final String _query = "delete from StyleId";
        return _query;
      }
    };
  }

  @Override
  public void insertDownloadStyle(final DownloadStyle downloadStyle) {
    // This method blocks rather than suspends; Room's check rejects it when it is called from
    // inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The row is committed only if setTransactionSuccessful is reached; an exception from insert
    // skips it and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadStyle.insert(downloadStyle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertStyleId(final StyleId styleId, final Continuation<? super Unit> $completion) {
    // The true flag runs the callable on Room's transaction executor, where it opens its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfStyleId.insert(styleId);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertStyleId(final List<StyleId> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction; an empty list commits nothing, and a failure
          // leaves none of the rows written.
          __insertionAdapterOfStyleId.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertResAndStyleIdCrossRef(final List<ResAndStyleIdCrossRef> resAndStyleIdCrossRefs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All link rows commit together, so the join never sees only some of a batch.
          __insertionAdapterOfResAndStyleIdCrossRef.insert(resAndStyleIdCrossRefs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertResAndStyleIdCrossRef(final ResAndStyleIdCrossRef resAndStyleIdCrossRefs, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Single-row overload; it shares the adapter and the transaction pattern of the list
          // version above.
          __insertionAdapterOfResAndStyleIdCrossRef.insert(resAndStyleIdCrossRefs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertStyleRes(final List<DownLoadRes> list, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // These DownLoadRes rows are the ones styleWithRes and getStyleIdWithUrl attach to a
          // style through the link table.
          __insertionAdapterOfDownLoadRes.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllStyle(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released after it in the finally
        // block, so it returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStyle.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllStyle.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object styleWithRes(final Continuation<? super List<StyleIdtWithRes>> $completion) {
    // Every DownloadStyle row; each becomes one StyleIdtWithRes, even when no resources are linked
    // to it.
    final String _sql = "select * from DownloadStyle";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true flag and the transaction opened below keep the parent query and the relation query
    // inside one transaction, so the lists match the rows read.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<StyleIdtWithRes>>() {
      @Override
      public List<StyleIdtWithRes> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // getColumnIndexOrThrow fails fast if the table no longer has the column, instead of
            // reading a wrong index.
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            // url to resource list. ArrayMap keeps keys unique, so rows with urls a, a and b give
            // two keys and a relation query with two placeholders.
            final ArrayMap<String, ArrayList<DownLoadRes>> _collectionResList = new ArrayMap<String, ArrayList<DownLoadRes>>();
            while (_cursor.moveToNext()) {
              // First pass: url is read without a null check, so a NULL url becomes a null key
              // with its own list.
              final String _tmpKey = _cursor.getString(_cursorIndexOfUrl);
              ArrayList<DownLoadRes> _tmpResListCollection = _collectionResList.get(_tmpKey);
              if (_tmpResListCollection == null) {
                _tmpResListCollection = new ArrayList<DownLoadRes>();
                _collectionResList.put(_tmpKey, _tmpResListCollection);
              }
            }
            // Rewinds to before the first row. Without it, the second loop would start past the
            // last row and return an empty result.
            _cursor.moveToPosition(-1);
            // Fills each list in the map in place; nothing is returned.
            __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_collectionResList);
            final List<StyleIdtWithRes> _result = new ArrayList<StyleIdtWithRes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final StyleIdtWithRes _item;
              final DownloadStyle _tmpDownloadStyle;
              // A DownloadStyle is built unless both columns are NULL; if only one is NULL, the
              // object is still built with that field null.
              if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLocalPath))) {
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                  _tmpLocalPath = null;
                } else {
                  _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                }
                _tmpDownloadStyle = new DownloadStyle(_tmpUrl,_tmpLocalPath);
              } else {
                _tmpDownloadStyle = null;
              }
              ArrayList<DownLoadRes> _tmpResListCollection_1 = null;
              // Rows with the same url get the same list instance from the map, not a copy.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUrl);
              _tmpResListCollection_1 = _collectionResList.get(_tmpKey_1);
              // Fallback only; the first pass has already put every url key into the map.
              if (_tmpResListCollection_1 == null) {
                _tmpResListCollection_1 = new ArrayList<DownLoadRes>();
              }
              _item = new StyleIdtWithRes(_tmpDownloadStyle,_tmpResListCollection_1);
              _result.add(_item);
            }
            // Marks the read transaction complete; endTransaction in the outer finally block
            // closes it after the cursor is closed.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getStyleIdWithUrl(final String file, final Continuation<? super List<StyleIdtWithRes>> $completion) {
    // Substring match: a file of "abc" matches urls "x/abc.zip" and "abc". Any % or _ in the
    // argument act as wildcards. A null file makes the pattern NULL, so no row matches and the
    // list is empty.
    final String _sql = "select * from DownloadStyle WHERE url like '%'||?||'%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (file == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Same two-pass read inside one transaction as styleWithRes, limited to the urls that match.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<StyleIdtWithRes>>() {
      @Override
      public List<StyleIdtWithRes> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            final ArrayMap<String, ArrayList<DownLoadRes>> _collectionResList = new ArrayMap<String, ArrayList<DownLoadRes>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfUrl);
              ArrayList<DownLoadRes> _tmpResListCollection = _collectionResList.get(_tmpKey);
              if (_tmpResListCollection == null) {
                _tmpResListCollection = new ArrayList<DownLoadRes>();
                _collectionResList.put(_tmpKey, _tmpResListCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // Only the urls that matched the LIKE pattern are bound into the relation query.
            __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_collectionResList);
            final List<StyleIdtWithRes> _result = new ArrayList<StyleIdtWithRes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final StyleIdtWithRes _item;
              final DownloadStyle _tmpDownloadStyle;
              if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLocalPath))) {
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                  _tmpLocalPath = null;
                } else {
                  _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                }
                _tmpDownloadStyle = new DownloadStyle(_tmpUrl,_tmpLocalPath);
              } else {
                _tmpDownloadStyle = null;
              }
              ArrayList<DownLoadRes> _tmpResListCollection_1 = null;
              // Rows with the same url share one resource list instance.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUrl);
              _tmpResListCollection_1 = _collectionResList.get(_tmpKey_1);
              if (_tmpResListCollection_1 == null) {
                _tmpResListCollection_1 = new ArrayList<DownLoadRes>();
              }
              _item = new StyleIdtWithRes(_tmpDownloadStyle,_tmpResListCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getStyleIdOnlyUrl(final String url, final Continuation<? super List<StyleIdtWithUrl>> $completion) {
    // Same LIKE matching as getStyleIdWithUrl, but each style is paired only with the gcsUrl
    // strings of its resources, not with full DownLoadRes rows.
    final String _sql = "select * from DownloadStyle WHERE url like '%'||?||'%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<StyleIdtWithUrl>>() {
      @Override
      public List<StyleIdtWithUrl> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            // url to gcsUrl strings; it is filled by the String variant of the fetch helper.
            final ArrayMap<String, ArrayList<String>> _collectionResList = new ArrayMap<String, ArrayList<String>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfUrl);
              ArrayList<String> _tmpResListCollection = _collectionResList.get(_tmpKey);
              if (_tmpResListCollection == null) {
                _tmpResListCollection = new ArrayList<String>();
                _collectionResList.put(_tmpKey, _tmpResListCollection);
              }
            }
            _cursor.moveToPosition(-1);
            // This fetch selects only gcsUrl, so no DownLoadRes objects are built.
            __fetchRelationshipDownLoadResAsjavaLangString(_collectionResList);
            final List<StyleIdtWithUrl> _result = new ArrayList<StyleIdtWithUrl>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final StyleIdtWithUrl _item;
              final DownloadStyle _tmpDownloadStyle;
              if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLocalPath))) {
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                  _tmpUrl = null;
                } else {
                  _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpLocalPath;
                if (_cursor.isNull(_cursorIndexOfLocalPath)) {
                  _tmpLocalPath = null;
                } else {
                  _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
                }
                _tmpDownloadStyle = new DownloadStyle(_tmpUrl,_tmpLocalPath);
              } else {
                _tmpDownloadStyle = null;
              }
              ArrayList<String> _tmpResListCollection_1 = null;
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUrl);
              _tmpResListCollection_1 = _collectionResList.get(_tmpKey_1);
              if (_tmpResListCollection_1 == null) {
                _tmpResListCollection_1 = new ArrayList<String>();
              }
              _item = new StyleIdtWithUrl(_tmpDownloadStyle,_tmpResListCollection_1);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllStyleId(final Continuation<? super List<StyleId>> $completion) {
    // Every StyleId row, highest sort first: sorts 3, 7 and 5 come back as 7, 5, 3. Rows with
    // equal sort come back in no defined order.
    final String _sql = "select * from StyleId order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Plain read: the false flag means no transaction, and the query is cancelled through the
    // signal if the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StyleId>>() {
      @Override
      public List<StyleId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final List<StyleId> _result = new ArrayList<StyleId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StyleId _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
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
            final List<Integer> _tmpMusic_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            // The stored text, or null when the column is NULL, goes to the converter, which
            // builds the list.
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp);
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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

  @Override
  public Object getAllStyleIdAlive(final Continuation<? super List<StyleId>> $completion) {
    // Same mapping as getAllStyleId, but only rows whose status is 0 are returned, still highest
    // sort first.
    final String _sql = "select * from StyleId where status=0 order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StyleId>>() {
      @Override
      public List<StyleId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final List<StyleId> _result = new ArrayList<StyleId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StyleId _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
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
            final List<Integer> _tmpMusic_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp);
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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

  @Override
  public Object getStyleById(final int id, final Continuation<? super StyleId> $completion) {
    // Returns the matching row, or null when no row has this id.
    final String _sql = "select * from StyleId WHERE id=? order by sort desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StyleId>() {
      @Override
      public StyleId call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final StyleId _result;
          // moveToFirst is false on an empty cursor, which leads to the null result.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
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
            final List<Integer> _tmpMusic_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp);
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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
  public Object getStyleByIdAlive(final int id, final Continuation<? super StyleId> $completion) {
    // A row with this id but a status other than 0 also gives null, the same as a missing id.
    final String _sql = "select * from StyleId WHERE id=? and status=0 order by sort desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StyleId>() {
      @Override
      public StyleId call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final StyleId _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFile;
            if (_cursor.isNull(_cursorIndexOfFile)) {
              _tmpFile = null;
            } else {
              _tmpFile = _cursor.getString(_cursorIndexOfFile);
            }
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
            final List<Integer> _tmpMusic_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp);
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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
  public Object getAllStyleIdsUrl(final Continuation<? super List<String>> $completion) {
    // The file column of rows with status 0; a NULL file appears in the list as a null element.
    final String _sql = "select file from StyleId where status=0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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

  @Override
  public Object getAllStyleIds(final Continuation<? super List<Integer>> $completion) {
    // Ids of rows with status 0, in no defined order, since the query has no ORDER BY.
    final String _sql = "select id from StyleId where status=0 ";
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
    }, $completion);
  }

  @Override
  public Object getDownloadResList(final Continuation<? super List<String>> $completion) {
    // Keeps gcsUrl values longer than 10 characters: a 10-character value is dropped and an
    // 11-character one kept. A NULL gcsUrl gives a NULL length, fails the comparison and is
    // dropped.
    final String _sql = "select gcsUrl from DownLoadRes where length(gcsUrl )>10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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

  @Override
  public Object getStyleCount(final Continuation<? super Integer> $completion) {
    // count(*) without GROUP BY returns exactly one row, so the result is the count of rows with
    // status 0, or 0 when there are none.
    final String _sql = "select count(*) from StyleId where status=0";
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
  public Object getStyleGcsUrl(final int id, final Continuation<? super String> $completion) {
    // Returns the first matching gcsUrl, or null; with no ORDER BY, which row comes first is not
    // defined.
    final String _sql = "select gcsUrl from ResAndStyleIdCrossRef where url=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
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
  public Object resAndStyleIdCrossRef(final Continuation<? super List<ResAndStyleIdCrossRef>> $completion) {
    // Every link row, unfiltered, each mapped to a new ResAndStyleIdCrossRef.
    final String _sql = "select * from ResAndStyleIdCrossRef";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ResAndStyleIdCrossRef>>() {
      @Override
      public List<ResAndStyleIdCrossRef> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfGcsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gcsUrl");
          final List<ResAndStyleIdCrossRef> _result = new ArrayList<ResAndStyleIdCrossRef>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ResAndStyleIdCrossRef _item;
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpGcsUrl;
            if (_cursor.isNull(_cursorIndexOfGcsUrl)) {
              _tmpGcsUrl = null;
            } else {
              _tmpGcsUrl = _cursor.getString(_cursorIndexOfGcsUrl);
            }
            _item = new ResAndStyleIdCrossRef(_tmpUrl,_tmpGcsUrl);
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

  @Override
  public Object getStyleLocalPath(final String file, final Continuation<? super String> $completion) {
    // Exact match, unlike the LIKE readers. A null file never matches, and a NULL localPath also
    // gives null.
    final String _sql = "select localPath from DownloadStyle where url=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (file == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, file);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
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

  // Fills each list in _map with the DownLoadRes rows linked to its url key through
  // ResAndStyleIdCrossRef. The lists are changed in place, and the caller reads them after this
  // returns.
  private void __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(final ArrayMap<String, ArrayList<DownLoadRes>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means the parent cursor had no rows, so no query is run.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Splits an oversized key set into chunks that fit the bind-parameter limit: 2500 keys with
      // a limit of 999 run as 999, 999 and then 502. Each chunk holds the same list objects as
      // _map, so rows added in the recursive calls land in the caller's lists.
      ArrayMap<String, ArrayList<DownLoadRes>> _tmpInnerMap = new ArrayMap<String, ArrayList<DownLoadRes>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a chunk is full it is queried, and a fresh map starts the next chunk.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DownLoadRes>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the partial last chunk, such as the 502 keys left in the example above.
      if(_tmpIndex > 0) {
        __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_tmpInnerMap);
      }
      // Returns here so the full key set is never bound as one oversized statement.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Inner join: a link row whose gcsUrl has no DownLoadRes row adds nothing to the list.
    _stringBuilder.append("SELECT `DownLoadRes`.`gcsUrl` AS `gcsUrl`,`DownLoadRes`.`localPath` AS `localPath`,`DownLoadRes`.`type` AS `type`,_junction.`url` FROM `ResAndStyleIdCrossRef` AS _junction INNER JOIN `DownLoadRes` ON (_junction.`gcsUrl` = `DownLoadRes`.`gcsUrl`) WHERE _junction.`url` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one placeholder per key; three keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set order. A null key is bound as NULL, which IN never matches, so a NULL
    // url keeps an empty list.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The fourth selected column, after gcsUrl, localPath and type.
      final int _itemKeyIndex = 3; // _junction.url
      final int _cursorIndexOfGcsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gcsUrl");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        // Result rows whose url is not a key in this map are skipped.
        ArrayList<DownLoadRes> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DownLoadRes _item_1;
          final String _tmpGcsUrl;
          if (_cursor.isNull(_cursorIndexOfGcsUrl)) {
            _tmpGcsUrl = null;
          } else {
            _tmpGcsUrl = _cursor.getString(_cursorIndexOfGcsUrl);
          }
          final String _tmpLocalPath;
          if (_cursor.isNull(_cursorIndexOfLocalPath)) {
            _tmpLocalPath = null;
          } else {
            _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
          }
          final Integer _tmpType;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getInt(_cursorIndexOfType);
          }
          _item_1 = new DownLoadRes(_tmpGcsUrl,_tmpLocalPath,_tmpType);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even if reading a row throws.
      _cursor.close();
    }
  }

  // The String variant: same empty check, chunking and binding, but it selects only gcsUrl, so
  // each list collects plain strings.
  private void __fetchRelationshipDownLoadResAsjavaLangString(final ArrayMap<String, ArrayList<String>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<String>> _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipDownLoadResAsjavaLangString(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipDownLoadResAsjavaLangString(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `DownLoadRes`.`gcsUrl` AS `gcsUrl`,_junction.`url` FROM `ResAndStyleIdCrossRef` AS _junction INNER JOIN `DownLoadRes` ON (_junction.`gcsUrl` = `DownLoadRes`.`gcsUrl`) WHERE _junction.`url` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Column 0 is gcsUrl and column 1 is the link table's url used as the key.
      final int _itemKeyIndex = 1; // _junction.url
      while(_cursor.moveToNext()) {
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        ArrayList<String> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final String _item_1;
          if (_cursor.isNull(0)) {
            _item_1 = null;
          } else {
            _item_1 = _cursor.getString(0);
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list, so no converter instance has to be supplied from outside; the
  // IntListConverter field is created here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
