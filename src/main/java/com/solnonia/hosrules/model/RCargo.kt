/*
 * Two cargo kinds; the empty companion object gives extensions a target.
 */
package com.solnonia.hosrules.model

enum class RCargo { PROPERTY, PASSENGER; companion object }
