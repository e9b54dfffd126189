// Stand-in for the Digi WVA Android library (com.digi.wva), which no registry serves: only the
// members this app calls. The WVA web services are not reachable through it, so every request
// answers its callback with an error and the event channel reports a failed connection.
package com.digi.wva.async;

public abstract class WvaCallback<T> {
    public abstract void onResponse(Throwable error, T response);

    public boolean runsOnUiThread() {
        return true;
    }
}
