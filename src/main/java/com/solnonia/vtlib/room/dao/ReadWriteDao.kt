/*
 * Adds to the read side the writes a sync makes once the server has answered. Each write also
 * appears with the same signature in WriteDao, so one implementing class satisfies both
 * interfaces.
 */
package com.solnonia.vtlib.room.dao

/**
 * What syncing with the server needs of a DAO: the read side plus writing changed rows back.
 */
interface ReadWriteDao<T> : ReadOnlyDao<T> {
    suspend fun insert(entities: List<T>): List<Long>

    suspend fun update(entities: List<T>): Int

    suspend fun update(entity: T, checkVersion: Boolean, incrementVersion: Boolean): Int

    suspend fun delete(entity: T): Int

    suspend fun delete(entities: List<T>): Int

    suspend fun updateRestState(entity: T): Int

    suspend fun deleteBatchByServerIds(serverIds: Collection<Long>): Int
}
