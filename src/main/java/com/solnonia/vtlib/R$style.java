/*
 * Holds integer ids for style and theme resources, the kind Android accepts for themes and text
 * appearances. The 11 constants rise with their names and sit above every id in the other three
 * classes.
 */
package com.solnonia.vtlib;

public final class R$style
{
  public static final int AppBaseTheme_Dialog_HistoryChange = 2131886115;
  public static final int AppBaseTheme_Dialog_HosRecap = 2131886117;
  public static final int AppTheme_Dialog_Large = 2131886133;
  public static final int DefaultColorScheme = 2131886398;
  public static final int FontStyleHuge = 2131886418;
  public static final int FontStyleLarge = 2131886419;
  public static final int FontStyleNormal = 2131886420;
  public static final int FontStyleSmall = 2131886421;
  public static final int TextAppearance_Large = 2131886730;
  public static final int ViolationCircle = 2131886889;
  public static final int Widget_MaterialComponents_Chip_Entry = 2131887013;
}
