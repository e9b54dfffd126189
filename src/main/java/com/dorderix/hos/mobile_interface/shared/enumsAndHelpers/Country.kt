/*
 * Three-country enum plus extension predicates for testing which constant a value holds.
 */
package com.dorderix.hos.mobile_interface.shared.enumsAndHelpers

enum class Country {
    USA,
    Canada,
    Mexico
}

fun Country.isUSA(): Boolean {
    return this === Country.USA
}

/**
 * Identity checks are enough here because each enum constant is a single instance.
 */
fun Country.isNotUSA(): Boolean {
    return this !== Country.USA
}

fun Country.isCanada(): Boolean {
    return this === Country.Canada
}

fun Country.isNotCanada(): Boolean {
    return this !== Country.Canada
}

fun Country.isMexico(): Boolean {
    return this === Country.Mexico
}
