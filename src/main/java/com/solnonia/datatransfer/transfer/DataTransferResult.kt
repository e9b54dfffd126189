/*
 * The three failure values separate network, email and data generation problems from Success.
 */
package com.solnonia.datatransfer.transfer

/**
 * Outcome of a data transfer; NotStarted until one runs.
 */
enum class DataTransferResult {
    NotStarted,
    Success,
    NoNetworkFailure,
    EmailFailure,
    DataGenerationFailure
}
