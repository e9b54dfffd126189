/*
 * Every write suspends and reports its effect as ids or as an Int count. The two single-entity
 * update overloads differ in whether versioning is requested through the checkVersion and
 * incrementVersion flags. The _insert pair returns new row ids, while the others return counts.
 */
package com.solnonia.vtlib.room.dao

/**
 * Generic write operations shared by DAOs.
 */
interface WriteDao<T> {
    suspend fun _insert(entity: T): Long

    /**
     * Batch insert returns one id per entity, in list order.
     */
    suspend fun _insert(entities: List<T>): List<Long>

    suspend fun delete(entity: T): Int

    suspend fun delete(entities: List<T>): Int

    suspend fun insert(entities: List<T>): List<Long>

    suspend fun update(entity: T): Int

    suspend fun update(entity: T, checkVersion: Boolean, incrementVersion: Boolean): Int

    suspend fun updateRestState(entity: T): Int

    suspend fun update(entities: List<T>): Int

    /**
     * Deletes by server-side ids rather than local keys. Returns the number of rows removed; an
     * empty collection removes nothing.
     */
    suspend fun deleteBatchByServerIds(serverIds: Collection<Long>): Int
}
