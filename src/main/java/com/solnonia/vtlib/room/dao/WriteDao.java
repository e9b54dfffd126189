package com.solnonia.vtlib.room.dao;

import java.util.Collection;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Generic write operations shared by DAOs. Each method is a suspend function, with the
 * Continuation carrying the result.
 */
public interface WriteDao<T> {
   Object _insert(T entity, Continuation<? super Long> continuation);

   /**
    * Batch insert returns one id per entity, in list order.
    */
   Object _insert(List<? extends T> entities, Continuation<? super List<Long>> continuation);

   Object delete(T entity, Continuation<? super Integer> continuation);

   Object delete(List<? extends T> entities, Continuation<? super Integer> continuation);

   Object insert(List<? extends T> entities, Continuation<? super List<Long>> continuation);

   Object update(T entity, Continuation<? super Integer> continuation);

   Object update(T entity, boolean firstFlag, boolean secondFlag, Continuation<? super Integer> continuation);

   Object updateRestState(T entity, Continuation<? super Integer> continuation);

   Object update(List<? extends T> entities, Continuation<? super Integer> continuation);

   /**
    * Deletes by server-side ids rather than local keys. Returns the number of rows removed; an
    * empty collection removes nothing.
    */
   Object deleteBatchByServerIds(Collection<Long> serverIds, Continuation<? super Integer> continuation);
}
