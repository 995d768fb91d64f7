package com.cylerix.android.base;

import android.app.Application;

/**
 * The application every app of this code base extends; it keeps itself in AppContext as soon as
 * it is created.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().init(this);
    }
}
