package com.solnonia.vtlib.sync.service

/**
 * The request type and object type one sync run hands to every IDataSync.
 */
data class ServerRequestParams(val requestType: SyncRequestType, val objectType: ServerObjectType)
