package com.melberel.project.base;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    /**
     * The application context, for code that is given none.
     */
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }
}
