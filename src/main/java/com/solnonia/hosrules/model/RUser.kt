/*
 * Models a user built from a username that isn't kept as a property.
 */
package com.solnonia.hosrules.model

class RUser(username: String)
