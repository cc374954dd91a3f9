package com.samsung.android.sdk.iap.lib.c;

/** Stand-in for a Samsung IAP v3 completed purchase (obfuscated name): item, payment id, purchase id, date. */
public class e {
	private final String m_szItemId;
	private final String m_szPaymentId;
	private final String m_szPurchaseId;
	private final String m_szDate;

	public e(String szItemId, String szPaymentId, String szPurchaseId, String szDate) {
		m_szItemId = szItemId;
		m_szPaymentId = szPaymentId;
		m_szPurchaseId = szPurchaseId;
		m_szDate = szDate;
	}

	public String a() {
		return m_szItemId;
	}

	public String j() {
		return "itemId=" + m_szItemId + " paymentId=" + m_szPaymentId + " purchaseId=" + m_szPurchaseId + " date=" + m_szDate;
	}

	public String k() {
		return m_szPaymentId;
	}

	public String l() {
		return m_szPurchaseId;
	}

	public String m() {
		return m_szDate;
	}
}
