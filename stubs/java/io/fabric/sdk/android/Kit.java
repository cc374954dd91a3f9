package io.fabric.sdk.android;

/** Stand-in for Fabric's kit base class (a crash-report service's plug-in), not served here. */
public abstract class Kit {
}
