package com.solnonia.vtlib.exceptions

/**
 * The server ended the session; the user has to sign in again.
 */
class VtSessionTimeoutException : SolnoNiaException(ErrorCode.SessionTimeout)
