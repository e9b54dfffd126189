package com.solnonia.vtlib.sync;

import android.accounts.Account;

import com.solnonia.vtlib.sync.service.ServerObjectType;
import com.solnonia.vtlib.sync.service.ServerRequestParams;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A sync handler for one kind of server object, chosen by getServerObjectType.
 */
public interface IDataSync {

    ServerObjectType getServerObjectType();

    /**
     * Kotlin suspend function seen from Java: the Continuation receives the result, and the
     * returned Object is either the result or the coroutine suspension marker.
     */
    Object handleRequest(Account account, ServerRequestParams requestParams, Continuation<? super Unit> $completion);
}
