package com.brivonia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.library.api.ApiManager;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What the tests do as the app's host: start the backend stand-in once and point the app at it, run
 * the main looper until responses arrive, and read what the user sees.
 */
public final class AppHost {

    private static BackendServer server;
    private static int port;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(port);
            port = java.net.URI.create(server.baseUrl()).getPort();
        }
        System.setProperty(ApiManager.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Stops the backend stand-in, so that requests fail, until start() brings it back at the same address. */
    public static synchronized void stop() {
        server.stop();
        server = null;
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

    /** Waits for the list to hold at least that many rows. */
    public static RecyclerView rows(RecyclerView list, int count) throws InterruptedException {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return list;
    }

    /** The text of a row, or of its first text. */
    public static String text(View view) {
        while (!(view instanceof TextView)) {
            view = ((android.view.ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    /** The message of the alert showing on top, or null. */
    public static String alertMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()) {
                return ((TextView) dialogs.get(i).findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }

    /** How many alerts with this message were shown. */
    public static long alertsSaying(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())).count();
    }

    /** Pulls the list down, as the user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
