/*
 * Maps UnassignedInterEvent objects to and from rows of the UnassignedInterEvent table through
 * Room. The constructor builds prepared-statement adapters whose bind methods fill the SQL
 * placeholders in column order. They convert the GPS time through the shared Converters instance
 * and write SQL NULL for each absent nullable value. insert and update run those adapters inside a
 * write transaction on Room's coroutine executor. getViaQuery runs a caller-supplied query and
 * turns each cursor row into an event through the private row converter, which tolerates columns
 * the query did not select.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.UnassignedInterEvent;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class UnassignedInterEventDao_Impl extends UnassignedInterEventDao {
   /**
    * Database that builds the adapters and opens the transactions and cursors used by insert,
    * update and getViaQuery.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<UnassignedInterEvent> __insertionAdapterOfUnassignedInterEvent;
   /**
    * Shared by the insert binder, the update binder and the row converter, so writes and reads map
    * the GPS time to a long and back the same way.
    */
   private final Converters __converters = new Converters();
   private final EntityDeletionOrUpdateAdapter<UnassignedInterEvent> __updateAdapterOfUnassignedInterEvent;

   public UnassignedInterEventDao_Impl(final AppDatabase __db) {
      super(__db);
      this.__db = __db;
      this.__insertionAdapterOfUnassignedInterEvent = new EntityInsertionAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            // nullif turns an id of 0 into NULL, so an event not yet stored gets a new key from
            // SQLite instead of being written with id 0; a nonzero id is written as given, and
            // under OR ABORT a clash with an existing key fails the statement.
            return "INSERT OR ABORT INTO `UnassignedInterEvent` (`engineHours`,`gpsDateTime`,`latitude`,`longitude`,`odometer`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
         }

         // Placeholder indexes follow the column list above: 1 engine hours, 2 GPS time, 3
         // latitude, 4 longitude, 5 odometer, 6 id; reordering one side without the other stores
         // values in the wrong columns.
         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            if (value.getEngineHours() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindDouble(1, value.getEngineHours());
            }

            // The converter may yield null, which is stored as SQL NULL instead of being unboxed
            // into bindLong.
            Long _tmp = __converters.dateTimeToTimestamp(value.getGpsDateTime());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, _tmp);
            }

            if (value.getLatitude() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindDouble(3, value.getLatitude());
            }

            if (value.getLongitude() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindDouble(4, value.getLongitude());
            }

            if (value.getOdometer() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindDouble(5, value.getOdometer());
            }

            // The id is bound unconditionally; a value of 0 reaches nullif in the query and
            // becomes NULL.
            stmt.bindLong(6, (long)value.getId());
         }
      };
      // The delete adapter is built but not kept by this DAO.
      new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            return "DELETE FROM `UnassignedInterEvent` WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            stmt.bindLong(1, (long)value.getId());
         }
      };
      this.__updateAdapterOfUnassignedInterEvent = new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
         public String createQuery() {
            // The id is both rewritten and matched, so the row keeps its key; an object whose id
            // matches no row changes nothing.
            return "UPDATE OR ABORT `UnassignedInterEvent` SET `engineHours` = ?,`gpsDateTime` = ?,`latitude` = ?,`longitude` = ?,`odometer` = ?,`id` = ? WHERE `id` = ?";
         }

         public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
            if (value.getEngineHours() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindDouble(1, value.getEngineHours());
            }

            Long _tmp = __converters.dateTimeToTimestamp(value.getGpsDateTime());
            if (_tmp == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, _tmp);
            }

            if (value.getLatitude() == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindDouble(3, value.getLatitude());
            }

            if (value.getLongitude() == null) {
               stmt.bindNull(4);
            } else {
               stmt.bindDouble(4, value.getLongitude());
            }

            if (value.getOdometer() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindDouble(5, value.getOdometer());
            }

            // Placeholder 6 is the SET value and 7 the WHERE match; both take the same id.
            stmt.bindLong(6, (long)value.getId());
            stmt.bindLong(7, (long)value.getId());
         }
      };
   }

   /**
    * The true flag runs the callable on Room's transaction executor, and the new row id comes back
    * through the continuation. If the insert throws, setTransactionSuccessful is skipped, so
    * endTransaction rolls the write back and the exception reaches the caller.
    */
   public Object insert(final UnassignedInterEvent obj, Continuation<? super Long> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
         public Long call() throws Exception {
            __db.beginTransaction();

            Long _insertedId;
            try {
               long _result = __insertionAdapterOfUnassignedInterEvent.insertAndReturnId(obj);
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
    * Returns how many rows the UPDATE changed, 0 when no row has the object's id, with the same
    * commit-or-rollback pattern as insert.
    */
   public Object update(final UnassignedInterEvent obj, Continuation<? super Integer> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
         public Integer call() throws Exception {
            __db.beginTransaction();

            Integer _updated;
            try {
               int _total = __updateAdapterOfUnassignedInterEvent.handle(obj) + 0;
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
    * Runs any caller-built query outside a transaction and maps every result row; an empty result
    * gives an empty list, and the cursor is closed in finally even if a row fails to convert.
    */
   public Object getViaQuery(final SupportSQLiteQuery _internalQuery, Continuation<? super List<? extends UnassignedInterEvent>> $completion) {
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<? extends UnassignedInterEvent>>() {
         public List<? extends UnassignedInterEvent> call() throws Exception {
            Cursor _cursor = DBUtil.query(__db, _internalQuery, false, (CancellationSignal)null);

            List _list;
            try {
               List _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  _result.add(__entityCursorConverter_comSolnoniaVtlibModelImplUnassignedInterEvent(_cursor));
               }

               _list = _result;
            } finally {
               _cursor.close();
            }

            return _list;
         }
      }, $completion);
   }

   /**
    * The type converter is instantiated by this class itself, so none are requested from the
    * database.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * getColumnIndex yields -1 for a column the query did not select, so a partial projection still
    * builds an event. For example, a query selecting only latitude and id gives an event with
    * those two set and engine hours, GPS time, longitude and odometer null.
    */
   private UnassignedInterEvent __entityCursorConverter_comSolnoniaVtlibModelImplUnassignedInterEvent(Cursor cursor) {
      int _cursorIndexOfEngineHours = cursor.getColumnIndex("engineHours");
      int _cursorIndexOfGpsDateTime = cursor.getColumnIndex("gpsDateTime");
      int _cursorIndexOfLatitude = cursor.getColumnIndex("latitude");
      int _cursorIndexOfLongitude = cursor.getColumnIndex("longitude");
      int _cursorIndexOfOdometer = cursor.getColumnIndex("odometer");
      int _cursorIndexOfId = cursor.getColumnIndex("id");
      Double _result;
      if (_cursorIndexOfEngineHours != -1 && !cursor.isNull(_cursorIndexOfEngineHours)) {
         _result = cursor.getDouble(_cursorIndexOfEngineHours);
      } else {
         _result = null;
      }

      RDateTime _tmpGpsDateTime;
      // A missing column gives null without calling the converter; a present but NULL column
      // passes null to the converter, which decides the result.
      if (_cursorIndexOfGpsDateTime == -1) {
         _tmpGpsDateTime = null;
      } else {
         Long _tmp;
         if (cursor.isNull(_cursorIndexOfGpsDateTime)) {
            _tmp = null;
         } else {
            _tmp = cursor.getLong(_cursorIndexOfGpsDateTime);
         }

         _tmpGpsDateTime = this.__converters.dateTimeFromTimestamp(_tmp);
      }

      Double _tmpLatitude;
      if (_cursorIndexOfLatitude != -1 && !cursor.isNull(_cursorIndexOfLatitude)) {
         _tmpLatitude = cursor.getDouble(_cursorIndexOfLatitude);
      } else {
         _tmpLatitude = null;
      }

      Double _tmpLongitude;
      if (_cursorIndexOfLongitude != -1 && !cursor.isNull(_cursorIndexOfLongitude)) {
         _tmpLongitude = cursor.getDouble(_cursorIndexOfLongitude);
      } else {
         _tmpLongitude = null;
      }

      Double _tmpOdometer;
      if (_cursorIndexOfOdometer != -1 && !cursor.isNull(_cursorIndexOfOdometer)) {
         _tmpOdometer = cursor.getDouble(_cursorIndexOfOdometer);
      } else {
         _tmpOdometer = null;
      }

      // The id is not a constructor argument, so it is assigned afterwards; when the column is
      // absent the event keeps whatever id the constructor gave it.
      UnassignedInterEvent _event = new UnassignedInterEvent(_result, _tmpGpsDateTime, _tmpLatitude, _tmpLongitude, _tmpOdometer);
      if (_cursorIndexOfId != -1) {
         _event.setId(cursor.getInt(_cursorIndexOfId));
      }

      return _event;
   }
}
