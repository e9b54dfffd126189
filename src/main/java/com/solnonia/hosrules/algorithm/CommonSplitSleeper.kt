/*
 * Copies a HosListSequence, keeping its list and instant but starting at a new index.
 */
package com.solnonia.hosrules.algorithm

internal fun HosListSequence.withStartAt(index: Int) = HosListSequence(list, index, instant)
