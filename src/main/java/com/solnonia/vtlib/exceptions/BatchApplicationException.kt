package com.solnonia.vtlib.exceptions

/**
 * Thrown when there is an error applying a batch of updates
 */
class BatchApplicationException(message: String, cause: Throwable?) : SolnoNiaException(ErrorCode.BatchApplicationError, message, cause)
