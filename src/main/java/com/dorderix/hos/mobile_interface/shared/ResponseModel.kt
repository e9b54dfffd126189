package com.dorderix.hos.mobile_interface.shared

/**
 * Interface meant to represent responses received from the Driver Management Service.
 */
interface ResponseModel {

    /**
     * Provides the request code of the request type associated with this response.
     *
     * @return the request code
     */
    val requestCode: Int


    /**
     * Provides an identifier that could be used by Driver Management Service clients to determine
     * whether this response should be processed.
     *
     * @return the identifier to help determine whether this response should be processed.
     */
    val userIdentifier: String?
}
