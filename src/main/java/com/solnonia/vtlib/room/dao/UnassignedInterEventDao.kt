/*
 * Room DAO for UnassignedInterEvent rows with no queries of its own; all behaviour comes from the
 * generic DAO set up with this model class, its content URI and its column set.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

@Dao
abstract class UnassignedInterEventDao(appDatabase: AppDatabase) : AbstractDao<UnassignedInterEvent>(
    appDatabase,
    UnassignedInterEvent::class.java,
    VtContract.DbUnassignedInterEvent.UNASSIGNED_INTER_EVENT_CONTENT_URI,
    VtContract.DbUnassignedInterEvent.AVAILABLE_COLUMNS
)
