/*
 * Lists the three supported countries; the empty companion object gives extensions a target.
 */
package com.solnonia.hosrules.model

enum class RCountry { USA, Canada, Mexico; companion object }
