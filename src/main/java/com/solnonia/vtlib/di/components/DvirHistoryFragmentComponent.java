/*
 * Declares the entry point that injects a DvirHistoryFragment, built from that fragment alone.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;

public interface DvirHistoryFragmentComponent {

    void inject(DvirHistoryFragment fragment);

    interface Builder {

        Builder fragment(DvirHistoryFragment fragment);

        DvirHistoryFragmentComponent build();

    }

}
