/*
 * Dagger Android injector subcomponent for SendEmailActivityDialog, whose Factory builds the
 * injector from the dialog instance it then injects.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent extends AndroidInjector<SendEmailActivityDialog> {
    interface Factory extends AndroidInjector.Factory<SendEmailActivityDialog> {
    }
}
