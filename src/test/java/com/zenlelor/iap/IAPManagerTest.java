/*
 * Checks how IAPManager answers the engine under Robolectric for the Samsung and Belmenex market
 * types, and that the Google market type fails a purchase and a product check. Each test may first
 * seed a_2 or DatabaseService; start then sets the market, builds main, gives IAPManager its
 * product list and runs main.InitIAPManager. The test then calls CheckProductsState,
 * MakeRequestPurchase or RestorePurchases. It reads results from EngineLog: await polls and idles
 * the main looper for answers that arrive later, and calls reads what has already arrived. setUp
 * and tearDown reset static state that would otherwise carry over from one test to the next.
 */
package com.zenlelor.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belmenex.sdk.achievements.DatabaseService;
import com.samsung.android.sdk.iap.lib.a.a_2;
import com.zenlelor.namcoworks.BuildConfig;
import com.zenlelor.namcoworks.BuildConfig.MarketType;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;
import com.zenlelor.namcoworks.main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IAPManagerTest {
	/**
	 * NOADS goes to setIAPList first with the flag true and COINS second with false;
	 * samsungRestoresOwnedMaintainedProducts expects only NOADS to be restored.
	 */
	private static final String NOADS = "noads.id1";
	private static final String COINS = "coins.id2";
	/**
	 * Set by start, so savedCount and the preference writes only work after start has run.
	 */
	private main activity;

	/**
	 * a_2 and DatabaseService keep static items and ownership, so both are reset here; otherwise
	 * items added by one test would still be there in the next.
	 */
	@Before
	public void setUp() {
		EngineLog.start();
		ShadowLog.clear();
		a_2.reset();
		DatabaseService.reset();
	}

	/**
	 * m_MarketType is a static field on BuildConfig, so without this the last test's market would
	 * stay in place for later test classes.
	 */
	@After
	public void tearDown() {
		BuildConfig.m_MarketType = MarketType.MARKET_TYPE_GOOGLE;
	}

	/** Starts main, then makes the engine's calls: the product list, then main.InitIAPManager. */
	private void start(MarketType market) {
		// Set before main is built and IAPManager is initialised, so startup already runs under
		// this test's market.
		BuildConfig.m_MarketType = market;
		activity = GameStart.start();
		// These are parallel arrays, so index i describes one product: NOADS goes with "noads" and
		// true, and COINS with "coins" and false.
		IAPManager.setIAPList(new String[] { NOADS, COINS }, new String[] { "noads", "coins" }, new boolean[] { true, false });
		main.InitIAPManager(false);
		// The product-text tests assert right after start without awaiting, so work that
		// initialisation posted to the main looper has to run here.
		ShadowLooper.idleMainLooper();
	}

	/** The purchase results that reached the engine. */
	private static String responses() {
		// List.toString gives "[a, b]" in arrival order, which the tests compare against "[" +
		// response(...) + "]".
		return EngineLog.calls("IAPManager.nativePurchaseResponseCallback").toString();
	}

	/**
	 * For example, response(NOADS, 2) gives "native
	 * IAPManager.nativePurchaseResponseCallback(noads.id1, 2)".
	 */
	private static String response(String id, int code) {
		return "native IAPManager.nativePurchaseResponseCallback(" + id + ", " + code + ")";
	}

	private int savedCount(String id) {
		// Returns 0 when the id was never stored; the Belmenex purchase and restore tests expect 1
		// after success.
		return activity.getSharedPreferences("IAP_BELMENEX", 0).getInt(id, 0);
	}

	private void assertProductTexts() {
		// Neither caller seeds a_2 or DatabaseService, so these are the texts each market yields
		// with nothing added by the test.
		IAPManager.IAPProductData product = IAPManager.getProductById(NOADS);
		assertEquals("No Ads", product.title);
		assertEquals("Removes the ads.", product.description);
		assertEquals("0.99", product.price);
		assertEquals("Coins", IAPManager.getProductById(COINS).title);
	}

	@Test
	public void samsungLoadsProductTexts() {
		start(MarketType.MARKET_TYPE_SAMSUNG);
		assertProductTexts();
	}

	@Test
	public void belmenexLoadsProductTexts() {
		start(MarketType.MARKET_TYPE_BELMENEX);
		assertProductTexts();
	}

	@Test
	public void samsungSendsCurrencyAndPrices() throws Exception {
		// Items are added COINS first, but the prices arrive as [0.49, 1.50], in setIAPList order,
		// and 1.5 is written with two decimals as 1.50.
		a_2.addItem(COINS, 1.5, "EUR");
		a_2.addItem(NOADS, 0.49, "EUR");
		start(MarketType.MARKET_TYPE_SAMSUNG);
		IAPManager.CheckProductsState();
		assertEquals("native IAPManager.nativeSetCurrencyCallback(EUR)", EngineLog.await("IAPManager.nativeSetCurrencyCallback"));
		assertEquals("native IAPManager.nativeSetPricesCallback([0.49, 1.50])", EngineLog.await("IAPManager.nativeSetPricesCallback"));
		// The success callback is awaited so that GetCurrency is read only after the check has
		// finished.
		EngineLog.await("IAPManager.nativeCheckProductsStateSuccesCallback");
		assertEquals("EUR", IAPManager.GetCurrency());
	}

	@Test
	public void samsungStoreErrorFailsCheck() throws Exception {
		start(MarketType.MARKET_TYPE_SAMSUNG);
		// Set after start, so the next result applies to the CheckProductsState call rather than
		// to initialisation; the currency then stays at the default.
		a_2.setNextResult(-1002);
		IAPManager.CheckProductsState();
		assertEquals("native IAPManager.nativeCheckProductsStateFailedCallback(false)", EngineLog.await("IAPManager.nativeCheckProductsStateFailedCallback"));
		assertEquals(IAPManager.s_szDefaultCurrency, IAPManager.GetCurrency());
	}

	@Test
	public void belmenexSendsCurrencyAndPrices() throws Exception {
		DatabaseService.addItem("1", "No Ads", "0.49", "EUR");
		DatabaseService.addItem("2", "Coins", "1.50", "EUR");
		start(MarketType.MARKET_TYPE_BELMENEX);
		IAPManager.CheckProductsState();
		assertEquals("native IAPManager.nativeSetCurrencyCallback(EUR)", EngineLog.await("IAPManager.nativeSetCurrencyCallback"));
		assertEquals("native IAPManager.nativeSetPricesCallback([0.49, 1.50])", EngineLog.await("IAPManager.nativeSetPricesCallback"));
		EngineLog.await("IAPManager.nativeCheckProductsStateSuccesCallback");
	}

	@Test
	public void belmenexWithoutItemsFailsCheck() throws Exception {
		// Nothing is added to DatabaseService, so the check fails and sends no price list at all.
		start(MarketType.MARKET_TYPE_BELMENEX);
		IAPManager.CheckProductsState();
		EngineLog.await("IAPManager.nativeCheckProductsStateFailedCallback");
		assertTrue(EngineLog.calls("IAPManager.nativeSetPricesCallback").isEmpty());
	}

	@Test
	public void samsungPaidPurchaseSendsReceipt() throws Exception {
		a_2.addItem(NOADS, 0.99, "USD");
		start(MarketType.MARKET_TYPE_SAMSUNG);
		// This result is set just before the purchase; samsungCancelledPurchase leaves it unset
		// and gets code 0 with no receipt.
		a_2.setNextResult(0);
		IAPManager.MakeRequestPurchase(NOADS, "payload-7");
		String receipt = EngineLog.await("IAPManager.nativePurchaseReceiptCallback");
		// The receipt is passed as the assertion message, so a failure shows its text; it must
		// carry the payload given to MakeRequestPurchase and the product id between ", "
		// separators.
		assertTrue(receipt, receipt.contains("\"developerPayload\":\"payload-7\"") && receipt.contains(", " + NOADS + ", "));
		assertEquals("[" + response(NOADS, 2) + "]", responses());
	}

	@Test
	public void samsungCancelledPurchase() {
		a_2.addItem(NOADS, 0.99, "USD");
		start(MarketType.MARKET_TYPE_SAMSUNG);
		IAPManager.MakeRequestPurchase(NOADS, "payload-7");
		assertEquals("[" + response(NOADS, 0) + "]", responses());
		assertTrue(EngineLog.calls("IAPManager.nativePurchaseReceiptCallback").isEmpty());
	}

	@Test
	public void samsungRefusesItemNotOnSale() {
		start(MarketType.MARKET_TYPE_SAMSUNG);
		a_2.setNextResult(0);
		// The id is neither in the product list nor added to a_2, so even with result 0 the engine
		// gets code 1 and no receipt.
		IAPManager.MakeRequestPurchase("com.game.bogus", "");
		assertEquals("[" + response("com.game.bogus", 1) + "]", responses());
		assertTrue(EngineLog.calls("IAPManager.nativePurchaseReceiptCallback").isEmpty());
	}

	@Test
	public void samsungAlreadyOwnedForcesRestore() throws Exception {
		// Owned before start, so the purchase triggers nativeForceRestorePurchases and code 9
		// instead of a new charge.
		a_2.own(NOADS);
		start(MarketType.MARKET_TYPE_SAMSUNG);
		IAPManager.MakeRequestPurchase(NOADS, "");
		EngineLog.await("IAPManager.nativeForceRestorePurchases");
		assertEquals("[" + response(NOADS, 9) + "]", responses());
	}

	@Test
	public void belmenexPaidPurchaseIsCounted() {
		DatabaseService.addItem("1", "No Ads", "0.49", "EUR");
		start(MarketType.MARKET_TYPE_BELMENEX);
		// Without this call, belmenexRefusedPurchase shows the same purchase answered with 1 and
		// nothing saved.
		DatabaseService.payNextPurchase();
		IAPManager.MakeRequestPurchase(NOADS, "");
		assertEquals("[" + response(NOADS, 2) + "]", responses());
		assertEquals(1, savedCount(NOADS));
	}

	@Test
	public void belmenexRefusedPurchase() {
		DatabaseService.addItem("1", "No Ads", "0.49", "EUR");
		start(MarketType.MARKET_TYPE_BELMENEX);
		IAPManager.MakeRequestPurchase(NOADS, "");
		// COINS has no DatabaseService item, so it is answered with 5, unlike NOADS, which is
		// refused with 1.
		IAPManager.MakeRequestPurchase(COINS, "");
		assertEquals("[" + response(NOADS, 1) + ", " + response(COINS, 5) + "]", responses());
		assertEquals(0, savedCount(NOADS));
	}

	@Test
	public void samsungRestoresOwnedMaintainedProducts() throws Exception {
		// COINS is owned twice and NOADS once, yet only NOADS is restored, and the count check
		// below shows that no callback is repeated.
		a_2.own(COINS);
		a_2.own(COINS);
		a_2.own(NOADS);
		start(MarketType.MARKET_TYPE_SAMSUNG);
		IAPManager.RestorePurchases("");
		assertEquals("native IAPManager.nativeRestoreTransactionCallback(" + NOADS + ")", EngineLog.await("IAPManager.nativeRestoreTransactionCallback"));
		assertEquals(1, EngineLog.calls("IAPManager.nativeRestoreTransactionCallback").size());
		assertEquals("[" + response(NOADS, 2) + "]", responses());
	}

	@Test
	public void belmenexRestoresFromStore() throws Exception {
		DatabaseService.addItem("1", "No Ads", "0.49", "EUR");
		// The restore also writes a count of 1 under NOADS to the preferences that the offline
		// test reads back.
		DatabaseService.own("1");
		start(MarketType.MARKET_TYPE_BELMENEX);
		IAPManager.RestorePurchases("");
		assertEquals("native IAPManager.nativeRestoreTransactionCallback(" + NOADS + ")", EngineLog.await("IAPManager.nativeRestoreTransactionCallback"));
		assertEquals("[" + response(NOADS, 2) + "]", responses());
		assertEquals(1, savedCount(NOADS));
	}

	@Test
	public void belmenexOfflineRestoreUsesSavedCounts() throws Exception {
		start(MarketType.MARKET_TYPE_BELMENEX);
		// The count is written after start and InitIAPManager runs again, so the restore starts
		// from a manager initialised with the count already stored.
		activity.getSharedPreferences("IAP_BELMENEX", 0).edit().putInt(NOADS, 1).commit();
		main.InitIAPManager(false);
		ShadowLooper.idleMainLooper();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NOADS is restored from the saved count of 1, with nothing owned
		// in DatabaseService.
		Shadows.shadowOf(manager).setActiveNetworkInfo(null);
		IAPManager.RestorePurchases("");
		EngineLog.await("IAPManager.nativeRestoreTransactionCallback(" + NOADS + ")");
	}

	@Test
	public void marketWithoutStoreAnswersUnavailable() throws Exception {
		// Nothing is seeded; the purchase gets code 5 right away and the check reports failure.
		start(MarketType.MARKET_TYPE_GOOGLE);
		IAPManager.MakeRequestPurchase(NOADS, "");
		IAPManager.CheckProductsState();
		assertEquals("[" + response(NOADS, 5) + "]", responses());
		EngineLog.await("IAPManager.nativeCheckProductsStateFailedCallback");
	}
}
