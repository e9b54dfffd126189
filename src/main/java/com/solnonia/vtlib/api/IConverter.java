package com.solnonia.vtlib.api;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Converts between HTTP bodies and T. The Continuation parameters make these Kotlin suspend
 * functions.
 */
public interface IConverter<T> {
    Object convertResponse(Response response, @NotNull Continuation<? super T> $completion);

    RequestBody convertRequestBody(T data);

    /**
     * Returns a T parsed from only the id and last-changed date in the response.
     */
    Object parseIdLastChangedDateOnly(@NotNull Response response, @NotNull Continuation<? super T> $completion);
}
