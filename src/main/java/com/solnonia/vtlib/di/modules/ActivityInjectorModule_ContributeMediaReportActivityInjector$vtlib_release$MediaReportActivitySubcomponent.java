/*
 * Dagger Android subcomponent for MediaReportActivity; its Factory turns an activity instance into
 * the AndroidInjector that injects it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.media.MediaReportActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeMediaReportActivityInjector$vtlib_release$MediaReportActivitySubcomponent extends AndroidInjector<MediaReportActivity> {
    interface Factory extends AndroidInjector.Factory<MediaReportActivity> {
    }
}
