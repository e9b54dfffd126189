package com.solnonia.vtlib.api;

import android.accounts.Account;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * REST operations on T. Each method with a Continuation is a Kotlin suspend function and returns
 * its VtResponseBody result.
 */
public interface IRestfulApiRequest<T> {
    String getApiRequestPath();

    /**
     * Overload that also takes ids from the previous fetch, which may be null.
     */
    Object getData(@NotNull Account account,
                   @NotNull Map<String, String> parameters,
                   @Nullable List<Long> idsLastFetch,
                   @NotNull Continuation<? super VtResponseBody<? extends List<? extends T>>> $completion);

    Object getData(@NotNull Account account, @NotNull Map<String, String> parameters, @NotNull Continuation<? super VtResponseBody<? extends List<? extends T>>> $completion);

    /**
     * Fetches deleted records as a list, so a sync can drop them locally.
     */
    Object getDeletedData(@NotNull Account account, @NotNull Map<String, String> parameters, @NotNull Continuation<? super VtResponseBody<? extends List<? extends T>>> $completion);

    Object create(@NotNull Account account, T objToCreate, @NotNull Continuation<? super VtResponseBody<? extends T>> $completion);

    Object update(@NotNull Account account, @NotNull T objToUpdate, @NotNull Map<String, String> parameters, @NotNull Continuation<? super VtResponseBody<? extends T>> $completion);

    Object delete(@NotNull Account account, T objToDelete, @NotNull Continuation<? super VtResponseBody<? extends T>> $completion);
}
