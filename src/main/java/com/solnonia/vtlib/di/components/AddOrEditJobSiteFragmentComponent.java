/*
 * Declares the entry point that injects an AddOrEditJobSiteFragment. Its builder takes only the
 * fragment before build().
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.hvat.jobsite.AddOrEditJobSiteFragment;

public interface AddOrEditJobSiteFragmentComponent {

    void inject(AddOrEditJobSiteFragment fragment);

    interface Builder {
        Builder fragment(AddOrEditJobSiteFragment fragment);

        AddOrEditJobSiteFragmentComponent build();
    }
}
