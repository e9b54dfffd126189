/*
 * Exception with no message or cause of its own; its one constructor passes null to the
 * SolnoNiaException constructor.
 */
package com.solnonia.vtlib.exceptions;

public final class VtVbusException extends SolnoNiaException {

    protected VtVbusException() {
        super(null);
    }
}
