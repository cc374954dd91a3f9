package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics kit for native crashes, which is not served here. */
public class CrashlyticsNdk extends Kit {
}
