/*
 * Pairs a server model with its local counterpart, which may be absent.
 */
package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel

data class ServerToLocalModel<out T : IModel>(val serverModel: T, val localModel: T?)
