/*
 * Stores and reads ranking data for templates and scene tags in three SQLite tables,
 * RecommendScope, ExclusiveScope and SceneTagCount, through Room. The constructor builds one
 * reusable writer per write shape: insert-or-replace adapters, update adapters keyed on id (two of
 * which change only a few columns), and three fixed delete statements. Each write method runs its
 * writer inside an explicit transaction inside CoroutinesRoom.execute, so the suspending caller
 * resumes only after a commit or a rollback. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery, runs it with a cancellation signal, and copies the cursor into entity objects
 * or Integer lists. The RoomDatabase in __db is shared by every adapter, statement and query here.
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
 * Each method returns Object because it is the Java shape of a Kotlin suspend function: the return
 * value is either the result or a suspension marker, and the real result reaches the caller
 * through $completion.
 */
public final class AlgorithmDao_Impl implements AlgorithmDao {

  /**
   * Database that every adapter, shared statement and query in this class runs against; all
   * transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert-or-replace writer for complete RecommendScope rows; for a list it binds and executes
   * the same compiled statement once per element.
   */
  private final EntityInsertionAdapter<RecommendScope> __insertionAdapterOfRecommendScope;

  private final EntityInsertionAdapter<ExclusiveScope> __insertionAdapterOfExclusiveScope;

  private final EntityInsertionAdapter<SceneTagCount> __insertionAdapterOfSceneTagCount;

  /**
   * Writes only the id, duration and updateTime columns of a RecommendScope row, taken from an
   * UpdateRecommendDuration, so hot, fresh, vip, top and totalScope keep their stored values.
   */
  private final EntityDeletionOrUpdateAdapter<UpdateRecommendDuration> __updateAdapterOfUpdateRecommendDurationAsRecommendScope;

  private final EntityDeletionOrUpdateAdapter<RecommendScope> __updateAdapterOfRecommendScope;

  private final EntityDeletionOrUpdateAdapter<ExclusiveScope> __updateAdapterOfExclusiveScope;

  /**
   * Partial writer for ExclusiveScope: only lastWeek and updateTime change, matched on id, and
   * every score column is left as stored.
   */
  private final EntityDeletionOrUpdateAdapter<UpdateExclusiveWeek> __updateAdapterOfUpdateExclusiveWeekAsExclusiveScope;

  private final EntityDeletionOrUpdateAdapter<SceneTagCount> __updateAdapterOfSceneTagCount;

