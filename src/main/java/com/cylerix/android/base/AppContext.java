package com.cylerix.android.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application, kept once the app has started, for code that has no Context of its own.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Application application;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Application getApp() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
