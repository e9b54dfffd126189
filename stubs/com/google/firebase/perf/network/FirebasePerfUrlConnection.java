// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection, which no registry
// here serves: the connection is returned unchanged, without network tracing.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {}

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
