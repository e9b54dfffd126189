/*
 * Reads driver daily documents, and scalar or id results about them, through caller-supplied raw
 * queries, each run as a suspending call on the Room database via CoroutinesRoom. The document
 * query walks its cursor twice. The first pass collects every row's _id into a LongSparseArray of
 * empty media lists. A helper then fills those lists from the DriverDailyDocumentMedia table with
 * IN queries of at most 999 keys each. The second pass builds each DriverDailyDocument and pairs
 * it with its list, while the other three queries map one or two columns into a Long, a list of
 * Long, or ServerIdToLocalId pairs.
 */
package com.solnonia.vtlib.room.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.solnonia.vtlib.media.DriverDailyDocumentMedia;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia;
import com.solnonia.vtlib.provider.helper.ServerIdToLocalId;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DriverDailyDocumentReadOnlyDao_Impl extends DriverDailyDocumentReadOnlyDao {
  // Database that every query in this class runs against; it is the same instance passed to the
  // superclass constructor.
  private final RoomDatabase __db;

  // One Converters instance shared by every row mapping here; it turns raw Long and String column
  // values into the types the entity setters take.
  private final Converters __converters = new Converters();

  public DriverDailyDocumentReadOnlyDao_Impl(AppDatabase __db) {
    // The superclass gets the AppDatabase, and the field keeps it as a RoomDatabase for the DBUtil
    // and CoroutinesRoom calls.
    super(__db);
    this.__db = __db;
  }

  // Suspending query (Object return plus Continuation) that maps each row of the caller's query to
  // a DriverDailyDocumentWithMedia. The query must expose an _id column, because both cursor
  // passes read it to link each row to its media.
  @Override
  public Object getViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<? extends DriverDailyDocumentWithMedia>> $completion) {
    // The signal goes to CoroutinesRoom.execute so the running query can be cancelled together
    // with the calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // inTransaction is false, so the document query and the media queries run as separate
    // statements with no wrapping transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends DriverDailyDocumentWithMedia>>() {
      @Override
      public List<? extends DriverDailyDocumentWithMedia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, true, null);
        try {
          // getColumnIndex returns -1 for a column the caller's projection lacks. Each -1 is
          // checked below, so a partial projection fills only the fields it selects.
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndex(_cursor, "dateTime");
          final int _cursorIndexOfDriverDailyId = CursorUtil.getColumnIndex(_cursor, "driverDailyId");
          final int _cursorIndexOfDocumentType = CursorUtil.getColumnIndex(_cursor, "documentType");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndex(_cursor, "note");
          final int _cursorIndexOfReferenceNumber = CursorUtil.getColumnIndex(_cursor, "referenceNumber");
          final int _cursorIndexOfUserServerId = CursorUtil.getColumnIndex(_cursor, "userServerId");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndex(_cursor, "address");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndex(_cursor, "city");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndex(_cursor, "cost");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndex(_cursor, "country");
          final int _cursorIndexOfFuelType = CursorUtil.getColumnIndex(_cursor, "fuelType");
          final int _cursorIndexOfLiters = CursorUtil.getColumnIndex(_cursor, "liters");
          final int _cursorIndexOfOdometerKm = CursorUtil.getColumnIndex(_cursor, "odometerKm");
          final int _cursorIndexOfState = CursorUtil.getColumnIndex(_cursor, "state");
          final int _cursorIndexOfVehicleAssetId = CursorUtil.getColumnIndex(_cursor, "vehicleAssetId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final int _cursorIndexOfVersionNum = CursorUtil.getColumnIndex(_cursor, "versionNum");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndex(_cursor, "lastChangedDate");
          final int _cursorIndexOfRestState = CursorUtil.getColumnIndex(_cursor, "restState");
          // Maps each document _id to the list its media rows will be appended to. The media query
          // fills this map before any document object is built.
          final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _collectionDriverDailyDocumentMedia = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>();
          while (_cursor.moveToNext()) {
            // A duplicate _id finds the list already created, so rows that share an id end up
            // sharing one media list.
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<DriverDailyDocumentMedia> _tmpRelation = _collectionDriverDailyDocumentMedia.get(_tmpKey);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<DriverDailyDocumentMedia>();
              _collectionDriverDailyDocumentMedia.put(_tmpKey, _tmpRelation);
            }
          }
          // Rewinds to before the first row so the second while loop starts again from row 0 after
          // the key-collecting pass.
          _cursor.moveToPosition(-1);
          // Fills the lists inside the map in place, so the lookups in the second pass see the
          // loaded media.
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_collectionDriverDailyDocumentMedia);
          // Capacity equals the row count, since exactly one wrapper is added per cursor row.
          final List<DriverDailyDocumentWithMedia> _result = new ArrayList<DriverDailyDocumentWithMedia>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DriverDailyDocument _item;
            final boolean _isNull_dateTime;
            // A field counts as null when its column is absent (index -1) or its value is SQL
            // NULL. These flags only decide whether a document object is created at all.
            _isNull_dateTime = _cursorIndexOfDateTime == -1 || _cursor.isNull(_cursorIndexOfDateTime);
            final boolean _isNull_driverDailyId;
            _isNull_driverDailyId = _cursorIndexOfDriverDailyId == -1 || _cursor.isNull(_cursorIndexOfDriverDailyId);
            final boolean _isNull_documentType;
            _isNull_documentType = _cursorIndexOfDocumentType == -1 || _cursor.isNull(_cursorIndexOfDocumentType);
            final boolean _isNull_note;
            _isNull_note = _cursorIndexOfNote == -1 || _cursor.isNull(_cursorIndexOfNote);
            final boolean _isNull_referenceNumber;
            _isNull_referenceNumber = _cursorIndexOfReferenceNumber == -1 || _cursor.isNull(_cursorIndexOfReferenceNumber);
            final boolean _isNull_userServerId;
            _isNull_userServerId = _cursorIndexOfUserServerId == -1 || _cursor.isNull(_cursorIndexOfUserServerId);
            final boolean _isNull_address;
            _isNull_address = _cursorIndexOfAddress == -1 || _cursor.isNull(_cursorIndexOfAddress);
            final boolean _isNull_city;
            _isNull_city = _cursorIndexOfCity == -1 || _cursor.isNull(_cursorIndexOfCity);
            final boolean _isNull_cost;
            _isNull_cost = _cursorIndexOfCost == -1 || _cursor.isNull(_cursorIndexOfCost);
            final boolean _isNull_country;
            _isNull_country = _cursorIndexOfCountry == -1 || _cursor.isNull(_cursorIndexOfCountry);
            final boolean _isNull_fuelType;
            _isNull_fuelType = _cursorIndexOfFuelType == -1 || _cursor.isNull(_cursorIndexOfFuelType);
            final boolean _isNull_liters;
            _isNull_liters = _cursorIndexOfLiters == -1 || _cursor.isNull(_cursorIndexOfLiters);
            final boolean _isNull_odometerKm;
            _isNull_odometerKm = _cursorIndexOfOdometerKm == -1 || _cursor.isNull(_cursorIndexOfOdometerKm);
            final boolean _isNull_state;
            _isNull_state = _cursorIndexOfState == -1 || _cursor.isNull(_cursorIndexOfState);
            final boolean _isNull_vehicleAssetId;
            _isNull_vehicleAssetId = _cursorIndexOfVehicleAssetId == -1 || _cursor.isNull(_cursorIndexOfVehicleAssetId);
            final boolean _isNull_id;
            _isNull_id = _cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId);
            final boolean _isNull_versionNum;
            _isNull_versionNum = _cursorIndexOfVersionNum == -1 || _cursor.isNull(_cursorIndexOfVersionNum);
            final boolean _isNull_serverId;
            _isNull_serverId = _cursorIndexOfServerId == -1 || _cursor.isNull(_cursorIndexOfServerId);
            final boolean _isNull_lastChangedDate;
            _isNull_lastChangedDate = _cursorIndexOfLastChangedDate == -1 || _cursor.isNull(_cursorIndexOfLastChangedDate);
            final boolean _isNull_restState;
            _isNull_restState = _cursorIndexOfRestState == -1 || _cursor.isNull(_cursorIndexOfRestState);
            // Only when all twenty flags are true is the document left null. A row whose selected
            // columns are all NULL still produces a wrapper, holding a null document and its media
            // list.
            if (_isNull_dateTime && _isNull_driverDailyId && _isNull_documentType && _isNull_note && _isNull_referenceNumber && _isNull_userServerId && _isNull_address && _isNull_city && _isNull_cost && _isNull_country && _isNull_fuelType && _isNull_liters && _isNull_odometerKm && _isNull_state && _isNull_vehicleAssetId && _isNull_id && _isNull_versionNum && _isNull_serverId && _isNull_lastChangedDate && _isNull_restState) {
              _item = null;
            } else {
              _item = new DriverDailyDocument();
              final Long _tmp;
              // Each block runs only when the column is present, so absent columns keep whatever
              // default the new DriverDailyDocument has instead of being set to null.
              if (_cursorIndexOfDateTime != -1) {
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  // The timestamp is read as a boxed Long so a NULL column reaches the converter
                  // as null rather than as a number.
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _item.setDateTime(__converters.dateTimeFromTimestamp(_tmp));
              }
              // This column is read into a primitive long with no isNull branch, unlike the
              // nullable columns around it.
              if (_cursorIndexOfDriverDailyId != -1) {
                final long _tmpDriverDailyId;
                _tmpDriverDailyId = _cursor.getLong(_cursorIndexOfDriverDailyId);
                _item.setDriverDailyId(_tmpDriverDailyId);
              }
              if (_cursorIndexOfDocumentType != -1) {
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDocumentType)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getString(_cursorIndexOfDocumentType);
                }
                // The stored string, or null, goes through the converter before reaching the
                // setter.
                _item.setDocumentType(__converters.documentTypeFromString(_tmp_1));
              }
              if (_cursorIndexOfNote != -1) {
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                  _tmpNote = null;
                } else {
                  _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                _item.setNote(_tmpNote);
              }
              if (_cursorIndexOfReferenceNumber != -1) {
                final String _tmpReferenceNumber;
                if (_cursor.isNull(_cursorIndexOfReferenceNumber)) {
                  _tmpReferenceNumber = null;
                } else {
                  _tmpReferenceNumber = _cursor.getString(_cursorIndexOfReferenceNumber);
                }
                _item.setReferenceNumber(_tmpReferenceNumber);
              }
              if (_cursorIndexOfUserServerId != -1) {
                final long _tmpUserServerId;
                _tmpUserServerId = _cursor.getLong(_cursorIndexOfUserServerId);
                _item.setUserServerId(_tmpUserServerId);
              }
              if (_cursorIndexOfAddress != -1) {
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                  _tmpAddress = null;
                } else {
                  _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                _item.setAddress(_tmpAddress);
              }
              if (_cursorIndexOfCity != -1) {
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfCity)) {
                  _tmpCity = null;
                } else {
                  _tmpCity = _cursor.getString(_cursorIndexOfCity);
                }
                _item.setCity(_tmpCity);
              }
              // Cost, liters and odometer use boxed Double so that NULL stays null rather than
              // becoming a number.
              if (_cursorIndexOfCost != -1) {
                final Double _tmpCost;
                if (_cursor.isNull(_cursorIndexOfCost)) {
                  _tmpCost = null;
                } else {
                  _tmpCost = _cursor.getDouble(_cursorIndexOfCost);
                }
                _item.setCost(_tmpCost);
              }
              if (_cursorIndexOfCountry != -1) {
                final String _tmpCountry;
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                  _tmpCountry = null;
                } else {
                  _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                }
                _item.setCountry(_tmpCountry);
              }
              if (_cursorIndexOfFuelType != -1) {
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFuelType)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFuelType);
                }
                _item.setFuelType(__converters.fuelTypeFromString(_tmp_2));
              }
              if (_cursorIndexOfLiters != -1) {
                final Double _tmpLiters;
                if (_cursor.isNull(_cursorIndexOfLiters)) {
                  _tmpLiters = null;
                } else {
                  _tmpLiters = _cursor.getDouble(_cursorIndexOfLiters);
                }
                _item.setLiters(_tmpLiters);
              }
              if (_cursorIndexOfOdometerKm != -1) {
                final Double _tmpOdometerKm;
                if (_cursor.isNull(_cursorIndexOfOdometerKm)) {
                  _tmpOdometerKm = null;
                } else {
                  _tmpOdometerKm = _cursor.getDouble(_cursorIndexOfOdometerKm);
                }
                _item.setOdometerKm(_tmpOdometerKm);
              }
              if (_cursorIndexOfState != -1) {
                final String _tmp_3;
                if (_cursor.isNull(_cursorIndexOfState)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getString(_cursorIndexOfState);
                }
                _item.setState(__converters.stateFromString(_tmp_3));
              }
              if (_cursorIndexOfVehicleAssetId != -1) {
                final Long _tmpVehicleAssetId;
                if (_cursor.isNull(_cursorIndexOfVehicleAssetId)) {
                  _tmpVehicleAssetId = null;
                } else {
                  _tmpVehicleAssetId = _cursor.getLong(_cursorIndexOfVehicleAssetId);
                }
                _item.setVehicleAssetId(_tmpVehicleAssetId);
              }
              // The local id is read as a primitive long. This is the same column whose values key
              // the media map.
              if (_cursorIndexOfId != -1) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
              }
              if (_cursorIndexOfVersionNum != -1) {
                final long _tmpVersionNum;
                _tmpVersionNum = _cursor.getLong(_cursorIndexOfVersionNum);
                _item.setVersionNum(_tmpVersionNum);
              }
              if (_cursorIndexOfServerId != -1) {
                final Long _tmpServerId;
                if (_cursor.isNull(_cursorIndexOfServerId)) {
                  _tmpServerId = null;
                } else {
                  _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
                }
                // The serverId column is stored through setSid, and NULL is kept as null.
                _item.setSid(_tmpServerId);
              }
              if (_cursorIndexOfLastChangedDate != -1) {
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getLong(_cursorIndexOfLastChangedDate);
                }
                // lastChangedDate uses the same timestamp converter as dateTime.
                _item.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp_4));
              }
              if (_cursorIndexOfRestState != -1) {
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfRestState)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getString(_cursorIndexOfRestState);
                }
                // restState is the last column mapped; it is a string passed through the
                // rest-state converter.
                _item.setRestState(__converters.restStateFromString(_tmp_5));
              }
            }
            // Looks up the media list by this row's _id. If nothing is found, an empty list is
            // used, so the wrapper never receives a null list.
            ArrayList<DriverDailyDocumentMedia> _tmpDriverDailyDocumentMediaCollection = _collectionDriverDailyDocumentMedia.get(_cursor.getLong(_cursorIndexOfId));
            if (_tmpDriverDailyDocumentMediaCollection == null) {
              _tmpDriverDailyDocumentMediaCollection = new ArrayList<DriverDailyDocumentMedia>();
            }
            // The document, possibly null, is paired with its media list. Rows with the same _id
            // get the same list object.
            final DriverDailyDocumentWithMedia _item_1 = new DriverDailyDocumentWithMedia(_item,_tmpDriverDailyDocumentMediaCollection);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed on both normal return and exception, after both passes are done.
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Suspending query that returns the first column of the first row as a Long. It returns null
  // when the cursor has no rows or that value is SQL NULL.
  @Override
  public Object getLongViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super Long> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // maybeCopy is false here and in the other scalar queries, since each cursor is read once
        // in a single pass.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final Long _result;
          // Rows after the first are ignored; for example, a result of 7 and 9 yields 7.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Suspending query that maps each row's serverId and _id columns into a ServerIdToLocalId. It
  // returns an empty list when there are no rows.
  @Override
  public Object getLocalIdsByServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<ServerIdToLocalId>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ServerIdToLocalId>>() {
      @Override
      public List<ServerIdToLocalId> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndex(_cursor, "serverId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
          final List<ServerIdToLocalId> _result = new ArrayList<ServerIdToLocalId>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ServerIdToLocalId _item;
            final long _tmpServerId;
            // A missing column yields 0 for that field on every row instead of an exception.
            // Present values are read with getLong and no null check.
            if (_cursorIndexOfServerId == -1) {
              _tmpServerId = 0;
            } else {
              _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
            }
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Constructor order is server id first, then local id.
            _item = new ServerIdToLocalId(_tmpServerId,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Suspending query that collects the first column of every row into a list of Long, in cursor
  // order.
  @Override
  public Object getServerIdsViaQuery(final SupportSQLiteQuery _internalQuery,
      Continuation<? super List<Long>> $completion) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Long _item;
            // NULL values are kept as null entries, so the list size always equals the row count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }, $completion);
  }

  // Returns an empty list, since this class declares no extra type converters for the database to
  // supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Appends DriverDailyDocumentMedia rows to the list of the key they reference, where keys are
  // document _id values and the lists are owned by the caller's map. Media rows whose
  // modelReferenceId is not a key are skipped.
  private void __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(
      final LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _map) {
    // No keys means there is nothing to query, and the lists stay as they are.
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > 999) {
      // Too many keys for a single IN clause: fetch in chunks of 999
      LongSparseArray<ArrayList<DriverDailyDocumentMedia>> _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(999);
      // _tmpIndex counts entries in the current chunk, and _mapIndex walks the full map.
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk holds the same list objects as the outer map, so media added through a chunk
        // appears in the caller's map too.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          // Each full chunk of 999 is queried by a recursive call that takes the single-query
          // path. For example, 2500 keys run as chunks of 999, 999 and 502.
          __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DriverDailyDocumentMedia>>(999);
          _tmpIndex = 0;
        }
      }
      // Queries the remaining partial chunk; it is skipped when the key count is an exact multiple
      // of 999.
      if (_tmpIndex > 0) {
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list receives one placeholder per key, so the bound-argument count equals the map
    // size, at most 999 here.
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The 0 + form counts no bound arguments before the IN list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite argument indexes start at 1, so key i binds at index i + 1.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "modelReferenceId");
      // If the result lacks modelReferenceId, rows cannot be matched to documents, so every list
      // is left unchanged.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Unlike the document query, these columns are required, and a missing one throws instead of
      // being skipped.
      final int _cursorIndexOfAbsolutePath = CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
      final int _cursorIndexOfModelReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelReferenceId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfLastChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChangedDate");
      final int _cursorIndexOfRestState = CursorUtil.getColumnIndexOrThrow(_cursor, "restState");
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Media rows are grouped by modelReferenceId. A key absent from the map (null list) means
        // the row is ignored.
        final ArrayList<DriverDailyDocumentMedia> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DriverDailyDocumentMedia _item_1;
          _item_1 = new DriverDailyDocumentMedia();
          if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
            // absolutePath is assigned to the field directly, while the other values go through
            // setters.
            _item_1.absolutePath = null;
          } else {
            _item_1.absolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
          }
          final long _tmpModelReferenceId;
          _tmpModelReferenceId = _cursor.getLong(_cursorIndexOfModelReferenceId);
          _item_1.setModelReferenceId(_tmpModelReferenceId);
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          final Long _tmpServerId;
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpServerId = null;
          } else {
            _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
          }
          _item_1.setSid(_tmpServerId);
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastChangedDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastChangedDate);
          }
          // The media timestamp and rest state use the same converters as the document fields.
          _item_1.setLastChangedDate(__converters.dateTimeFromTimestamp(_tmp));
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfRestState)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfRestState);
          }
          _item_1.setRestState(__converters.restStateFromString(_tmp_1));
          // Rows are appended in cursor order, so each list keeps the order the media query
          // returned.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closed in finally so early returns and exceptions still release the cursor.
      _cursor.close();
    }
  }
}
