/*
 * Stores and reads the music tables through a RoomDatabase. MusicTag, MusicRes and DownLoadRes
 * rows are written by INSERT OR REPLACE adapters and read back by cursor loops that rebuild each
 * entity column by column. Two shared delete statements empty the tag and music tables. Most
 * methods take a Continuation and pass a Callable to CoroutinesRoom.execute, while the local-path
 * methods and the deletes block the caller's thread. StyleId rows are joined to their MusicRes
 * lists in two steps inside one transaction: a style query collects each row's file key, then a
 * private helper fills those lists through the StyleIdAndMusicCrossRef junction table.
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
import androidx.room.util.StringUtil;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MusicDao_Impl implements MusicDao {
  // The database that every adapter, shared statement, query and transaction in this class runs
  // against. It is set once in the constructor and never replaced.
  private final RoomDatabase __db;

  // Turns the stored music_id_list text of a StyleId row into the List<Integer> that the StyleId
  // constructor takes. Only the two styleIdtWithMusic reads use it.
  private final IntListConverter __intListConverter = new IntListConverter();

  // Writes MusicTag rows. Because of the OR REPLACE clause, a row that clashes with a stored key
  // replaces the old row instead of failing the insert.
  private final EntityInsertionAdapter<MusicTag> __insertionAdapterOfMusicTag;

  // Writes MusicRes rows with OR REPLACE. Both insertMusicList and insertMusic use it, so the list
  // insert and the single insert behave the same on a clash.
  private final EntityInsertionAdapter<MusicRes> __insertionAdapterOfMusicRes;

  // Writes DownLoadRes records for insertMusicLocalPath. A record that clashes with a stored key
  // replaces the old row instead of raising a constraint error.
  private final EntityInsertionAdapter<DownLoadRes> __insertionAdapterOfDownLoadRes;

  // Reusable compiled statement that removes every MusicTag row. Each use must acquire it and then
  // release it, so that the one compiled instance can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTag;

  // Reusable compiled statement that removes every MusicRes row. It follows the same acquire and
  // release pairing as the tag delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInitMusicList;

  // Only builds the adapters and shared statements around the given database. No SQL runs here;
  // each createQuery supplies the text that is used when the statement is first acquired.
  public MusicDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMusicTag = new EntityInsertionAdapter<MusicTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MusicTag` (`id`,`name`,`sort`,`update_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicTag value) {
        // Placeholder indexes start at 1 and follow the column order of createQuery: id, name,
        // sort, update_time. Changing the column list means renumbering these binds.
        stmt.bindLong(1, value.getId());
        // bindString needs a non-null value, so a null name is bound explicitly as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getSort());
        stmt.bindLong(4, value.getUpdate_time());
      }
    };
    this.__insertionAdapterOfMusicRes = new EntityInsertionAdapter<MusicRes>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MusicRes` (`id`,`type_id`,`name`,`file`,`free`,`sort`,`status`,`update_time`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicRes value) {
        // There are eight placeholders in column order. Only name and file can be null; the five
        // numeric fields are always bound as longs.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getType_id());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getFile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFile());
        }
        stmt.bindLong(5, value.getFree());
        stmt.bindLong(6, value.getSort());
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUpdate_time());
      }
    };
    this.__insertionAdapterOfDownLoadRes = new EntityInsertionAdapter<DownLoadRes>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DownLoadRes` (`gcsUrl`,`localPath`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownLoadRes value) {
        // Any of the three DownLoadRes fields can be null, and each one is then bound as SQL NULL
        // at its own index.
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
        // type is a boxed Integer. It is unboxed with intValue only after the null check, so a
        // missing type stores NULL instead of throwing.
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType().intValue());
        }
      }
    };
    // The delete has no WHERE clause, so it clears the whole MusicTag table.
    this.__preparedStmtOfDeleteAllTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from MusicTag";
        return _query;
      }
    };
    // This delete also has no WHERE clause and clears every MusicRes row.
    this.__preparedStmtOfDeleteInitMusicList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from MusicRes";
        return _query;
      }
    };
  }

  // Fills the caller's lists in place and returns nothing. Each map key is a junction file value,
  // and its list receives the MusicRes rows linked to that key through StyleIdAndMusicCrossRef.
  // Callers read the results back through the same list objects they put in the map.
  private void __fetchRelationshipMusicResAscomCylerixAndroidBoomingDatabaseMusicRes(
      final ArrayMap<String, ArrayList<MusicRes>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to look up, so no query runs and the map is left unchanged.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite allows at most 999 bound parameters, so large maps are fetched in chunks
    if (_map.size() > 999) {
      // Each chunk map holds the caller's own list objects, so rows fetched for a chunk land in
      // the caller's map. For example, 2100 keys run as chunks of 999, 999 and 102.
      ArrayMap<String, ArrayList<MusicRes>> _tmpInnerMap = new ArrayMap<String, ArrayList<MusicRes>>(999);
      int _tmpInnerIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpInnerIndex++;
        // A full chunk is fetched at once and a fresh map is started. The recursive call takes the
        // single-query path, because a size of exactly 999 is not above the limit.
        if (_tmpInnerIndex == 999) {
          __fetchRelationshipMusicResAscomCylerixAndroidBoomingDatabaseMusicRes(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<MusicRes>>(999);
          _tmpInnerIndex = 0;
        }
      }
      // Fetches the keys left after the last full chunk. This step is skipped when the key count
      // is an exact multiple of 999.
      if (_tmpInnerIndex > 0) {
        __fetchRelationshipMusicResAscomCylerixAndroidBoomingDatabaseMusicRes(_tmpInnerMap);
      }
      // The chunks have already covered every key. Falling through would build one query with more
      // placeholders than the limit.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `MusicRes`.`id` AS `id`,`MusicRes`.`type_id` AS `type_id`,`MusicRes`.`name` AS `name`,`MusicRes`.`file` AS `file`,`MusicRes`.`free` AS `free`,`MusicRes`.`sort` AS `sort`,`MusicRes`.`status` AS `status`,`MusicRes`.`update_time` AS `update_time`,_junction.`file` FROM `StyleIdAndMusicCrossRef` AS _junction INNER JOIN `MusicRes` ON (_junction.`id` = `MusicRes`.`id`) WHERE _junction.`file` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one comma-separated ? per key, so the IN list length and _argCount both equal the
    // key count, for example three keys give (?,?,?) and three arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set iteration order, starting at index 1. A null key is bound as NULL,
    // which an IN test never matches, so that key's list stays empty.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // the junction's `file` column is the ninth selected column
      final int _itemKeyIndex = 8;
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfFile_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      while(_cursor.moveToNext()) {
        // The junction's file value read here decides which of the caller's lists receives this
        // row.
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        ArrayList<MusicRes> _tmpRelation = _map.get(_tmpKey);
        // Rows whose key is not in the map are skipped. A MusicRes row linked to several requested
        // keys comes back once per key and is added to each matching list.
        if (_tmpRelation != null) {
          final int _tmpId = _cursor.getInt(_cursorIndexOfId);
          final int _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpFile;
          if (_cursor.isNull(_cursorIndexOfFile)) {
            _tmpFile = null;
          } else {
            _tmpFile = _cursor.getString(_cursorIndexOfFile);
          }
          final int _tmpFree = _cursor.getInt(_cursorIndexOfFree);
          final int _tmpSort = _cursor.getInt(_cursorIndexOfSort);
          final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final long _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
          if (!_cursor.isNull(_cursorIndexOfFile_1)) {
            _cursor.getString(_cursorIndexOfFile_1);
          }
          final MusicRes _item_1;
          // Every cursor row builds its own MusicRes, so two lists never hold the same entity
          // object.
          _item_1 = new MusicRes(_tmpId,_tmpType_id,_tmpName,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even when reading a row throws, so no database cursor is left open.
      _cursor.close();
    }
  }

  // Returns an empty list, so no type converter has to be supplied from outside. The int-list
  // converter is created directly as a field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Suspends until all tags are written. The true flag runs the work on Room's transaction
  // executor. If any entity fails, setTransactionSuccessful is skipped and endTransaction rolls
  // back the whole list, so no partial batch remains.
  @Override
  public Object insertMusicTag(final List<MusicTag> entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMusicTag.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllMusicTag(final Continuation<? super List<MusicTag>> continuation) {
    // Returns tags with the highest sort first; the order of tags with equal sort is left to
    // SQLite. An empty table gives an empty list, not null.
    final String _sql = "SELECT * FROM MusicTag order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets Room stop the running query if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MusicTag>>() {
      @Override
      public List<MusicTag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          // The capacity comes from getCount, so the list holds every row without growing.
          final List<MusicTag> _result = new ArrayList<MusicTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MusicTag _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new MusicTag(_tmpId,_tmpName,_tmpSort,_tmpUpdate_time);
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
  public Object getAllMusicTagId(final Continuation<? super List<Integer>> continuation) {
    // There is no ORDER BY, so the ids come back in whatever order SQLite scans them.
    final String _sql = "SELECT MusicTag.id FROM MusicTag ";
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
            // The id is read at position 0, the only selected column. A NULL value becomes a null
            // entry rather than 0.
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
  public Object insertMusicList(final List<MusicRes> entities,
      Continuation<? super Unit> continuation) {
    // Uses the same all-or-nothing transaction as insertMusicTag, applied to MusicRes. A failure
    // partway through leaves none of the given rows written.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMusicRes.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Reads every style row together with its linked music in two passes over one cursor, inside one
  // transaction, so the style read and the junction query see the same data. Each result pairs a
  // StyleId with the list the helper filled for that row's file key.
  @Override
  public Object styleIdtWithMusic(
      final Continuation<? super List<StyleIdtWithMusicRes>> continuation) {
    final String _sql = "SELECT * FROM styleId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<StyleIdtWithMusicRes>>() {
      @Override
      public List<StyleIdtWithMusicRes> call() throws Exception {
        // This explicit transaction covers both the style query and the helper's junction query,
        // keeping the two reads consistent with each other.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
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
            final ArrayMap<String, ArrayList<MusicRes>> _collectionMusicList = new ArrayMap<String, ArrayList<MusicRes>>();
            // First pass: creates one empty list per distinct file value. Rows that share a file
            // share one list, and the helper receives each key only once.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfFile);
              if (_collectionMusicList.get(_tmpKey) == null) {
                _collectionMusicList.put(_tmpKey, new ArrayList<MusicRes>());
              }
            }
            // Rewinds to before the first row so that the second pass starts at row 0. Without
            // this, moveToNext would find no rows left, because the first pass ended at the last
            // row.
            _cursor.moveToPosition(-1);
            // This call must come before the second pass, which only hands out the lists that the
            // helper has already filled.
            __fetchRelationshipMusicResAscomCylerixAndroidBoomingDatabaseMusicRes(_collectionMusicList);
            final List<StyleIdtWithMusicRes> _result = new ArrayList<StyleIdtWithMusicRes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final StyleIdtWithMusicRes _item;
              final StyleId _tmpStyle;
              // A row whose nine columns are all NULL yields a null StyleId, but it still gets a
              // music list attached.
              if (((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfFile)) && (_cursor.isNull(_cursorIndexOfName)) && (_cursor.isNull(_cursorIndexOfCover)) && (_cursor.isNull(_cursorIndexOfMusicIdList)) && (_cursor.isNull(_cursorIndexOfFree)) && (_cursor.isNull(_cursorIndexOfSort)) && (_cursor.isNull(_cursorIndexOfStatus)) && (_cursor.isNull(_cursorIndexOfUpdateTime)))) {
                _tmpStyle = null;
              } else {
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
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfMusicIdList);
                }
                final List<Integer> _tmpMusic_id_list;
                // The converter receives the raw text, which can be null, and produces the id list
                // stored on the StyleId.
                _tmpMusic_id_list = __intListConverter.getListFromString(_tmp_1);
                final int _tmpFree;
                _tmpFree = _cursor.getInt(_cursorIndexOfFree);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final long _tmpUpdate_time;
                _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpStyle = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
              }
              final ArrayList<MusicRes> _tmpMusicList_1;
              // The file key is read again to find the list filled for this row. If the key is not
              // in the map, a new empty list is used, so the music list attached to a result is
              // never null.
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfFile);
              final ArrayList<MusicRes> _tmpMusicList_2;
              _tmpMusicList_2 = _collectionMusicList.get(_tmpKey_1);
              if (_tmpMusicList_2 != null) {
                _tmpMusicList_1 = _tmpMusicList_2;
              } else {
                _tmpMusicList_1 = new ArrayList<MusicRes>();
              }
              _item = new StyleIdtWithMusicRes(_tmpStyle,_tmpMusicList_1);
              _result.add(_item);
            }
            // The transaction is marked successful only after both passes finish. An exception
            // ends it without that mark.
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
    }, continuation);
  }

  // Runs the same two-pass join as the no-argument version, limited to StyleId rows whose file
  // equals id. A null id is bound as NULL, and file = NULL matches no row, so an empty list comes
  // back.
  @Override
  public Object styleIdtWithMusic(final String id,
      final Continuation<? super List<StyleIdtWithMusicRes>> continuation) {
    // This query names the table StyleId, while the other overload uses styleId. SQLite table
    // names ignore ASCII case, so both read the same table.
    final String _sql = "SELECT * FROM StyleId where file =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<StyleIdtWithMusicRes>>() {
      @Override
      public List<StyleIdtWithMusicRes> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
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
            // Every matched row has file equal to id, so this map ends up with at most one key and
            // one shared list.
            final ArrayMap<String, ArrayList<MusicRes>> _collectionMusicList = new ArrayMap<String, ArrayList<MusicRes>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfFile);
              if (_collectionMusicList.get(_tmpKey) == null) {
                _collectionMusicList.put(_tmpKey, new ArrayList<MusicRes>());
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipMusicResAscomCylerixAndroidBoomingDatabaseMusicRes(_collectionMusicList);
            final List<StyleIdtWithMusicRes> _result = new ArrayList<StyleIdtWithMusicRes>(_cursor.getCount());
            // Second pass: every returned style row gets the list filled for its file key, so rows
            // with the same file share one list object.
            while(_cursor.moveToNext()) {
              final StyleIdtWithMusicRes _item;
              final StyleId _tmpStyle;
              if (((_cursor.isNull(_cursorIndexOfId)) && (_cursor.isNull(_cursorIndexOfFile)) && (_cursor.isNull(_cursorIndexOfName)) && (_cursor.isNull(_cursorIndexOfCover)) && (_cursor.isNull(_cursorIndexOfMusicIdList)) && (_cursor.isNull(_cursorIndexOfFree)) && (_cursor.isNull(_cursorIndexOfSort)) && (_cursor.isNull(_cursorIndexOfStatus)) && (_cursor.isNull(_cursorIndexOfUpdateTime)))) {
                _tmpStyle = null;
              } else {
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
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfMusicIdList);
                }
                final List<Integer> _tmpMusic_id_list;
                _tmpMusic_id_list = __intListConverter.getListFromString(_tmp_1);
                final int _tmpFree;
                _tmpFree = _cursor.getInt(_cursorIndexOfFree);
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                final long _tmpUpdate_time;
                _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
                _tmpStyle = new StyleId(_tmpId,_tmpFile,_tmpName,_tmpCover,_tmpMusic_id_list,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
              }
              final ArrayList<MusicRes> _tmpMusicList_1;
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfFile);
              final ArrayList<MusicRes> _tmpMusicList_2;
              _tmpMusicList_2 = _collectionMusicList.get(_tmpKey_1);
              if (_tmpMusicList_2 != null) {
                _tmpMusicList_1 = _tmpMusicList_2;
              } else {
                _tmpMusicList_1 = new ArrayList<MusicRes>();
              }
              _item = new StyleIdtWithMusicRes(_tmpStyle,_tmpMusicList_1);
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
    }, continuation);
  }

  // Writes a single MusicRes inside its own transaction. On a key clash it replaces the stored
  // row, because it uses the same OR REPLACE adapter as insertMusicList.
  @Override
  public Object insertMusic(final MusicRes musicRes, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMusicRes.insert(musicRes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking write that runs on the caller's thread instead of suspending. It replaces any
  // clashing DownLoadRes row inside a short transaction.
  @Override
  public void insertMusicLocalPath(final DownLoadRes downLoadRes) {
    // Room checks here that this blocking call is not made from inside the coroutine context of a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownLoadRes.insert(downLoadRes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getMusicLocalPath(final String url) {
    // Looks up the stored local path for a url. A null url is bound as NULL, which gcsUrl = ?
    // never matches, so the result is null.
    final String _sql = "SELECT DownLoadRes.localPath FROM DownLoadRes where gcsUrl =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row is read. No match and a NULL localPath both give null, so
      // callers cannot tell these two cases apart.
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

  @Override
  public void deleteAllTag() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction. This returns the compiled statement for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTag.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows that executeUpdateDelete returns is not used. An empty table is
      // not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTag.release(_stmt);
    }
  }

  @Override
  public void deleteInitMusicList() {
    __db.assertNotSuspendingTransaction();
    // Uses the same acquire, transaction and release order as deleteAllTag, here on the MusicRes
    // delete statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInitMusicList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInitMusicList.release(_stmt);
    }
  }

  @Override
  public Object getMusicsByTypeId(final int typeId,
      Continuation<? super List<MusicRes>> continuation) {
    // Returns matching music with the highest sort first. A typeId that matches nothing gives an
    // empty list, not null.
    final String _sql = "SELECT * FROM MusicRes where type_id =? order by sort desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, typeId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MusicRes>>() {
      @Override
      public List<MusicRes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final List<MusicRes> _result = new ArrayList<MusicRes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MusicRes _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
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
            _item = new MusicRes(_tmpId,_tmpType_id,_tmpName,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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
  public Object getMusicById(final int ids, Continuation<? super MusicRes> continuation) {
    // Only the first row is read. When no row has that id, the continuation receives null.
    final String _sql = "SELECT * FROM MusicRes where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, ids);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MusicRes>() {
      @Override
      public MusicRes call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final MusicRes _result;
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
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
            _result = new MusicRes(_tmpId,_tmpType_id,_tmpName,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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
  public Object getAllMusics(Continuation<? super List<MusicRes>> continuation) {
    // There is no ORDER BY, so callers get the rows in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM MusicRes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MusicRes>>() {
      @Override
      public List<MusicRes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final List<MusicRes> _result = new ArrayList<MusicRes>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MusicRes _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpType_id;
            _tmpType_id = _cursor.getInt(_cursorIndexOfTypeId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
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
            _item = new MusicRes(_tmpId,_tmpType_id,_tmpName,_tmpFile,_tmpFree,_tmpSort,_tmpStatus,_tmpUpdate_time);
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
  public Object getAllMusicsId(final Continuation<? super List<Integer>> continuation) {
    // Returns one id per MusicRes row, unordered. A NULL id becomes a null entry instead of being
    // dropped.
    final String _sql = "SELECT MusicRes.id FROM MusicRes ";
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
  public Object getAllMusicsUrl(final Continuation<? super List<String>> continuation) {
    // Returns one entry per MusicRes row, including duplicates. A NULL file becomes a null entry,
    // so the list length always equals the row count.
    final String _sql = "SELECT MusicRes.file FROM MusicRes ";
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
    }, continuation);
  }
}
