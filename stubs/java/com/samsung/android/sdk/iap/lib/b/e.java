package com.samsung.android.sdk.iap.lib.b;

/** Stand-in for the Samsung IAP v3 payment listener (obfuscated name); billing is not rebuilt. */
public interface e {
	void onPayment(com.samsung.android.sdk.iap.lib.c.b_2 result, com.samsung.android.sdk.iap.lib.c.e purchase);
}
