/*
 * Implements TemplateDao on a Room database by turning each call into SQL against four tables:
 * TemplateId, TemplateUrlAndResCrossRef, DownloadTemplate and DownLoadRes. The constructor builds
 * one insertion adapter per table plus a shared delete statement. Every public method wraps its
 * work in a Callable that CoroutinesRoom.execute runs for the caller's Continuation. Writes wrap
 * the adapter call in an explicit transaction, while reads take a pooled RoomSQLiteQuery, map
 * cursor rows to objects and free both in finally. A TemplateId row flattens its Cover into nine
 * columns and stores five integer lists as text through IntListConverter. getTemplateRes joins a
 * DownloadTemplate to its DownLoadRes rows through the cross-reference table, using a helper query
 * that splits large key sets into chunks.
 */
package com.cylerix.android.booming.database;

import android.database.Cursor;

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

import com.cylerix.android.booming.api.model.Cover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each method returns Object because it implements a suspend function called through its
 * Continuation. The value returned by CoroutinesRoom.execute is either the finished result or the
 * coroutine suspension marker, and in the suspended case the real result reaches the caller
 * through the Continuation.
 */
public final class TemplateDao_Impl implements TemplateDao {
  /**
   * Shared by every adapter, statement and query below. All transactions and cursors in this class
   * come from this one instance, so they all work against the same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes all 27 TemplateId columns in one statement, including the nine flattened Cover columns
   * and the five list columns converted to text.
   */
  private final EntityInsertionAdapter<TemplateId> __insertionAdapterOfTemplateId;

  /**
   * Writes one link row between a template url and a resource gcsUrl. The relation helper at the
   * end of the class later joins through these rows.
   */
  private final EntityInsertionAdapter<TemplateUrlAndResCrossRef> __insertionAdapterOfTemplateUrlAndResCrossRef;

  /**
   * Writes the url and local path of a template. getTemplateLocalPath and getTemplateRes read
   * these rows back.
   */
  private final EntityInsertionAdapter<DownloadTemplate> __insertionAdapterOfDownloadTemplate;

  /**
   * Writes one resource row keyed by gcsUrl, with its local path and a nullable type.
   */
  private final EntityInsertionAdapter<DownLoadRes> __insertionAdapterOfDownLoadRes;

  /**
   * Compiled once and then reused. Each caller must acquire it, run it and release it, so that the
   * next call can reuse the same compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTemplate;

  /**
   * Used in both directions. listToString runs when the five id-list columns are bound, and
   * getListFromString runs when they are read back, so the two must agree on the string form.
   */
  private final IntListConverter __intListConverter = new IntListConverter();

