/*
 * Pairs a messaging token and type with a user, serialized as userId.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName

class MessagingToken(private var token: String, private var type: String,
                     @SerializedName("userId") private var userServerId: Long) : Model()
