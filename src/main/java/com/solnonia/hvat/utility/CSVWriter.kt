package com.solnonia.hvat.utility

/**
 * Writes comma separated rows (opencsv).
 */
typealias CSVWriter = au.com.bytecode.opencsv.CSVWriter
