// Stand-in for the TrueTime library's RxJava 2 entry point (com.instacart.library.truetime), which no
// registry serves: only the members this app calls. initializeRx runs one SNTP exchange when
// subscribed and emits the corrected time.
package com.instacart.library.truetime;

import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx extends TrueTime {

    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    /**
     * The library queries each address of the pool several times and keeps the median offset.
     */
    public Single<Date> initializeRx(String ntpPoolAddress) {
        return Single.fromCallable(() -> {
            requestTime(ntpPoolAddress);
            return now();
        });
    }
}
