package com.pt.ws;

/**
 * Declares an interface with no members, so implementing it adds no methods.
 */
public interface IIdMgt {
}