  /**
   * Holds one compiled statement; acquire hands out the cached one, or a fresh one if another
   * caller is holding it, and release returns it, so two callers never bind into the same
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecommend;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllExclusiveScope;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTopTemplate;

  /**
   * Only builds the adapters and statements; no SQL runs here, and each query string is compiled
   * the first time its adapter acquires a statement.
   */
  public AlgorithmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendScope = new EntityInsertionAdapter<RecommendScope>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is turned into NULL by nullif, so a new object carrying the default id 0 gets
        // a key chosen by SQLite rather than a literal 0. Any other id is written as given, and OR
        // REPLACE then deletes any existing row that conflicts on a unique constraint, such as the
        // same id, before inserting.
        return "INSERT OR REPLACE INTO `RecommendScope` (`id`,`templateId`,`hot`,`fresh`,`vip`,`duration`,`industry`,`top`,`totalScope`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendScope value) {
        // Bind positions must follow the column list in createQuery exactly: 10 placeholders, with
        // id at 1 and updateTime at 10. Float fields go through bindDouble and are stored as REAL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindDouble(3, value.getHot());
        stmt.bindDouble(4, value.getFresh());
        stmt.bindDouble(5, value.getVip());
        stmt.bindLong(6, value.getDuration());
        stmt.bindLong(7, value.getIndustry());
        stmt.bindLong(8, value.getTop());
        stmt.bindDouble(9, value.getTotalScope());
        stmt.bindLong(10, value.getUpdateTime());
      }
    };
    this.__insertionAdapterOfExclusiveScope = new EntityInsertionAdapter<ExclusiveScope>(__db) {
      @Override
      public String createQuery() {
        // Same nullif(?, 0) rule for the id; the 14 placeholders must line up one-to-one with the
        // 14 columns listed, and bind below fills them in that order.
        return "INSERT OR REPLACE INTO `ExclusiveScope` (`id`,`templateId`,`styleId`,`industry`,`base`,`sceneTip`,`fresh`,`popular`,`hot`,`vip`,`used`,`lastWeek`,`totalScope`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExclusiveScope value) {
        // Order here mirrors the column list: ints for templateId, styleId, industry, used and
        // lastWeek; doubles for base, sceneTip, fresh, popular, hot, vip and totalScope;
        // updateTime at position 14.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindLong(3, value.getStyleId());
        stmt.bindLong(4, value.getIndustry());
        stmt.bindDouble(5, value.getBase());
        stmt.bindDouble(6, value.getSceneTip());
        stmt.bindDouble(7, value.getFresh());
        stmt.bindDouble(8, value.getPopular());
        stmt.bindDouble(9, value.getHot());
        stmt.bindDouble(10, value.getVip());
        stmt.bindLong(11, value.getUsed());
        stmt.bindLong(12, value.getLastWeek());
        stmt.bindDouble(13, value.getTotalScope());
        stmt.bindLong(14, value.getUpdateTime());
      }
    };
    this.__insertionAdapterOfSceneTagCount = new EntityInsertionAdapter<SceneTagCount>(__db) {
      @Override
      public String createQuery() {
        // Four columns; an id of 0 becomes NULL so a new tally row gets a fresh key, and a row
        // with an existing id is replaced wholesale, count included.
        return "INSERT OR REPLACE INTO `SceneTagCount` (`id`,`sceneId`,`count`,`weekOfYear`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneTagCount value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSceneId());
        stmt.bindLong(3, value.getCount());
        stmt.bindLong(4, value.getWeekOfYear());
      }
    };
    this.__updateAdapterOfUpdateRecommendDurationAsRecommendScope = new EntityDeletionOrUpdateAdapter<UpdateRecommendDuration>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, which skips setTransactionSuccessful in the
        // caller and rolls back. Setting id to itself is harmless; the WHERE on id picks the row.
        // If no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `RecommendScope` SET `id` = ?,`duration` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateRecommendDuration value) {
        // The id is bound twice: position 1 rewrites id to the same value, and position 4 feeds
        // the WHERE. For example, id 7, duration 30 and updateTime 100 bind as 7, 30, 100, 7,
        // which changes only row 7.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDuration());
        stmt.bindLong(3, value.getUpdateTime());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__updateAdapterOfRecommendScope = new EntityDeletionOrUpdateAdapter<RecommendScope>(__db) {
      @Override
      public String createQuery() {
        // Full-row update: all ten columns are overwritten from the object, matched on its current
        // id; an 11th placeholder carries the id for the WHERE clause.
        return "UPDATE OR ABORT `RecommendScope` SET `id` = ?,`templateId` = ?,`hot` = ?,`fresh` = ?,`vip` = ?,`duration` = ?,`industry` = ?,`top` = ?,`totalScope` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendScope value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindDouble(3, value.getHot());
        stmt.bindDouble(4, value.getFresh());
        stmt.bindDouble(5, value.getVip());
        stmt.bindLong(6, value.getDuration());
        stmt.bindLong(7, value.getIndustry());
        stmt.bindLong(8, value.getTop());
        stmt.bindDouble(9, value.getTotalScope());
        stmt.bindLong(10, value.getUpdateTime());
        // Trailing id binding for the WHERE clause; it must stay last because the WHERE
        // placeholder comes after all the SET placeholders.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__updateAdapterOfExclusiveScope = new EntityDeletionOrUpdateAdapter<ExclusiveScope>(__db) {
      @Override
      public String createQuery() {
        // Full-row update of ExclusiveScope: the 14 SET placeholders are followed by a 15th for
        // the WHERE id.
        return "UPDATE OR ABORT `ExclusiveScope` SET `id` = ?,`templateId` = ?,`styleId` = ?,`industry` = ?,`base` = ?,`sceneTip` = ?,`fresh` = ?,`popular` = ?,`hot` = ?,`vip` = ?,`used` = ?,`lastWeek` = ?,`totalScope` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExclusiveScope value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTemplateId());
        stmt.bindLong(3, value.getStyleId());
        stmt.bindLong(4, value.getIndustry());
        stmt.bindDouble(5, value.getBase());
        stmt.bindDouble(6, value.getSceneTip());
        stmt.bindDouble(7, value.getFresh());
        stmt.bindDouble(8, value.getPopular());
        stmt.bindDouble(9, value.getHot());
        stmt.bindDouble(10, value.getVip());
        stmt.bindLong(11, value.getUsed());
        stmt.bindLong(12, value.getLastWeek());
        stmt.bindDouble(13, value.getTotalScope());
        stmt.bindLong(14, value.getUpdateTime());
        stmt.bindLong(15, value.getId());
      }
    };
    this.__updateAdapterOfUpdateExclusiveWeekAsExclusiveScope = new EntityDeletionOrUpdateAdapter<UpdateExclusiveWeek>(__db) {
      @Override
      public String createQuery() {
        // Touches only lastWeek and updateTime; a row whose id is absent is silently skipped, as
        // with every update adapter here.
        return "UPDATE OR ABORT `ExclusiveScope` SET `id` = ?,`lastWeek` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateExclusiveWeek value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLastWeek());
        stmt.bindLong(3, value.getUpdateTime());
        // Position 4 repeats the id for the WHERE clause, mirroring the duration writer above.
        stmt.bindLong(4, value.getId());
      }
    };
    this.__updateAdapterOfSceneTagCount = new EntityDeletionOrUpdateAdapter<SceneTagCount>(__db) {
      @Override
      public String createQuery() {
        // Replaces sceneId, count and weekOfYear of the row with this id; the caller is expected
        // to have read the row first so the id is known.
        return "UPDATE OR ABORT `SceneTagCount` SET `id` = ?,`sceneId` = ?,`count` = ?,`weekOfYear` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneTagCount value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSceneId());
        stmt.bindLong(3, value.getCount());
        stmt.bindLong(4, value.getWeekOfYear());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllRecommend = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the whole table, including rows with top == 1, unlike the top-only delete below.
        final String _query = "delete from RecommendScope";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllExclusiveScope = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from ExclusiveScope";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTopTemplate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows flagged top == 1; rows with top == 0, the ones getRecommendScopes
        // reads, are kept.
        final String _query = "delete from RecommendScope where top == 1";
        return _query;
      }
    };
  }

  /**
   * The true flag asks CoroutinesRoom to run the callable in a transaction context; the explicit
   * begin/end below then nest inside it.
   */
  @Override
  public Object insertRecommendScopes(final List<RecommendScope> scopes,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // An explicit transaction makes a list insert all-or-nothing: if the third of three rows
        // throws, setTransactionSuccessful is never reached and endTransaction rolls back the
        // first two.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRecommendScope.insert(scopes);
          // Must run before endTransaction; without this mark, endTransaction treats the
          // transaction as failed and rolls back even a successful insert.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // In finally, so the transaction is closed on both the success path and the exception
          // path; the exception itself still propagates to the caller through the coroutine.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertExclusiveScopes(final List<ExclusiveScope> scopes,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExclusiveScope.insert(scopes);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Stores one tally object. With id 0 it becomes a new row; with an existing id it replaces that
   * row. No counting or merging happens here, so adding up counts is left to the caller.
   */
  @Override
  public Object insertSceneTagCount(final SceneTagCount sceneTag,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSceneTagCount.insert(sceneTag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * handle returns the number of rows changed; the count is dropped, so an id with no row gives
   * neither an error nor any other signal to the caller.
   */
  @Override
  public Object updateRecommendScope(final UpdateRecommendDuration recommendDuration,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUpdateRecommendDurationAsRecommendScope.handle(recommendDuration);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Full-row overload; picked over the UpdateRecommendDuration overload purely by argument type.
   */
  @Override
  public Object updateRecommendScope(final RecommendScope recommendScope,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfRecommendScope.handle(recommendScope);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Overwrites all 14 stored columns of the ExclusiveScope with the object's id.
   */
  @Override
  public Object updateExclusiveScope(final ExclusiveScope exclusive,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfExclusiveScope.handle(exclusive);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Partial overload: only lastWeek and updateTime of the matching row change.
   */
  @Override
  public Object updateExclusiveScope(final UpdateExclusiveWeek exclusiveWeek,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfUpdateExclusiveWeekAsExclusiveScope.handle(exclusiveWeek);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates the row with this id; SceneTagCount rows are otherwise written only by
   * insertSceneTagCount.
   */
  @Override
  public Object updateSceneTagCount(final SceneTagCount sceneTag,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfSceneTagCount.handle(sceneTag);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * handleMultiple runs the full-row update once per element inside this single transaction. An
   * ABORT on any element throws and rolls back the updates already applied to earlier elements,
   * and an empty list commits nothing.
   */
  @Override
  public Object updateRecommendScope(final List<RecommendScope> recommendScope,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfRecommendScope.handleMultiple(recommendScope);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Batch form of updateExclusiveScope with the same all-or-nothing rule as the RecommendScope
   * batch above.
   */
  @Override
  public Object updateExclusiveScope(final List<ExclusiveScope> exclusive,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfExclusiveScope.handleMultiple(exclusive);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Empties RecommendScope in one transaction; the number of deleted rows returned by
   * executeUpdateDelete is discarded.
   */
  @Override
  public Object deleteAllRecommend(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins so that the finally below can
        // always release it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecommend.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction and inside finally, so the shared statement goes back
          // even when the delete throws; skipping this would force later callers to compile new
          // statements.
          __preparedStmtOfDeleteAllRecommend.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Empties ExclusiveScope with the same acquire, transaction and release order as
   * deleteAllRecommend.
   */
  @Override
  public Object deleteAllExclusiveScope(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllExclusiveScope.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllExclusiveScope.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes only the rows with top == 1, leaving the rows that getRecommendScopes returns.
   */
  @Override
  public Object deleteAllTopTemplate(Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTopTemplate.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTopTemplate.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the templateIds of non-top rows for one industry, best totalScope first, capped at
   * limit.
   */
  @Override
  public Object getRecommendScopes(final int industryId, final int limit,
      Continuation<? super List<Integer>> $completion) {
    // Example: rows for industry 2 with totalScope 0.9, 0.5 and 0.7 and limit 2 yield the
    // templateIds of the 0.9 and 0.7 rows, in that order; rows with top == 1 are skipped whatever
    // their score.
    final String _sql = "SELECT RecommendScope.templateId FROM RecommendScope where industry=? and top == 0 order by totalScope desc limit ?";
    // Takes a pooled query object sized for two bind arguments; it must be released once the read
    // is done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, industryId);
    _argIndex = 2;
    // Arguments are bound now, on the calling thread, before the callable runs later; in SQLite a
    // negative limit means no upper bound, and 0 returns an empty list.
    _statement.bindLong(_argIndex, limit);
    // Lets cancelling the calling coroutine cancel the running query as well.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction: a single SELECT needs none.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The row count is used only as the list's initial capacity.
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // A NULL templateId becomes a null element rather than 0, which is why the list holds
            // Integer and not int.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getInt(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor closed first, then the query object returned to the pool; both run even if
          // reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Top-flagged templateIds for one industry, with no limit. Sorted by totalScope in ascending
   * order, the reverse of getRecommendScopes.
   */
  @Override
  public Object getTopRecommendScopesByInsId(final int industryId,
      Continuation<? super List<Integer>> $completion) {
    // Example: top rows with totalScope 0.9 and 0.3 come back as the 0.3 row's templateId first,
    // then the 0.9 row's.
    final String _sql = "SELECT RecommendScope.templateId FROM RecommendScope where industry=? and top == 1 order by totalScope";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, industryId);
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

  /**
   * Full ExclusiveScope rows for one industry, highest totalScope first; an industry with no rows
   * yields an empty list, never null.
   */
  @Override
  public Object getExclusiveScopesOrderByScope(final int industryId,
      Continuation<? super List<ExclusiveScope>> $completion) {
    final String _sql = "SELECT * FROM ExclusiveScope where industry=? order by totalScope desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, industryId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExclusiveScope>>() {
      @Override
      public List<ExclusiveScope> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop; if any column is
          // missing, getColumnIndexOrThrow throws IllegalArgumentException and no rows are read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfBase = CursorUtil.getColumnIndexOrThrow(_cursor, "base");
          final int _cursorIndexOfSceneTip = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneTip");
          final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
          final int _cursorIndexOfPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "popular");
          final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
          final int _cursorIndexOfLastWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWeek");
          final int _cursorIndexOfTotalScope = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScope");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<ExclusiveScope> _result = new ArrayList<ExclusiveScope>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExclusiveScope _item;
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpStyleId;
            _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
            final int _tmpIndustry;
            _tmpIndustry = _cursor.getInt(_cursorIndexOfIndustry);
            final float _tmpBase;
            // Scores are read back as float though they were written with bindDouble; a value such
            // as 0.1f widens to a double on the way in and narrows back to 0.1f here.
            _tmpBase = _cursor.getFloat(_cursorIndexOfBase);
            final float _tmpSceneTip;
            _tmpSceneTip = _cursor.getFloat(_cursorIndexOfSceneTip);
            final float _tmpFresh;
            _tmpFresh = _cursor.getFloat(_cursorIndexOfFresh);
            final float _tmpPopular;
            _tmpPopular = _cursor.getFloat(_cursorIndexOfPopular);
            final float _tmpHot;
            _tmpHot = _cursor.getFloat(_cursorIndexOfHot);
            final float _tmpVip;
            _tmpVip = _cursor.getFloat(_cursorIndexOfVip);
            final int _tmpUsed;
            _tmpUsed = _cursor.getInt(_cursorIndexOfUsed);
            final int _tmpLastWeek;
            _tmpLastWeek = _cursor.getInt(_cursorIndexOfLastWeek);
            final float _tmpTotalScope;
            _tmpTotalScope = _cursor.getFloat(_cursorIndexOfTotalScope);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            // The constructor takes every column except id, so id is applied afterwards through
            // setId; dropping the setId call would leave objects whose later updates match no row.
            _item = new ExclusiveScope(_tmpTemplateId,_tmpStyleId,_tmpIndustry,_tmpBase,_tmpSceneTip,_tmpFresh,_tmpPopular,_tmpHot,_tmpVip,_tmpUsed,_tmpLastWeek,_tmpTotalScope,_tmpUpdateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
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

  /**
   * Looks up an ExclusiveScope by templateId, not by its primary key id.
   */
  @Override
  public Object getExclusiveScopeById(final int templateId,
      Continuation<? super ExclusiveScope> $completion) {
    final String _sql = "SELECT * FROM ExclusiveScope where templateId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExclusiveScope>() {
      @Override
      public ExclusiveScope call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfBase = CursorUtil.getColumnIndexOrThrow(_cursor, "base");
          final int _cursorIndexOfSceneTip = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneTip");
          final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
          final int _cursorIndexOfPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "popular");
          final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
          final int _cursorIndexOfLastWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWeek");
          final int _cursorIndexOfTotalScope = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScope");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final ExclusiveScope _result;
          // Only the first row is read. With several rows sharing a templateId, which one comes
          // first is not fixed, because the SQL has no ORDER BY.
          if (_cursor.moveToFirst()) {
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpStyleId;
            _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
            final int _tmpIndustry;
            _tmpIndustry = _cursor.getInt(_cursorIndexOfIndustry);
            final float _tmpBase;
            _tmpBase = _cursor.getFloat(_cursorIndexOfBase);
            final float _tmpSceneTip;
            _tmpSceneTip = _cursor.getFloat(_cursorIndexOfSceneTip);
            final float _tmpFresh;
            _tmpFresh = _cursor.getFloat(_cursorIndexOfFresh);
            final float _tmpPopular;
            _tmpPopular = _cursor.getFloat(_cursorIndexOfPopular);
            final float _tmpHot;
            _tmpHot = _cursor.getFloat(_cursorIndexOfHot);
            final float _tmpVip;
            _tmpVip = _cursor.getFloat(_cursorIndexOfVip);
            final int _tmpUsed;
            _tmpUsed = _cursor.getInt(_cursorIndexOfUsed);
            final int _tmpLastWeek;
            _tmpLastWeek = _cursor.getInt(_cursorIndexOfLastWeek);
            final float _tmpTotalScope;
            _tmpTotalScope = _cursor.getFloat(_cursorIndexOfTotalScope);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            _result = new ExclusiveScope(_tmpTemplateId,_tmpStyleId,_tmpIndustry,_tmpBase,_tmpSceneTip,_tmpFresh,_tmpPopular,_tmpHot,_tmpVip,_tmpUsed,_tmpLastWeek,_tmpTotalScope,_tmpUpdateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            // No matching row gives null, so callers must handle a missing template.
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

  /**
   * RecommendScope counterpart of getExclusiveScopeById: it returns the first row for the
   * templateId, or null when there is none.
   */
  @Override
  public Object getRecommendScopeById(final int templateId,
      Continuation<? super RecommendScope> $completion) {
    final String _sql = "SELECT * FROM RecommendScope where templateId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, templateId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecommendScope>() {
      @Override
      public RecommendScope call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
          final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
          final int _cursorIndexOfTotalScope = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScope");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final RecommendScope _result;
          if (_cursor.moveToFirst()) {
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final float _tmpHot;
            _tmpHot = _cursor.getFloat(_cursorIndexOfHot);
            final float _tmpFresh;
            _tmpFresh = _cursor.getFloat(_cursorIndexOfFresh);
            final float _tmpVip;
            _tmpVip = _cursor.getFloat(_cursorIndexOfVip);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpIndustry;
            _tmpIndustry = _cursor.getInt(_cursorIndexOfIndustry);
            final int _tmpTop;
            _tmpTop = _cursor.getInt(_cursorIndexOfTop);
            final float _tmpTotalScope;
            _tmpTotalScope = _cursor.getFloat(_cursorIndexOfTotalScope);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            // The nine non-key columns feed the constructor in this exact order, and id follows
            // through setId.
            _result = new RecommendScope(_tmpTemplateId,_tmpHot,_tmpFresh,_tmpVip,_tmpDuration,_tmpIndustry,_tmpTop,_tmpTotalScope,_tmpUpdateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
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

  /**
   * Returns every RecommendScope row whose duration is non-zero, across all industries and both
   * top values.
   */
  @Override
  public Object getAllDurationRecommendScopes(
      Continuation<? super List<RecommendScope>> $completion) {
    // Zero is the excluded value, so a row whose duration was written as 0 never comes back from
    // this query.
    final String _sql = "SELECT * FROM RecommendScope where duration != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<RecommendScope>>() {
      @Override
      public List<RecommendScope> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
          final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
          final int _cursorIndexOfTotalScope = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScope");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<RecommendScope> _result = new ArrayList<RecommendScope>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecommendScope _item;
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final float _tmpHot;
            _tmpHot = _cursor.getFloat(_cursorIndexOfHot);
            final float _tmpFresh;
            _tmpFresh = _cursor.getFloat(_cursorIndexOfFresh);
            final float _tmpVip;
            _tmpVip = _cursor.getFloat(_cursorIndexOfVip);
            final int _tmpDuration;
            _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            final int _tmpIndustry;
            _tmpIndustry = _cursor.getInt(_cursorIndexOfIndustry);
            final int _tmpTop;
            _tmpTop = _cursor.getInt(_cursorIndexOfTop);
            final float _tmpTotalScope;
            _tmpTotalScope = _cursor.getFloat(_cursorIndexOfTotalScope);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            _item = new RecommendScope(_tmpTemplateId,_tmpHot,_tmpFresh,_tmpVip,_tmpDuration,_tmpIndustry,_tmpTop,_tmpTotalScope,_tmpUpdateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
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

  /**
   * Every ExclusiveScope row with a non-zero lastWeek, across all industries and in no fixed
   * order.
   */
  @Override
  public Object getAllLastWeekExclusiveScopes(
      Continuation<? super List<ExclusiveScope>> $completion) {
    // No arguments, so the query object is acquired with a size of 0.
    final String _sql = "SELECT * FROM ExclusiveScope where lastWeek != 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ExclusiveScope>>() {
      @Override
      public List<ExclusiveScope> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "styleId");
          final int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
          final int _cursorIndexOfBase = CursorUtil.getColumnIndexOrThrow(_cursor, "base");
          final int _cursorIndexOfSceneTip = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneTip");
          final int _cursorIndexOfFresh = CursorUtil.getColumnIndexOrThrow(_cursor, "fresh");
          final int _cursorIndexOfPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "popular");
          final int _cursorIndexOfHot = CursorUtil.getColumnIndexOrThrow(_cursor, "hot");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
          final int _cursorIndexOfLastWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "lastWeek");
          final int _cursorIndexOfTotalScope = CursorUtil.getColumnIndexOrThrow(_cursor, "totalScope");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<ExclusiveScope> _result = new ArrayList<ExclusiveScope>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExclusiveScope _item;
            final int _tmpTemplateId;
            _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpStyleId;
            _tmpStyleId = _cursor.getInt(_cursorIndexOfStyleId);
            final int _tmpIndustry;
            _tmpIndustry = _cursor.getInt(_cursorIndexOfIndustry);
            final float _tmpBase;
            _tmpBase = _cursor.getFloat(_cursorIndexOfBase);
            final float _tmpSceneTip;
            _tmpSceneTip = _cursor.getFloat(_cursorIndexOfSceneTip);
            final float _tmpFresh;
            _tmpFresh = _cursor.getFloat(_cursorIndexOfFresh);
            final float _tmpPopular;
            _tmpPopular = _cursor.getFloat(_cursorIndexOfPopular);
            final float _tmpHot;
            _tmpHot = _cursor.getFloat(_cursorIndexOfHot);
            final float _tmpVip;
            _tmpVip = _cursor.getFloat(_cursorIndexOfVip);
            final int _tmpUsed;
            _tmpUsed = _cursor.getInt(_cursorIndexOfUsed);
            final int _tmpLastWeek;
            _tmpLastWeek = _cursor.getInt(_cursorIndexOfLastWeek);
            final float _tmpTotalScope;
            _tmpTotalScope = _cursor.getFloat(_cursorIndexOfTotalScope);
            final int _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getInt(_cursorIndexOfUpdateTime);
            _item = new ExclusiveScope(_tmpTemplateId,_tmpStyleId,_tmpIndustry,_tmpBase,_tmpSceneTip,_tmpFresh,_tmpPopular,_tmpHot,_tmpVip,_tmpUsed,_tmpLastWeek,_tmpTotalScope,_tmpUpdateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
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

  /**
   * All tally rows for one sceneId, one object per stored row (for example one per weekOfYear), in
   * no fixed order; an unknown sceneId gives an empty list.
   */
  @Override
  public Object getSceneTagCountById(final int sceneId,
      Continuation<? super List<SceneTagCount>> $completion) {
    final String _sql = "SELECT * FROM SceneTagCount where sceneId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sceneId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SceneTagCount>>() {
      @Override
      public List<SceneTagCount> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneId");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfWeekOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "weekOfYear");
          final List<SceneTagCount> _result = new ArrayList<SceneTagCount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SceneTagCount _item;
            final int _tmpSceneId;
            _tmpSceneId = _cursor.getInt(_cursorIndexOfSceneId);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpWeekOfYear;
            _tmpWeekOfYear = _cursor.getInt(_cursorIndexOfWeekOfYear);
            // sceneId, count and weekOfYear go to the constructor; id is set separately so
            // updateSceneTagCount can target the same row.
            _item = new SceneTagCount(_tmpSceneId,_tmpCount,_tmpWeekOfYear);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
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

  /**
   * Returns up to three sceneIds with the highest count; ties are broken in no fixed order.
   */
  @Override
  public Object getSceneTagIds(Continuation<? super List<Integer>> $completion) {
    // Rows are not grouped, so a sceneId stored in several rows (for example for different weeks)
    // can appear more than once among the three, and its counts are not added together.
    final String _sql = "SELECT SceneTagCount.sceneId FROM SceneTagCount order by count desc limit 3";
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
            // A NULL sceneId becomes a null element in the returned list.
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

  /**
   * Empty because every column maps straight to int, long or float, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
