package com.solnonia.vtlib.room.dao;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Read side of syncing with the server: queries for rows waiting to be pushed, lookups by server
 * id, and paged scans of server ids.
 */
public interface ReadOnlyDao<T> {
    abstract Object getPendingUpdates(long userServerId, Continuation<? super List<? extends T>> continuation);

    abstract Object getPendingCreates(long userServerId, Continuation<? super List<? extends T>> continuation);

    abstract Object getPendingDeletes(long userServerId, Continuation<? super List<? extends T>> continuation);

    /**
     * Takes a nullable boxed server id, unlike the primitive user ids used elsewhere in this
     * interface.
     */
    abstract Object getByServerId(Long serverId, Continuation<? super T> continuation);

    abstract Object getByServerIds(Collection<Long> serverIds, Continuation<? super List<? extends T>> continuation);

    /**
     * Passes server ids to onBatch in sets of up to batchSize; a set cannot hold duplicate ids
     * within one batch.
     */
    abstract Object getAllServerIds(long userServerId, int batchSize, Function2<? super HashSet<Long>, ? super Continuation<? super Unit>, ? extends Object> onBatch, Continuation<? super Unit> continuation);
}
