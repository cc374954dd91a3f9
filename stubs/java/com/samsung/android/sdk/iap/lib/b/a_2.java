package com.samsung.android.sdk.iap.lib.b;

import java.util.ArrayList;

/** Stand-in for the Samsung IAP v3 purchase inbox listener (obfuscated name); billing is not rebuilt. */
public interface a_2 {
	void onGetItemInbox(com.samsung.android.sdk.iap.lib.c.b_2 result, ArrayList<com.samsung.android.sdk.iap.lib.c.c> inbox);
}
