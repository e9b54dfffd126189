/*
 * Lists the numeric error codes exchanged with the server and maps a raw number back to a
 * constant. Each constant also has an HTTP-style statusCode, which is 500 unless given. Every
 * constant here is declared with its value alone, so all of them report statusCode 500. forValue
 * is the way back from an integer, and numbers that match no constant fall back to InternalError
 * rather than UnknownError.
 */
package com.solnonia.vtlib.exceptions

enum class ErrorCode @JvmOverloads constructor(val value: Int, val statusCode: Int = 500) {
    UnknownError(-1),
    OutdatedAppException(300),
    XmlParsingException(400),
    AccountDeactivated(402),
    DriverDeactivated(409),
    ParsingException(410),
    InternalError(500),
    ServiceUnavailable(503),
    InvalidObject(1000),
    ConstraintViolation(1001),
    DataIntegrityViolation(1002),
    ForeignKeyViolation(1003),
    UniqueConstraintViolation(1004),
    InvalidProperty(1005),
    /**
     * Shares the value 11000 with UserNotLoggedIn. Because UserNotLoggedIn is declared later,
     * forValue(11000) returns UserNotLoggedIn.
     */
    InvalidOperation(11000),
    InvalidRule(1100),
    InvalidParameterValue(1101),
    InvalidParameterType(1102),
    QueryTimeout(1200),
    InvalidModule(1300),
    InvalidName(2000),
    InvalidVbusData(2001),
    ObjectNotFound(3000),
    ObjectFound(3100),
    InvalidId(4000),
    CreateError(5000),
    CreateErrorNoClassDefFound(5001),
    AccountCreationError(5010),
    MultipleObjectsFound(6000),
    ParameterRequired(7000),
    AccessDenied(8000),
    AccessDeniedLicenseExpired(8100),
    AccessDeniedNoLicense(8200),
    InvalidFunctionCall(9000),
    InvalidAccount(10000),
    UserNotLoggedIn(11000),
    UserNotFound(11001),
    UnsupportedOperation(12000),
    SessionTimeout(13000),
    AuthenticationError(13100),
    EulaNotAcceptedError(13200),
    EmailNotVerified(13300),
    DashboardOutOfDate(14000),
    CommunicationError(15000),
    IoError(15001),
    InvalidVerificationToken(16000),
    InvalidVisibilitySet(17000),
    NoValidVisibilitySet(18000),
    GeocodingError(19000),
    Timeout(19100),
    RequestExecutionError(19101),
    InterruptedError(19102),
    BatchApplicationError(19200),
    SqlError(19201),
    TransactionTimeout(19203),
    TransactionError(19204),
    DataAccessError(19205),
    ReportError(19300),
    LicenseExpiredOrDeactivatedError(20000),
    NoLicenseFoundError(20001),
    RecoverableServerError(20100),
    VbusException(20200)
    ;

    companion object {
        /**
         * Linear scan in reverse declaration order. The last declared constant whose value matches wins.
         */
        fun forValue(i: Int): ErrorCode {
            // values() allocates a fresh array and reversed() builds a list on each call, so a
            // lookup can scan every constant before it finds a match or gives up.
            for (errorCode in values().reversed()) {
                if (errorCode.value == i) {
                    return errorCode
                }
            }
            // An unmatched number, for example 42, yields InternalError (value 500), not
            // UnknownError; -1 itself still maps to UnknownError.
            return InternalError
        }
    }
}
