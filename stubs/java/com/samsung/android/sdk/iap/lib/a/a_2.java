package com.samsung.android.sdk.iap.lib.a;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.c.b_2;
import com.samsung.android.sdk.iap.lib.c.c;
import com.samsung.android.sdk.iap.lib.c.d;
import com.samsung.android.sdk.iap.lib.c.e;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Samsung IAP v3 helper (obfuscated name). Billing is not rebuilt: the store's
 * items and owned items are this class's state, filled by a test's own calls. Unpaid by default:
 * a payment is cancelled and nothing is owned unless a test calls setNextResult(0) or own(id).
 */
public class a_2 {
	private static final ArrayList<d> s_Items = new ArrayList<d>();
	private static final ArrayList<String> s_Owned = new ArrayList<String>();
	private static Integer s_NextResult = null;

	private final int m_nMode;

	private a_2(int nMode) {
		m_nMode = nMode;
	}

	/** Test hook: empties the store. */
	public static void reset() {
		s_Items.clear();
		s_Owned.clear();
		s_NextResult = null;
	}

	/** Test hook: puts an item on sale. */
	public static void addItem(String szItemId, double price, String szCurrency) {
		s_Items.add(new d(szItemId, price, szCurrency));
	}

	/** Test hook: marks an item as owned. */
	public static void own(String szItemId) {
		s_Owned.add(szItemId);
	}

	/** Test hook: the next request answers this code (0 pays the next payment). */
	public static void setNextResult(int nCode) {
		s_NextResult = nCode;
	}

	private static int takeResult(int nDefault) {
		int nCode = s_NextResult == null ? nDefault : s_NextResult;
		s_NextResult = null;
		return nCode;
	}

	public static a_2 a(Context context, int nMode) {
		return new a_2(nMode);
	}

	public void e() {
	}

	/** Item list, entries nStart..nEnd (1-based). */
	public void a(int nStart, int nEnd, String szType, int nMode, com.samsung.android.sdk.iap.lib.b.b_2 listener) {
		int nCode = takeResult(0);
		ArrayList<d> items = new ArrayList<d>();
		if (nCode == 0) {
			for (int i = Math.max(nStart, 1) - 1; i < nEnd && i < s_Items.size(); i++) {
				items.add(s_Items.get(i));
			}
		}
		listener.onGetItem(new b_2(nCode, nCode == 0 ? "Success" : "Error"), items);
	}

	/** Owned items, entries nStart..nEnd (1-based). */
	public void a(int nStart, int nEnd, com.samsung.android.sdk.iap.lib.b.a_2 listener) {
		int nCode = takeResult(0);
		ArrayList<c> inbox = new ArrayList<c>();
		if (nCode == 0) {
			for (int i = Math.max(nStart, 1) - 1; i < nEnd && i < s_Owned.size(); i++) {
				inbox.add(new c(s_Owned.get(i)));
			}
		}
		listener.onGetItemInbox(new b_2(nCode, nCode == 0 ? "Success" : "Error"), inbox);
	}

	private static boolean onSale(String szItemId) {
		for (d item : s_Items) {
			if (item.a().equals(szItemId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Payment: cancelled (1) unless a test set the next result; -1003 when the item is owned already,
	 * -1005 when it is not on sale.
	 */
	public void a(String szItemId, boolean bShowSuccessDialog, com.samsung.android.sdk.iap.lib.b.e listener) {
		int nCode = s_Owned.contains(szItemId) ? -1003 : !onSale(szItemId) ? -1005 : takeResult(1);
		if (nCode != 0) {
			listener.onPayment(new b_2(nCode, nCode == 1 ? "Payment cancelled" : "Payment failed"), null);
			return;
		}
		s_Owned.add(szItemId);
		String szDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		String szMode = m_nMode == 1 ? "TEST-" : "";
		listener.onPayment(new b_2(0, "Success"), new e(szItemId, szMode + UUID.randomUUID(), UUID.randomUUID().toString(), szDate));
	}
}
