/*
 * Holds the integer ids of two menu resources as inlined compile-time constants.
 */
package com.solnonia.vtlib;

public final class R$menu
{
  public static final int actionbar_menu = 2131558401;
  public static final int inspection_overflow_menu = 2131558406;
}
