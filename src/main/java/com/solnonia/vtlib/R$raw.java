/*
 * Holds integer ids for raw resources, which Android returns unparsed, for example as a stream
 * from openRawResource. The 13 values lie between 2131755008 and 2131755026 and rise in the same
 * order as the names.
 */
package com.solnonia.vtlib;

public final class R$raw
{
  public static final int alert_connect_sound = 2131755008;
  public static final int alert_disconnect_sound = 2131755009;
  public static final int boundaries_canada_revised = 2131755011;
  public static final int boundaries_mexico = 2131755012;
  public static final int boundaries_usa = 2131755013;
  public static final int cities500_mexico = 2131755015;
  public static final int cities500_usa = 2131755016;
  public static final int cities_canada = 2131755017;
  public static final int cities_mexico = 2131755018;
  public static final int cities_usa = 2131755019;
  public static final int eldusbtx = 2131755020;
  public static final int hos_warning_sound = 2131755022;
  public static final int workorder_alert_sound = 2131755026;
}
