package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-report service's entry point, which is not served here. with()
 * keeps the kits it is started with; nothing is sent anywhere.
 */
public class Fabric {

	private static Fabric	singleton;

	private final Context	context;
	private final Kit[]		kits;

	private Fabric(Context context, Kit[] kits) {
		this.context = context;
		this.kits = kits;
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric(context.getApplicationContext(), kits);
		}
		return singleton;
	}

	public static synchronized boolean isInitialized() {
		return singleton != null;
	}

	public static synchronized <T extends Kit> T getKit(Class<T> type) {
		if (singleton != null) {
			for (Kit kit : singleton.kits) {
				if (type.isInstance(kit)) {
					return type.cast(kit);
				}
			}
		}
		return null;
	}
}
