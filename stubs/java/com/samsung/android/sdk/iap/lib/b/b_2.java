package com.samsung.android.sdk.iap.lib.b;

import java.util.ArrayList;

/** Stand-in for the Samsung IAP v3 item list listener (obfuscated name); billing is not rebuilt. */
public interface b_2 {
	void onGetItem(com.samsung.android.sdk.iap.lib.c.b_2 result, ArrayList<com.samsung.android.sdk.iap.lib.c.d> items);
}
