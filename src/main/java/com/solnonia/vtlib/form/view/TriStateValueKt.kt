/*
 * Adds isDefective(); Java callers reach it through the class TriStateValueKt.
 */
@file:JvmName("TriStateValueKt")

package com.solnonia.vtlib.form.view

fun TriStateValue.isDefective() = this == TriStateValue.DEFECTIVE
