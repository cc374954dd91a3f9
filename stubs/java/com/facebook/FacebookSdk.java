package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK entry point (not the real SDK): keeps the application context
 * that the other stand-in classes use.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
