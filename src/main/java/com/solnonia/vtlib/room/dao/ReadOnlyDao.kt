/*
 * Every read suspends, so callers run it from a coroutine. The pending queries and the id scan
 * take a user's server id, while the lookups by server id take none, so they are not scoped to one
 * user.
 */
package com.solnonia.vtlib.room.dao

/**
 * Read side of syncing with the server: queries for rows waiting to be pushed, lookups by server
 * id, and paged scans of server ids.
 */
interface ReadOnlyDao<T> {
    suspend fun getPendingUpdates(userServerId: Long): List<T>

    suspend fun getPendingCreates(userServerId: Long): List<T>

    suspend fun getPendingDeletes(userServerId: Long): List<T>

    /**
     * Takes a nullable boxed server id, unlike the primitive user ids used elsewhere in this
     * interface.
     */
    suspend fun getByServerId(serverId: Long?): T?

    suspend fun getByServerIds(serverIds: Collection<Long>): List<T>

    /**
     * Passes server ids to onBatch in sets of up to batchSize; a set cannot hold duplicate ids
     * within one batch.
     */
    suspend fun getAllServerIds(userServerId: Long, batchSize: Int, onBatch: suspend (HashSet<Long>) -> Unit)
}
