/*
 * Groups the dispatchers for CPU-bound work, blocking I/O and the main thread behind one
 * interface.
 */
package com.solnonia.vtlib.coroutine;

import kotlinx.coroutines.CoroutineDispatcher;

public interface CoroutineDispatcherProvider {

    CoroutineDispatcher getComputation();

    CoroutineDispatcher getIo();

    CoroutineDispatcher getMain();
}
