// Stand-in for Firebase Performance Monitoring's FirebasePerfOkHttpClient, which no registry here
// serves: the call is enqueued on OkHttp directly, without network tracing.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {}

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
