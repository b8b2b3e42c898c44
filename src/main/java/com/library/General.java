package com.library;

import android.app.Application;

import com.library.util.common.Consts;

import timber.log.Timber;

/**
 * Application base class: sets up logging for debuggable builds.
 */
public class General extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Consts.IS_DEBUGGABLE) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
