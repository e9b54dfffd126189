package com.solnonia.hvat.utility

/**
 * Reads comma separated rows one at a time (opencsv).
 */
typealias CSVReader = au.com.bytecode.opencsv.CSVReader
