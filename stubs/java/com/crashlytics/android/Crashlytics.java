package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** Stand-in for the Crashlytics crash-report kit, which is not served here. */
public class Crashlytics extends Kit {
}
