/*
 * Marks an InvalidObject error with neither a message nor a cause; its constructor is protected.
 */
package com.solnonia.vtlib.exceptions

class InvalidObjectException protected constructor() : SolnoNiaException(ErrorCode.InvalidObject)
