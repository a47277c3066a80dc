/*
 * Holds two lazily built OkHttp clients: the default one used by the GL request classes, and an
 * ADI client that differs only in its 500 ms connect timeout. Both share 5 s read and 20 s write
 * timeouts. cancelByTag cancels matching queued and running calls on whichever clients exist. dest
 * cancels everything on the default client and discards it, so the next getInstance builds a new
 * one.
 */
package com.galmera.gameplus.utils.network;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpClientInstance {
    public final static int DEFAULT_READ_TIMEOUT_MILLIS = 5 * 1000;
    public final static int DEFAULT_WRITE_TIMEOUT_MILLIS = 20 * 1000;
    public final static int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 1000;
    /**
     * Only the ADI client uses this connect timeout; both clients use the read and write defaults
     * above.
     */
    public final static int API_ADI_INIT_CONNECT_TIMEOUT_MILLIS = 500;

    private OkHttpClientInstance() {
    }

    private static OkHttpClient instance;
    private static OkHttpClient instanceADI;

    /**
     * 根据 tag 取消请求
     */
    public static void cancelByTag(Object tag) {
        Log.d("OkHttpClientInstance", "cancelByTag: " + tag);
        if (tag == null) {
            return;
        }
        if (instance != null) {
            // Both lists are scanned because a call may still wait in the dispatcher or already be
            // running. A cancelled enqueued call reports through its callback's onFailure.
            for (Call call : instance.dispatcher().queuedCalls()) {
                // Matching uses tag.equals on each request's tag, so calls whose tag differs are
                // left alone.
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : instance.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
        if (instanceADI != null) {
            for (Call call : instanceADI.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : instanceADI.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public static OkHttpClient getInstance() {
        if (instance == null) {
            instance = defaultOkHttpClient();
        }
        return instance;
    }

    public static OkHttpClient getInstanceADI() {
        if (instanceADI == null) {
            instanceADI = defaultOkHttpClient(API_ADI_INIT_CONNECT_TIMEOUT_MILLIS);
        }
        return instanceADI;
    }

    private static OkHttpClient defaultOkHttpClient(int connectTimeout) {
        // Each call starts from a new OkHttpClient, so each client has its own dispatcher and
        // connection pool, and cancelling on one never touches the other.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder();
        return builder
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .build();
    }

    private static OkHttpClient defaultOkHttpClient() {
        return defaultOkHttpClient(DEFAULT_CONNECT_TIMEOUT_MILLIS);
    }

    /**
     * Only the default client is cleared; the ADI client and its calls are untouched.
     */
    public static void dest() {
        if (instance == null) {
            return;
        }
        for (Call call : instance.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : instance.dispatcher().runningCalls()) {
            call.cancel();
        }
        // After this, the next getInstance call creates a fresh client.
        instance = null;
    }
}
