/*
 * Fills four fields of a PdfDvirFragment. The constructor keeps one Provider each for
 * AccountGeneral, DvirHtmlPdfCreator, DvirPdfCreator and EquipmentUtil. injectMembers calls get on
 * each and passes the result to a static setter that assigns the matching field directly. The
 * setters can also be called alone when an instance is already in hand, and they assign null
 * without any check.
 */
package com.solnonia.vtlib.form.pdfgenerate;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PdfDvirFragment_MembersInjector implements MembersInjector<PdfDvirFragment> {
  private final Provider<AccountGeneral> accountGeneral;
  /**
   * The fragment receives both creator types; nothing here picks between them.
   */
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreator;
  private final Provider<DvirPdfCreator> dvirPdfCreator;
  private final Provider<EquipmentUtil> equipmentUtil;

  public PdfDvirFragment_MembersInjector(Provider<AccountGeneral> accountGeneral, Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreator, Provider<DvirPdfCreator> dvirPdfCreator, Provider<EquipmentUtil> equipmentUtil) {
    this.accountGeneral = accountGeneral;
    this.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
    this.dvirPdfCreator = dvirPdfCreator;
    this.equipmentUtil = equipmentUtil;
  }

  @Override
  public void injectMembers(PdfDvirFragment instance) {
    // Setters run in field order with one get each; a provider that throws leaves every later
    // field unset.
    injectAccountGeneral(instance, accountGeneral.get());
    injectDvirHtmlPdfCreator(instance, dvirHtmlPdfCreator.get());
    injectDvirPdfCreator(instance, dvirPdfCreator.get());
    injectEquipmentUtil(instance, equipmentUtil.get());
  }

  public static void injectAccountGeneral(PdfDvirFragment instance, AccountGeneral accountGeneral) {
    instance.accountGeneral = accountGeneral;
  }

  public static void injectDvirHtmlPdfCreator(PdfDvirFragment instance,
      DvirHtmlPdfCreator dvirHtmlPdfCreator) {
    instance.dvirHtmlPdfCreator = dvirHtmlPdfCreator;
  }

  public static void injectDvirPdfCreator(PdfDvirFragment instance, DvirPdfCreator dvirPdfCreator) {
    instance.dvirPdfCreator = dvirPdfCreator;
  }

  public static void injectEquipmentUtil(PdfDvirFragment instance, EquipmentUtil equipmentUtil) {
    instance.equipmentUtil = equipmentUtil;
  }
}
