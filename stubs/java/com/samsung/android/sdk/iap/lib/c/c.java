package com.samsung.android.sdk.iap.lib.c;

/** Stand-in for a Samsung IAP v3 purchase inbox entry (obfuscated name): the owned item's id. */
public class c {
	private final String m_szItemId;

	public c(String szItemId) {
		m_szItemId = szItemId;
	}

	public String a() {
		return m_szItemId;
	}
}
