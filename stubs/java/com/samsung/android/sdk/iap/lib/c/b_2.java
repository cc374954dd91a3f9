package com.samsung.android.sdk.iap.lib.c;

/** Stand-in for the Samsung IAP v3 request result (obfuscated name): 0 ok, 1 cancelled, negative errors. */
public class b_2 {
	private final int m_nCode;
	private final String m_szMessage;

	public b_2(int nCode, String szMessage) {
		m_nCode = nCode;
		m_szMessage = szMessage;
	}

	public int a() {
		return m_nCode;
	}

	public String d() {
		return m_nCode + " " + m_szMessage;
	}
}
