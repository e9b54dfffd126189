/*
 * Declares the entry point that injects a CheckInFragment, built from that fragment alone.
 */
package com.solnonia.vtlib.di.components;

import com.solnonia.hvat.workorder.CheckInFragment;

public interface CheckInFragmentComponent {
    void inject(CheckInFragment fragment);

    interface Builder {
        Builder fragment(CheckInFragment fragment);

        CheckInFragmentComponent build();
    }
}
