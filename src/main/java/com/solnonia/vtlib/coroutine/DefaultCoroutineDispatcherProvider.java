/*
 * Supplies the standard kotlinx Dispatchers, reading each once when the object is built and
 * returning that same instance on every call.
 */
package com.solnonia.vtlib.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class DefaultCoroutineDispatcherProvider implements CoroutineDispatcherProvider{
    /**
     * Dispatchers.Default is the shared pool sized to CPU cores, used here for computation.
     */
    private final CoroutineDispatcher computation = Dispatchers.getDefault();
    private final CoroutineDispatcher io = Dispatchers.getIO();
    private final MainCoroutineDispatcher main = Dispatchers.getMain();
    @Override
    public CoroutineDispatcher getComputation() {
        return computation;
    }

    @Override
    public CoroutineDispatcher getIo() {
        return io;
    }

    /**
     * The covariant return type gives callers holding this class members such as immediate without
     * a cast.
     */
    @Override
    public MainCoroutineDispatcher getMain() {
        return main;
    }
}
