/*
 * Publishes the running instance through a static field once onCreate runs, and logs the create
 * and low-memory callbacks.
 */
package com.brivonia;

import com.library.General;

import timber.log.Timber;

public class BrivoNia extends General {


    private static BrivoNia brivoNia;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static BrivoNia getInstance() {
        return brivoNia;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        brivoNia = this;

        Timber.d("onCreate() called");

    }

    public void mustDie(Object o) {
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.w("onLowMemory() called");
    }



}
