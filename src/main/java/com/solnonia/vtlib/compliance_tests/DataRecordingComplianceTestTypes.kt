/*
 * Declares one enum of six constants naming data elements, and holds no state or logic of its own.
 */
package com.solnonia.vtlib.compliance_tests

/**
 * Types shared by the data recording compliance tests and the screens that describe their
 * results.
 */
object DataRecordingComplianceTestTypes {
    enum class MissingDataElements {
        DateTime, EngineHours, Location, Odometer, UserName, Vin
    }
}
