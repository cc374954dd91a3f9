package com.samsung.android.sdk.iap.lib.c;

/** Stand-in for a Samsung IAP v3 store item (obfuscated name): id, price, currency. */
public class d {
	private final String m_szItemId;
	private final Double m_Price;
	private final String m_szCurrency;

	public d(String szItemId, double price, String szCurrency) {
		m_szItemId = szItemId;
		m_Price = price;
		m_szCurrency = szCurrency;
	}

	public String a() {
		return m_szItemId;
	}

	public Double c() {
		return m_Price;
	}

	public String f() {
		return m_szCurrency;
	}
}
