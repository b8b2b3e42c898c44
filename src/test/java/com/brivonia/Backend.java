package com.brivonia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.library.api.ApiManager;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in once, points the app at it, and runs the main looper until the
 * responses have arrived.
 */
public final class Backend {

    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(0);
        }
        System.setProperty(ApiManager.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
