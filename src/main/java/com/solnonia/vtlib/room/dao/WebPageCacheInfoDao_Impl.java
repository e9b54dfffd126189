/*
 * Stores and reads cached web page records through Room, each holding an id, a URL, a cache time
 * and an expiry time. Insert and update bind an object's fields to prepared statements and run
 * inside write transactions on Room's coroutine executor. getExpiredPages is a blocking query that
 * lists records whose expiry is at or before a given time. getViaQuery maps the rows of any
 * caller-supplied query through a converter that tolerates missing columns. Every writer and
 * reader turns times into longs and back with the same Converters instance.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO for WebPageCacheInfo rows. It keeps the insert and update adapters; the delete adapter is
 * built and discarded.
 */
public final class WebPageCacheInfoDao_Impl extends WebPageCacheInfoDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<WebPageCacheInfo> __insertionAdapterOfWebPageCacheInfo;
   private final EntityDeletionOrUpdateAdapter<WebPageCacheInfo> __updateAdapterOfWebPageCacheInfo;
   /**
    * Used by both binders and both readers, so stored timestamps and the value compared in
    * getExpiredPages come from the same mapping.
    */
   private final Converters __converters = new Converters();

   public WebPageCacheInfoDao_Impl(final AppDatabase __db) {
      super(__db);
      this.__db = __db;
      // The delete adapter is built but not kept by this DAO.
      this.__insertionAdapterOfWebPageCacheInfo = new EntityInsertionAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            // An _id of 0 becomes NULL through nullif, letting SQLite assign a new key; the four
            // placeholders are bound in the order listed, _id first.
            return "INSERT OR ABORT INTO `WebPageCacheInfo` (`_id`,`cacheUrl`,`cacheTimestamp`,`cacheExpirationTimestamp`) VALUES (nullif(?, 0),?,?,?)";
         }

         // Only the URL and the two times can be bound as NULL; the id goes straight to bindLong,
         // so a new record carries 0 to get a generated key.
         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            stmt.bindLong(1, value.getId());
            if (value.getUrl() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getUrl());
            }

            Long _tmp = __converters.dateTimeToTimestamp(value.getCacheTimestamp());
            if (_tmp == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindLong(3, _tmp);
            }

            // The expiry fills cacheExpirationTimestamp, the column getExpiredPages filters on; a
            // null expiry stores NULL, and such a row never satisfies the <= comparison there.
            Long _tmp_1 = __converters.dateTimeToTimestamp(value.getExpiresAt());
            if (_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindLong(4, _tmp_1);
            }

         }
      };
      new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            return "DELETE FROM `WebPageCacheInfo` WHERE `_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            stmt.bindLong(1, value.getId());
         }
      };
      this.__updateAdapterOfWebPageCacheInfo = new EntityDeletionOrUpdateAdapter<WebPageCacheInfo>(__db) {
         public String createQuery() {
            // Placeholder 5 matches the existing row by _id while placeholder 1 rewrites it to the
            // same value, so the key does not change.
            return "UPDATE OR ABORT `WebPageCacheInfo` SET `_id` = ?,`cacheUrl` = ?,`cacheTimestamp` = ?,`cacheExpirationTimestamp` = ? WHERE `_id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, WebPageCacheInfo value) {
            stmt.bindLong(1, value.getId());
            if (value.getUrl() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getUrl());
            }

            Long _tmp = __converters.dateTimeToTimestamp(value.getCacheTimestamp());
            if (_tmp == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindLong(3, _tmp);
            }

            Long _tmp_1 = __converters.dateTimeToTimestamp(value.getExpiresAt());
            if (_tmp_1 == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindLong(4, _tmp_1);
            }

            stmt.bindLong(5, value.getId());
         }
      };
   }

   /**
    * Same transaction pattern as the other inserts: the new row id is returned, and a failure
    * leaves setTransactionSuccessful unreached so endTransaction rolls back.
    */
   public Object insert(final WebPageCacheInfo obj, Continuation<? super Long> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
         public Long call() throws Exception {
            __db.beginTransaction();

            Long _insertedId;
            try {
               long _result = __insertionAdapterOfWebPageCacheInfo.insertAndReturnId(obj);
               __db.setTransactionSuccessful();
               _insertedId = _result;
            } finally {
               __db.endTransaction();
            }

            return _insertedId;
         }
      }, $completion);
   }

   /**
    * Returns the changed row count, 0 when no row has this object's id.
    */
   public Object update(final WebPageCacheInfo obj, Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            __db.beginTransaction();

            Integer _updated;
            try {
               int _total = __updateAdapterOfWebPageCacheInfo.handle(obj) + 0;
               __db.setTransactionSuccessful();
               _updated = _total;
            } finally {
               __db.endTransaction();
            }

            return _updated;
         }
      }, $completion);
   }

   /**
    * Blocking call that must not run inside a suspending Room transaction, which
    * assertNotSuspendingTransaction checks before querying. The bound limit is inclusive: with a
    * limit that converts to T, a row expiring at T is returned and one at T+1 is not. A null
    * dateTime binds NULL, and since a comparison with NULL is never true the result is then empty.
    */
   public List<WebPageCacheInfo> getExpiredPages(final RDateTime dateTime) {
      String _sql = "SELECT * FROM webPageCacheInfo WHERE cacheExpirationTimestamp <= ?";
      // The query object comes from Room's shared pool and is released in finally; it must not be
      // used after release.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      Long _tmp = this.__converters.dateTimeToTimestamp(dateTime);
      if (_tmp == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindLong(1, _tmp);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, (CancellationSignal)null);

      List<WebPageCacheInfo> _list;
      try {
         // Unlike the row converter below, a missing column here throws instead of yielding null;
         // SELECT * returns every column of the table.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheUrl");
         int _cursorIndexOfCacheTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheTimestamp");
         int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheExpirationTimestamp");
         List<WebPageCacheInfo> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            long _tmpId = _cursor.getLong(_cursorIndexOfId);
            String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrl = null;
            } else {
               _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }

            Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCacheTimestamp)) {
               _tmp_1 = null;
            } else {
               _tmp_1 = _cursor.getLong(_cursorIndexOfCacheTimestamp);
            }

            // The converter receives null for a NULL column and decides the resulting time.
            RDateTime _tmpCacheTimestamp;
            _tmpCacheTimestamp = this.__converters.dateTimeFromTimestamp(_tmp_1);
            Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = _cursor.getLong(_cursorIndexOfExpiresAt);
            }

            RDateTime _tmpExpiresAt;
            _tmpExpiresAt = this.__converters.dateTimeFromTimestamp(_tmp_2);
            WebPageCacheInfo _item = new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp, _tmpExpiresAt);
            _result.add(_item);
         }

         _list = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _list;
   }

   /**
    * Runs the caller's query outside a transaction; the cursor is closed even when converting a
    * row throws, and no rows gives an empty list.
    */
   public Object getViaQuery(final SupportSQLiteQuery _internalQuery, Continuation<? super List<? extends WebPageCacheInfo>> $completion) {
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<? extends WebPageCacheInfo>>() {
         public List<? extends WebPageCacheInfo> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _internalQuery, false, (CancellationSignal)null);

            List _list;
            try {
               List _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  _result.add(__entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(_cursor));
               }

               _list = _result;
            } finally {
               _cursor.close();
            }

            return _list;
         }
      }, $completion);
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Each column is optional, since getColumnIndex gives -1 for one the query did not select. A
    * missing _id becomes 0, a missing URL null, and each missing time null without calling the
    * converter. For example, a query selecting only cacheUrl yields a record with id 0, that URL
    * and both times null.
    */
   private WebPageCacheInfo __entityCursorConverter_comSolnoniaVtlibModelImplWebPageCacheInfo(Cursor cursor) {
      int _cursorIndexOfId = cursor.getColumnIndex("_id");
      int _cursorIndexOfUrl = cursor.getColumnIndex("cacheUrl");
      int _cursorIndexOfCacheTimestamp = cursor.getColumnIndex("cacheTimestamp");
      int _cursorIndexOfExpiresAt = cursor.getColumnIndex("cacheExpirationTimestamp");
      long _tmpId;
      if (_cursorIndexOfId == -1) {
         _tmpId = 0L;
      } else {
         _tmpId = cursor.getLong(_cursorIndexOfId);
      }

      String _tmpUrl;
      if (_cursorIndexOfUrl != -1 && !cursor.isNull(_cursorIndexOfUrl)) {
         _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      } else {
         _tmpUrl = null;
      }

      RDateTime _tmpCacheTimestamp;
      if (_cursorIndexOfCacheTimestamp == -1) {
         _tmpCacheTimestamp = null;
      } else {
         Long _tmp;
         if (cursor.isNull(_cursorIndexOfCacheTimestamp)) {
            _tmp = null;
         } else {
            _tmp = cursor.getLong(_cursorIndexOfCacheTimestamp);
         }

         _tmpCacheTimestamp = this.__converters.dateTimeFromTimestamp(_tmp);
      }

      RDateTime _tmpExpiresAt;
      if (_cursorIndexOfExpiresAt == -1) {
         _tmpExpiresAt = null;
      } else {
         Long _tmp_1;
         if (cursor.isNull(_cursorIndexOfExpiresAt)) {
            _tmp_1 = null;
         } else {
            _tmp_1 = cursor.getLong(_cursorIndexOfExpiresAt);
         }

         _tmpExpiresAt = this.__converters.dateTimeFromTimestamp(_tmp_1);
      }

      return new WebPageCacheInfo(_tmpId, _tmpUrl, _tmpCacheTimestamp, _tmpExpiresAt);
   }
}
