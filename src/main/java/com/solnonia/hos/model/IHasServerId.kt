/*
 * A single read-only server id. IModel makes it writable.
 */
package com.solnonia.hos.model

/**
 * Anything that carries the id the server knows it by.
 */
interface IHasServerId {
    val serverId: Long
}
