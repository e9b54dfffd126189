/*
 * Dagger subcomponent for UsaDataTransferDialog. The nested Factory maps a dialog instance to an
 * AndroidInjector that performs member injection on that dialog.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent extends
    AndroidInjector<UsaDataTransferDialog> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<UsaDataTransferDialog> {

  }
}
