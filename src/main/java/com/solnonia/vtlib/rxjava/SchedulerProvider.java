/*
 * Gives callers two RxJava schedulers, ui() and io(), through one interface they can swap out.
 */
package com.solnonia.vtlib.rxjava;

import io.reactivex.rxjava3.core.Scheduler;

public interface SchedulerProvider {

    Scheduler ui();

    Scheduler io();
}