  /**
   * Only builds the adapters and the shared statement. None of them touches the database here,
   * because EntityInsertionAdapter and SharedSQLiteStatement compile their SQL only when a
   * statement is first acquired.
   */
  public TemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateId = new EntityInsertionAdapter<TemplateId>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing row on a unique or primary
        // key replaces that row instead of failing. The column order in this string fixes the
        // 1-based indexes used in bind below.
        return "INSERT OR REPLACE INTO `TemplateId` (`template_id`,`tag_id`,`style_id`,`title`,`resource`,`free`,`sort`,`marker`,`base_score`,`last_week_view_count`,`status`,`update_time`,`publish_time`,`profession_tag_id_list`,`scene_tag_id_list`,`season_tag_id_list`,`custom_tag_id_list`,`music_id_list`,`horizontal`,`horizontal_video_url`,`square`,`square_video_url`,`vertical`,`vertical_video_url`,`square_used_count`,`horizontal_used_count`,`vertical_used_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateId value) {
        // Indexes 1 to 13 are the scalar columns. bindString is never given a null: each nullable
        // String is checked first and stored as SQL NULL instead.
        stmt.bindLong(1, value.getTemplate_id());
        stmt.bindLong(2, value.getTag_id());
        stmt.bindLong(3, value.getStyle_id());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getResource() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getResource());
        }
        stmt.bindLong(6, value.getFree());
        stmt.bindLong(7, value.getSort());
        if (value.getMarker() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMarker());
        }
        stmt.bindLong(9, value.getBase_score());
        stmt.bindLong(10, value.getLast_week_view_count());
        stmt.bindLong(11, value.getStatus());
        stmt.bindLong(12, value.getUpdate_time());
        stmt.bindLong(13, value.getPublish_time());
        // The list is converted to text before the null check, so the string that listToString
        // returns for the given list decides whether column 14 gets NULL or a text value. The same
        // pattern repeats for columns 15 to 18.
        final String _tmp = __intListConverter.listToString(value.getProfession_tag_id_list());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        final String _tmp_1 = __intListConverter.listToString(value.getScene_tag_id_list());
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_1);
        }
        final String _tmp_2 = __intListConverter.listToString(value.getSeason_tag_id_list());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        final String _tmp_3 = __intListConverter.listToString(value.getCustom_tag_id_list());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_3);
        }
        final String _tmp_4 = __intListConverter.listToString(value.getMusic_id_list());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_4);
        }
        // Cover has no table of its own. Its nine fields occupy columns 19 to 27 of the same
        // TemplateId row.
        final Cover _tmpCover = value.getCover();
        if (_tmpCover != null) {
          if (_tmpCover.getHorizontal() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCover.getHorizontal());
          }
          if (_tmpCover.getHorizontal_video_url() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpCover.getHorizontal_video_url());
          }
          if (_tmpCover.getSquare() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpCover.getSquare());
          }
          if (_tmpCover.getSquare_video_url() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpCover.getSquare_video_url());
          }
          if (_tmpCover.getVertical() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpCover.getVertical());
          }
          if (_tmpCover.getVertical_video_url() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpCover.getVertical_video_url());
          }
          // The three counts are bound as numbers even when all six Cover strings are null. Such a
          // Cover still reads back as non-null, because the read side treats Cover as absent only
          // when all nine columns are NULL.
          stmt.bindLong(25, _tmpCover.getSquare_used_count());
          stmt.bindLong(26, _tmpCover.getHorizontal_used_count());
          stmt.bindLong(27, _tmpCover.getVertical_used_count());
        } else {
          // A null Cover is stored as nine NULLs. This is exactly the pattern the read paths map
          // back to a null Cover, so a null Cover survives the round trip.
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
    this.__insertionAdapterOfTemplateUrlAndResCrossRef = new EntityInsertionAdapter<TemplateUrlAndResCrossRef>(__db) {
      @Override
      public String createQuery() {
        // Two text columns, url and gcsUrl. In the relation helper, url is matched against the
        // template keys and gcsUrl is joined to DownLoadRes.gcsUrl.
        return "INSERT OR REPLACE INTO `TemplateUrlAndResCrossRef` (`url`,`gcsUrl`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateUrlAndResCrossRef value) {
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
    this.__insertionAdapterOfDownloadTemplate = new EntityInsertionAdapter<DownloadTemplate>(__db) {
      @Override
      public String createQuery() {
        // Stores a template url against its local path. A null in either field becomes SQL NULL.
        return "INSERT OR REPLACE INTO `DownloadTemplate` (`url`,`localPath`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadTemplate value) {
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
    this.__insertionAdapterOfDownLoadRes = new EntityInsertionAdapter<DownLoadRes>(__db) {
      @Override
      public String createQuery() {
        // type is an Integer object here, so a null type becomes NULL in column 3 and reads back
        // as a null Integer in the relation helper.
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
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getType());
        }
      }
    };
    this.__preparedStmtOfDeleteAllTemplate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of TemplateId only. The DownloadTemplate, DownLoadRes and
        // cross-reference tables keep their rows.
        final String _query = "delete from TemplateId";
        return _query;
      }
    };
  }

  /**
   * Single-row write. The argument true tells CoroutinesRoom this call is a transaction. The
   * explicit begin, setSuccessful and end block then commits only if insert returns without
   * throwing.
   */
  @Override
  public Object insertTemplateId(final TemplateId template,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemplateId.insert(template);
          // Must run after the insert and before endTransaction. If insert throws, this line is
          // skipped, and endTransaction in finally rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Inserts each element with the same compiled statement inside one transaction, so a failure on
   * any element undoes the whole batch. An empty list writes nothing.
   */
  @Override
  public Object insertTemplateId(final List<TemplateId> list,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemplateId.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Same transaction pattern as insertTemplateId, for one cross-reference row. A replaced
   * conflicting row is removed as part of the same commit.
   */
  @Override
  public Object insertTemplateResCrossRef(final TemplateUrlAndResCrossRef res,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemplateUrlAndResCrossRef.insert(res);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Batch form of the cross-reference insert. All rows commit together or none do.
   */
  @Override
  public Object insertTemplateResCrossRef(final List<TemplateUrlAndResCrossRef> res,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTemplateUrlAndResCrossRef.insert(res);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Single DownloadTemplate write inside its own transaction. A row that conflicts on a key is
   * replaced rather than rejected.
   */
  @Override
  public Object insertDownloadTemplate(final DownloadTemplate template,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownloadTemplate.insert(template);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Single DownLoadRes write inside its own transaction.
   */
  @Override
  public Object insertDownloadRes(final DownLoadRes res,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownLoadRes.insert(res);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Batch DownLoadRes write. Every element is inserted in one transaction, so a failure on any
   * element undoes the whole batch.
   */
  @Override
  public Object insertDownloadRes(final List<DownLoadRes> res,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDownLoadRes.insert(res);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * The statement is acquired before the transaction begins. It is released in finally only after
   * endTransaction, so it goes back to the shared slot whether the delete succeeds or throws.
   */
  @Override
  public Object deleteAllTemplate(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTemplate.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllTemplate.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object getAllTemplate(final Continuation<? super List<TemplateId>> p0) {
    // Returns only rows with status 1, highest sort first. Rows with equal sort come back in an
    // order SQLite does not fix.
    final String _sql = "SELECT * FROM TemplateId where status == 1 order by sort desc";
    // The pooled query takes zero arguments. It is acquired before execute and released in the
    // Callable's finally, so it must not be used after that point.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false marks a plain read with no transaction. The cancellation signal from DBUtil is handed
    // to execute, which ties it to the coroutine's cancellation.
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<TemplateId>>() {
      @Override
      public List<TemplateId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, because SELECT * orders
          // columns by the table definition. getColumnIndexOrThrow fails at once if a column is
          // missing, instead of reading the wrong position.
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
          final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "base_score");
          final int _cursorIndexOfLastWeekViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_week_view_count");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_time");
          final int _cursorIndexOfProfessionTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "profession_tag_id_list");
          final int _cursorIndexOfSceneTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_tag_id_list");
          final int _cursorIndexOfSeasonTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "season_tag_id_list");
          final int _cursorIndexOfCustomTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_tag_id_list");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal");
          final int _cursorIndexOfHorizontalVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal_video_url");
          final int _cursorIndexOfSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "square");
          final int _cursorIndexOfSquareVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "square_video_url");
          final int _cursorIndexOfVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical");
          final int _cursorIndexOfVerticalVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical_video_url");
          final int _cursorIndexOfSquareUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "square_used_count");
          final int _cursorIndexOfHorizontalUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal_used_count");
          final int _cursorIndexOfVerticalUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical_used_count");
          // Sized by the row count so the list never has to grow. An empty table, or one with no
          // status-1 rows, gives an empty list rather than null.
          final List<TemplateId> _result = new ArrayList<TemplateId>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateId _item;
            final int _tmpTemplate_id;
            // Numeric columns are read without a NULL check. Only the String columns and the list
            // columns tell NULL apart from a value.
            _tmpTemplate_id = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTag_id;
            _tmpTag_id = _cursor.getInt(_cursorIndexOfTagId);
            final int _tmpStyle_id;
            _tmpStyle_id = _cursor.getInt(_cursorIndexOfStyleId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpResource;
            if (_cursor.isNull(_cursorIndexOfResource)) {
              _tmpResource = null;
            } else {
              _tmpResource = _cursor.getString(_cursorIndexOfResource);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final String _tmpMarker;
            if (_cursor.isNull(_cursorIndexOfMarker)) {
              _tmpMarker = null;
            } else {
              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
            }
            final int _tmpBase_score;
            _tmpBase_score = _cursor.getInt(_cursorIndexOfBaseScore);
            final int _tmpLast_week_view_count;
            _tmpLast_week_view_count = _cursor.getInt(_cursorIndexOfLastWeekViewCount);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            // The two time columns are the only top-level values read as long; the other numeric
            // columns are read as int.
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final long _tmpPublish_time;
            _tmpPublish_time = _cursor.getLong(_cursorIndexOfPublishTime);
            final List<Integer> _tmpProfession_tag_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfProfessionTagIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfProfessionTagIdList);
            }
            // Each list column goes into getListFromString as either a String or null. This
            // mirrors the listToString call in the TemplateId adapter, so what was written is what
            // gets parsed.
            _tmpProfession_tag_id_list = __intListConverter.getListFromString(_tmp);
            final List<Integer> _tmpScene_tag_id_list;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSceneTagIdList)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSceneTagIdList);
            }
            _tmpScene_tag_id_list = __intListConverter.getListFromString(_tmp_1);
            final List<Integer> _tmpSeason_tag_id_list;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSeasonTagIdList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSeasonTagIdList);
            }
            _tmpSeason_tag_id_list = __intListConverter.getListFromString(_tmp_2);
            final List<Integer> _tmpCustom_tag_id_list;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCustomTagIdList)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCustomTagIdList);
            }
            _tmpCustom_tag_id_list = __intListConverter.getListFromString(_tmp_3);
            final List<Integer> _tmpMusic_id_list;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp_4);
            final Cover _tmpCover;
            // Cover is null only when all nine of its columns are NULL. If any one of them holds a
            // value, a Cover is built and its other NULL strings stay null inside it; for example,
            // a row with only square set yields a Cover with one non-null string.
            if (_cursor.isNull(_cursorIndexOfHorizontal) && _cursor.isNull(_cursorIndexOfHorizontalVideoUrl) && _cursor.isNull(_cursorIndexOfSquare) && _cursor.isNull(_cursorIndexOfSquareVideoUrl) && _cursor.isNull(_cursorIndexOfVertical) && _cursor.isNull(_cursorIndexOfVerticalVideoUrl) && _cursor.isNull(_cursorIndexOfSquareUsedCount) && _cursor.isNull(_cursorIndexOfHorizontalUsedCount) && _cursor.isNull(_cursorIndexOfVerticalUsedCount)) {
              _tmpCover = null;
            } else {
              final String _tmpHorizontal;
              if (_cursor.isNull(_cursorIndexOfHorizontal)) {
                _tmpHorizontal = null;
              } else {
                _tmpHorizontal = _cursor.getString(_cursorIndexOfHorizontal);
              }
              final String _tmpHorizontal_video_url;
              if (_cursor.isNull(_cursorIndexOfHorizontalVideoUrl)) {
                _tmpHorizontal_video_url = null;
              } else {
                _tmpHorizontal_video_url = _cursor.getString(_cursorIndexOfHorizontalVideoUrl);
              }
              final String _tmpSquare;
              if (_cursor.isNull(_cursorIndexOfSquare)) {
                _tmpSquare = null;
              } else {
                _tmpSquare = _cursor.getString(_cursorIndexOfSquare);
              }
              final String _tmpSquare_video_url;
              if (_cursor.isNull(_cursorIndexOfSquareVideoUrl)) {
                _tmpSquare_video_url = null;
              } else {
                _tmpSquare_video_url = _cursor.getString(_cursorIndexOfSquareVideoUrl);
              }
              final String _tmpVertical;
              if (_cursor.isNull(_cursorIndexOfVertical)) {
                _tmpVertical = null;
              } else {
                _tmpVertical = _cursor.getString(_cursorIndexOfVertical);
              }
              final String _tmpVertical_video_url;
              if (_cursor.isNull(_cursorIndexOfVerticalVideoUrl)) {
                _tmpVertical_video_url = null;
              } else {
                _tmpVertical_video_url = _cursor.getString(_cursorIndexOfVerticalVideoUrl);
              }
              // The count columns are read with getLong directly, with no NULL check of the kind
              // the String fields get.
              final long _tmpSquare_used_count;
              _tmpSquare_used_count = _cursor.getLong(_cursorIndexOfSquareUsedCount);
              final long _tmpHorizontal_used_count;
              _tmpHorizontal_used_count = _cursor.getLong(_cursorIndexOfHorizontalUsedCount);
              final long _tmpVertical_used_count;
              _tmpVertical_used_count = _cursor.getLong(_cursorIndexOfVerticalUsedCount);
              _tmpCover = new Cover(_tmpHorizontal,_tmpHorizontal_video_url,_tmpSquare,_tmpSquare_video_url,_tmpVertical,_tmpVertical_video_url,_tmpSquare_used_count,_tmpHorizontal_used_count,_tmpVertical_used_count);
            }
            // The constructor order differs from the column order: the Cover goes fifth, right
            // after title, and the five lists come last. A change to either order must be matched
            // here.
            _item = new TemplateId(_tmpTemplate_id,_tmpTag_id,_tmpStyle_id,_tmpTitle,_tmpCover,_tmpResource,_tmpFree,_tmpSort,_tmpMarker,_tmpBase_score,_tmpLast_week_view_count,_tmpStatus,_tmpUpdate_time,_tmpPublish_time,_tmpProfession_tag_id_list,_tmpScene_tag_id_list,_tmpSeason_tag_id_list,_tmpCustom_tag_id_list,_tmpMusic_id_list);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released back to the pool here, whether mapping
          // succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public Object getTemplate(final int id, final Continuation<? super TemplateId> p1) {
    // A template is found only if it has this id and also has status 1. In any other case the
    // result is null.
    final String _sql = "SELECT * FROM TemplateId where template_id=? and status == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound before execute, so the Callable only runs a query whose argument is already
    // filled.
    _statement.bindLong(1, id);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<TemplateId>() {
      @Override
      public TemplateId call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
          final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
          final int _cursorIndexOfStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "style_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfResource = CursorUtil.getColumnIndexOrThrow(_cursor, "resource");
          final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfMarker = CursorUtil.getColumnIndexOrThrow(_cursor, "marker");
          final int _cursorIndexOfBaseScore = CursorUtil.getColumnIndexOrThrow(_cursor, "base_score");
          final int _cursorIndexOfLastWeekViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_week_view_count");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
          final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_time");
          final int _cursorIndexOfProfessionTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "profession_tag_id_list");
          final int _cursorIndexOfSceneTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_tag_id_list");
          final int _cursorIndexOfSeasonTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "season_tag_id_list");
          final int _cursorIndexOfCustomTagIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_tag_id_list");
          final int _cursorIndexOfMusicIdList = CursorUtil.getColumnIndexOrThrow(_cursor, "music_id_list");
          final int _cursorIndexOfHorizontal = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal");
          final int _cursorIndexOfHorizontalVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal_video_url");
          final int _cursorIndexOfSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "square");
          final int _cursorIndexOfSquareVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "square_video_url");
          final int _cursorIndexOfVertical = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical");
          final int _cursorIndexOfVerticalVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical_video_url");
          final int _cursorIndexOfSquareUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "square_used_count");
          final int _cursorIndexOfHorizontalUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "horizontal_used_count");
          final int _cursorIndexOfVerticalUsedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "vertical_used_count");
          final TemplateId _result;
          // Only the first matching row is mapped. Any further rows with the same id would be
          // ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpTemplate_id;
            _tmpTemplate_id = _cursor.getInt(_cursorIndexOfTemplateId);
            final int _tmpTag_id;
            _tmpTag_id = _cursor.getInt(_cursorIndexOfTagId);
            final int _tmpStyle_id;
            _tmpStyle_id = _cursor.getInt(_cursorIndexOfStyleId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpResource;
            if (_cursor.isNull(_cursorIndexOfResource)) {
              _tmpResource = null;
            } else {
              _tmpResource = _cursor.getString(_cursorIndexOfResource);
            }
            final int _tmpFree;
            _tmpFree = _cursor.getInt(_cursorIndexOfFree);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final String _tmpMarker;
            if (_cursor.isNull(_cursorIndexOfMarker)) {
              _tmpMarker = null;
            } else {
              _tmpMarker = _cursor.getString(_cursorIndexOfMarker);
            }
            final int _tmpBase_score;
            _tmpBase_score = _cursor.getInt(_cursorIndexOfBaseScore);
            final int _tmpLast_week_view_count;
            _tmpLast_week_view_count = _cursor.getInt(_cursorIndexOfLastWeekViewCount);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdate_time;
            _tmpUpdate_time = _cursor.getLong(_cursorIndexOfUpdateTime);
            final long _tmpPublish_time;
            _tmpPublish_time = _cursor.getLong(_cursorIndexOfPublishTime);
            final List<Integer> _tmpProfession_tag_id_list;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfProfessionTagIdList)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfProfessionTagIdList);
            }
            _tmpProfession_tag_id_list = __intListConverter.getListFromString(_tmp);
            final List<Integer> _tmpScene_tag_id_list;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSceneTagIdList)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfSceneTagIdList);
            }
            _tmpScene_tag_id_list = __intListConverter.getListFromString(_tmp_1);
            final List<Integer> _tmpSeason_tag_id_list;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSeasonTagIdList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfSeasonTagIdList);
            }
            _tmpSeason_tag_id_list = __intListConverter.getListFromString(_tmp_2);
            final List<Integer> _tmpCustom_tag_id_list;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCustomTagIdList)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfCustomTagIdList);
            }
            _tmpCustom_tag_id_list = __intListConverter.getListFromString(_tmp_3);
            final List<Integer> _tmpMusic_id_list;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMusicIdList)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfMusicIdList);
            }
            _tmpMusic_id_list = __intListConverter.getListFromString(_tmp_4);
            final Cover _tmpCover;
            if (_cursor.isNull(_cursorIndexOfHorizontal) && _cursor.isNull(_cursorIndexOfHorizontalVideoUrl) && _cursor.isNull(_cursorIndexOfSquare) && _cursor.isNull(_cursorIndexOfSquareVideoUrl) && _cursor.isNull(_cursorIndexOfVertical) && _cursor.isNull(_cursorIndexOfVerticalVideoUrl) && _cursor.isNull(_cursorIndexOfSquareUsedCount) && _cursor.isNull(_cursorIndexOfHorizontalUsedCount) && _cursor.isNull(_cursorIndexOfVerticalUsedCount)) {
              _tmpCover = null;
            } else {
              final String _tmpHorizontal;
              if (_cursor.isNull(_cursorIndexOfHorizontal)) {
                _tmpHorizontal = null;
              } else {
                _tmpHorizontal = _cursor.getString(_cursorIndexOfHorizontal);
              }
              final String _tmpHorizontal_video_url;
              if (_cursor.isNull(_cursorIndexOfHorizontalVideoUrl)) {
                _tmpHorizontal_video_url = null;
              } else {
                _tmpHorizontal_video_url = _cursor.getString(_cursorIndexOfHorizontalVideoUrl);
              }
              final String _tmpSquare;
              if (_cursor.isNull(_cursorIndexOfSquare)) {
                _tmpSquare = null;
              } else {
                _tmpSquare = _cursor.getString(_cursorIndexOfSquare);
              }
              final String _tmpSquare_video_url;
              if (_cursor.isNull(_cursorIndexOfSquareVideoUrl)) {
                _tmpSquare_video_url = null;
              } else {
                _tmpSquare_video_url = _cursor.getString(_cursorIndexOfSquareVideoUrl);
              }
              final String _tmpVertical;
              if (_cursor.isNull(_cursorIndexOfVertical)) {
                _tmpVertical = null;
              } else {
                _tmpVertical = _cursor.getString(_cursorIndexOfVertical);
              }
              final String _tmpVertical_video_url;
              if (_cursor.isNull(_cursorIndexOfVerticalVideoUrl)) {
                _tmpVertical_video_url = null;
              } else {
                _tmpVertical_video_url = _cursor.getString(_cursorIndexOfVerticalVideoUrl);
              }
              final long _tmpSquare_used_count;
              _tmpSquare_used_count = _cursor.getLong(_cursorIndexOfSquareUsedCount);
              final long _tmpHorizontal_used_count;
              _tmpHorizontal_used_count = _cursor.getLong(_cursorIndexOfHorizontalUsedCount);
              final long _tmpVertical_used_count;
              _tmpVertical_used_count = _cursor.getLong(_cursorIndexOfVerticalUsedCount);
              _tmpCover = new Cover(_tmpHorizontal,_tmpHorizontal_video_url,_tmpSquare,_tmpSquare_video_url,_tmpVertical,_tmpVertical_video_url,_tmpSquare_used_count,_tmpHorizontal_used_count,_tmpVertical_used_count);
            }
            _result = new TemplateId(_tmpTemplate_id,_tmpTag_id,_tmpStyle_id,_tmpTitle,_tmpCover,_tmpResource,_tmpFree,_tmpSort,_tmpMarker,_tmpBase_score,_tmpLast_week_view_count,_tmpStatus,_tmpUpdate_time,_tmpPublish_time,_tmpProfession_tag_id_list,_tmpScene_tag_id_list,_tmpSeason_tag_id_list,_tmpCustom_tag_id_list,_tmpMusic_id_list);
          } else {
            // A missing row gives null rather than an exception, so callers must handle a template
            // that is absent or whose status is not 1.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object getAllTemplateIds(final Continuation<? super List<Integer>> p0) {
    // Projects a single column, so rows are read by index 0 rather than by name. The order is
    // whatever SQLite returns, because there is no ORDER BY.
    final String _sql = "SELECT TemplateId.template_id FROM TemplateId where status == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<Integer>>() {
      @Override
      public List<Integer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Integer _item;
            // Each id is boxed. A NULL template_id would add a null element to the list rather
            // than be skipped.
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
    }, p0);
  }

  @Override
  public Object getAllDownloadRes(final Continuation<? super List<String>> p0) {
    // Lists the gcsUrl of every DownLoadRes row, with no filter and no ordering.
    final String _sql = "SELECT DownLoadRes.gcsUrl FROM DownLoadRes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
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
    }, p0);
  }

  @Override
  public Object getDownloadRes(final String url, final Continuation<? super String> p1) {
    // Only the first matching row's localPath is returned. No matching row and a NULL localPath
    // both give null, so a caller cannot tell the two apart.
    final String _sql = "SELECT DownLoadRes.localPath FROM DownLoadRes where gcsUrl =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null url binds SQL NULL. In SQL, gcsUrl = NULL is never true, so the lookup then finds no
    // row and returns null.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<String>() {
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
    }, p1);
  }

  @Override
  public Object getTemplateLocalPath(final String url, final Continuation<? super String> p1) {
    // Same shape as getDownloadRes, but reads DownloadTemplate by its url. A null url again
    // matches nothing, so the result is null.
    final String _sql = "SELECT DownloadTemplate.localPath FROM DownloadTemplate where url=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<String>() {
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
    }, p1);
  }

  @Override
  public Object getTemplateResUrl(final Continuation<? super List<String>> p0) {
    // Reads the gcsUrl of every cross-reference row across all templates, not just one. Each row
    // adds one entry, so a gcsUrl stored in several rows appears several times.
    final String _sql = "SELECT TemplateUrlAndResCrossRef.gcsUrl FROM TemplateUrlAndResCrossRef";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<String>>() {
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
    }, p0);
  }

  @Override
  public Object getTemplateRes(final String url,
      final Continuation<? super List<TemplateWithRes>> p1) {
    // Selects the DownloadTemplate rows for one url, then attaches to each the DownLoadRes rows
    // linked to that url through the cross-reference table.
    final String _sql = "SELECT * FROM DownloadTemplate where url =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    // true, together with the explicit transaction, keeps the parent query and the relation query
    // in one transaction, so both read the same state of the tables.
    return CoroutinesRoom.execute(__db, true, DBUtil.createCancellationSignal(), new Callable<List<TemplateWithRes>>() {
      @Override
      public List<TemplateWithRes> call() throws Exception {
        __db.beginTransaction();
        try {
          // This cursor is walked twice, first to collect keys and then to build results, which is
          // why it is rewound further down.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
            // Maps each distinct url to a list that starts empty. The helper fills these same list
            // objects, so the second pass reads the filled lists through this map.
            final ArrayMap<String, ArrayList<DownLoadRes>> _collectionDownloadResource = new ArrayMap<String, ArrayList<DownLoadRes>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              _tmpKey = _cursor.getString(_cursorIndexOfUrl);
              // Only the first row with a given url creates its list. Later rows with the same url
              // share that list, and the helper then fills it once for all of them.
              if (_collectionDownloadResource.get(_tmpKey) == null) {
                _collectionDownloadResource.put(_tmpKey, new ArrayList<DownLoadRes>());
              }
            }
            // Rewinds to before the first row, so the next moveToNext loop starts again at row 0.
            // Without this the first loop leaves the cursor past the end, and the second loop
            // would see no rows.
            _cursor.moveToPosition(-1);
            // Must run after the key pass and before the result pass, because it appends to the
            // lists the result pass reads.
            __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_collectionDownloadResource);
            final List<TemplateWithRes> _result = new ArrayList<TemplateWithRes>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TemplateWithRes _item;
              final DownloadTemplate _tmpTemplate;
              // The DownloadTemplate is null only when both url and localPath are NULL. If either
              // holds a value, the object is built with the other left null as needed.
              if (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfLocalPath)) {
                _tmpTemplate = null;
              } else {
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
                _tmpTemplate = new DownloadTemplate(_tmpUrl,_tmpLocalPath);
              }
              final ArrayList<DownLoadRes> _tmpResourceCollection;
              final String _tmpKey_1;
              // The url is read again so that it selects the list the helper filled for this row.
              // If no list is found, an empty one is used, so TemplateWithRes always gets a
              // non-null list.
              _tmpKey_1 = _cursor.getString(_cursorIndexOfUrl);
              _tmpResourceCollection = _collectionDownloadResource.get(_tmpKey_1);
              // For example, url "a" with two cross-reference rows whose gcsUrls both exist in
              // DownLoadRes gives one TemplateWithRes. It holds the DownloadTemplate for "a" and a
              // two-element list of DownLoadRes.
              _item = new TemplateWithRes(_tmpTemplate,_tmpResourceCollection != null ? _tmpResourceCollection : new ArrayList<DownLoadRes>());
              _result.add(_item);
            }
            // Marked successful only after every row is mapped. An exception skips this line, and
            // endTransaction then ends without a commit.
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
    }, p1);
  }

  @Override
  public Object getTemplatesCount(final Continuation<? super Integer> p0) {
    // Counts every TemplateId row, including rows whose status is not 1, unlike the other
    // TemplateId reads in this class.
    final String _sql = "SELECT count(*) FROM TemplateId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // count(*) without GROUP BY returns exactly one row, so moveToFirst succeeds and the
          // value is the table's row count, which is 0 for an empty table.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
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
    }, p0);
  }

  /**
   * Fills the lists in _map with the DownLoadRes rows linked to each url key through
   * TemplateUrlAndResCrossRef. It only appends to lists the caller already holds and returns
   * nothing, so results are read back through those same references.
   */
  private void __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(
      final ArrayMap<String, ArrayList<DownLoadRes>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map returns before any query runs, which also keeps the SQL from ending up with an
    // empty IN list.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Larger maps are split so that no single query binds more than 999 arguments. For example,
    // 2500 keys run as chunks of 999, 999 and 502, and each chunk takes the direct query path
    // below.
    if (_map.size() > 999) {
      // step 1: split _map into chunks of 999 keys
      ArrayMap<String, ArrayList<DownLoadRes>> _tmpInnerMap = new ArrayMap<String, ArrayList<DownLoadRes>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same ArrayList objects as _map, so rows added during a chunk's
        // call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_tmpInnerMap);
          // A fresh map holds only the next chunk's keys, so keys already queried are not sent
          // again.
          _tmpInnerMap = new ArrayMap<String, ArrayList<DownLoadRes>>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the last partial chunk. When the size is an exact multiple of 999 the counter is 0
      // here, and no further query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipDownLoadResAscomCylerixAndroidBoomingDatabaseDownLoadRes(_tmpInnerMap);
      }
      // Returns so that the oversized map itself never reaches the direct query below.
      return;
    }
    // step 2: query the entity
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The INNER JOIN drops cross-reference rows whose gcsUrl has no DownLoadRes row, so such links
    // add nothing to any list. The junction's url is selected last so each result row shows which
    // key it belongs to.
    _stringBuilder.append("SELECT `DownLoadRes`.`gcsUrl` AS `gcsUrl`,`DownLoadRes`.`localPath` AS `localPath`,`DownLoadRes`.`type` AS `type`,_junction.`url` FROM `TemplateUrlAndResCrossRef` AS _junction INNER JOIN `DownLoadRes` ON (_junction.`gcsUrl` = `DownLoadRes`.`gcsUrl`) WHERE _junction.`url` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one comma-separated placeholder per key; for example, three keys give (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per key; nothing else in the SQL takes an argument.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in the key set's iteration order, starting at index 1, and their count
    // matches the placeholders. The IN test does not depend on which placeholder holds which key.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        // A null key binds NULL, which the IN test never matches, so a null key's list stays
        // empty.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.url
      final int _itemKeyIndex = 3;
      final int _cursorIndexOfGcsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gcsUrl");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      while(_cursor.moveToNext()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_itemKeyIndex);
        // Rows whose key is not in this map are skipped. A key that appears in several junction
        // rows collects one DownLoadRes per matching row, in cursor order.
        final ArrayList<DownLoadRes> _tmpRelation = _map.get(_tmpKey);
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
          // type keeps NULL as a null Integer, matching the nullable binding in the DownLoadRes
          // adapter.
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
      _cursor.close();
    }
  }

  /**
   * Returns an empty list, so this DAO asks for no converter classes to be provided from outside.
   * IntListConverter is instead created directly in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
