@file:JvmName("RPeriodFormatterBuilderKt")

package com.solnonia.hosrules.time

// Starts with every setting at its default
fun PeriodFormatterBuilder(): RPeriodFormatterBuilder = KotlinxPeriodFormatterBuilder()
