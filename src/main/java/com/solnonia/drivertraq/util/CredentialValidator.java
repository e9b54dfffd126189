package com.solnonia.drivertraq.util;

import kotlin.coroutines.Continuation;

/**
 * These are suspend-style methods: the result is a Boolean delivered through the continuation, or
 * the coroutine suspension marker is returned.
 */
public abstract class CredentialValidator {
    public abstract Object validatePassword(String username, String password, Continuation<? super Boolean> continuation);

    public abstract Object validatePin(String username, String pin, Continuation<? super Boolean> continuation);
}
