/*
 * Keeps the in-app purchase state in static fields shared by the engine, the main activity and the
 * store classes. The expected order is onCreate to set the activity, setIAPList to set the
 * products, then InitFromNative to create at most one store object, Samsung or Belmenex, chosen by
 * BuildConfig.m_MarketType. Request methods then dispatch to whichever store is non-null. Results
 * reach native code only while setNativeEnabled(true) is in effect. onDestroy and every
 * InitFromNative call tear the current store down first.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenlelor.namcoworks.BuildConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Java side of the NwIAP library. The engine sets the product list (setIAPList), then main posts
 * InitFromNative, which starts the store that BuildConfig.m_MarketType names; the engine's
 * requests (CheckProductsState, MakeRequestPurchase, RestorePurchases) go to that store, and the
 * store's replies come back here and through the native callbacks.
 */
public class IAPManager {
  private static final String DEBUG_TAG = "[NwIAPLib][Java][IAPManager]";

  /**
   * Returned by GetCurrency when no store has been created.
   */
  public static String s_szDefaultCurrency = "USD";

  public static class IAPProductData {
    public String id;
    public String reduced_id;
    public String title;
    public String description;
    public String price;
    /** Owned for good (restorable), as opposed to consumed. */
    public boolean isMaintained;
  }

  /**
   * Gates the native callbacks made from setIAPPricesAndApplicationDesc and PurchaseResponse.
   */
  private static boolean s_bNativeEnabled = false;
  private static Activity s_Activity = null;
  /**
   * One entry per product in setIAPList order; setAllIAPProductDetails fills in price and texts
   * later.
   */
  private static final List<IAPProductData> s_Products = new ArrayList<IAPProductData>();
  /**
   * At most one of the two store fields is non-null at a time, since InitFromNative clears both
   * before creating one.
   */
  private static SamsungIAPActivity_v3 s_Samsung = null;
  private static BelmenexIAPActivity s_Belmenex = null;
  /**
   * Set by setIAPPricesAndApplicationDesc; CheckProductsState clears it before asking Belmenex for
   * prices and reads it right after.
   */
  private static boolean s_bPricesSent = false;

  public static native void nativePurchaseReceiptCallback(String szJson, String szProductId, String szToken);

  public static native void nativeForceRestorePurchases();

  public static native void nativeCheckProductsStateFailedCallback(boolean bStatus);

  public static native void nativeSetCurrencyCallback(String szCurrency);

  public static native void nativeSetPricesCallback(String[] pPrices);

  public static native void nativeCheckProductsStateSuccesCallback();

  public static native void nativeSaveLocalPricesAndCurrency();

  public static native void nativeRestoreTransactionCallback(String szProductId);

  public static native void nativePurchaseResponseCallback(String szProductId, int nCode);

  public static void setNativeEnabled(boolean bEnabled) {
    s_bNativeEnabled = bEnabled;
  }

  public static boolean isNativeEnabled() {
    return s_bNativeEnabled;
  }

  /**
   * Must run before InitFromNative, getIdentifier and isConnected, which all read s_Activity.
   */
  public static void onCreate(Activity activity) {
    s_Activity = activity;
  }

  public static void onStart() {
  }

  public static void onStop() {
  }

  public static void onPause() {
  }

  public static void onDestroy() {
    CleanUpStore();
    s_Activity = null;
  }

  /** Neither store here answers through activity results. */
  public static void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
  }

  // ---- called by the engine ----

  /** The products, in the order the engine expects prices; reducedIds name their string resources. */
  public static void setIAPList(String[] ids, String[] reducedIds, boolean[] maintained) {
    // Replaces any earlier list; reducedIds and maintained are read by the same index, so each
    // must be at least as long as ids.
    s_Products.clear();
    for (int i = 0; i < ids.length; i++) {
      IAPProductData product = new IAPProductData();
      product.id = ids[i];
      product.reduced_id = reducedIds[i];
      product.isMaintained = maintained[i];
      s_Products.add(product);
    }
  }

  /** Starts the store of this build and loads the product texts; bTestOrders sets the store's test mode. */
  public static void InitFromNative(boolean bTestOrders) {
    // Releases any previous store so a second call starts from a single fresh one.
    CleanUpStore();
    AppConfig.s_bDevelopementBuild = bTestOrders;
    AppConfig.s_bDisableMarket = false;
    switch (BuildConfig.m_MarketType) {
      case MARKET_TYPE_SAMSUNG:
        s_Samsung = new SamsungIAPActivity_v3();
        s_Samsung.Initialize(s_Activity);
        s_Samsung.InitProductInfos();
        break;
      case MARKET_TYPE_BELMENEX:
        s_Belmenex = new BelmenexIAPActivity();
        s_Belmenex.Initialize(s_Activity);
        s_Belmenex.InitProductInfos();
        break;
      // Any other market type leaves both stores null and sets s_bDisableMarket, so later requests
      // fail or are ignored without reaching a store.
      default:
        Log.e(DEBUG_TAG, "No store for " + BuildConfig.m_MarketType + " in this build");
        AppConfig.s_bDisableMarket = true;
    }
  }

  /** Currency and prices reach the engine, or the failure callback. */
  public static void CheckProductsState() {
    if (AppConfig.s_bDisableMarket) {
      nativeCheckProductsStateFailedCallback(false);
    } else if (s_Samsung != null) {
      s_Samsung.CheckProductsState();
    } else if (s_Belmenex != null) {
      // If GetPricingInfo returns without having called setIAPPricesAndApplicationDesc, the flag
      // is still false and the engine gets the failure callback instead.
      s_bPricesSent = false;
      s_Belmenex.GetPricingInfo();
      if (!s_bPricesSent)
        nativeCheckProductsStateFailedCallback(false);
    }
  }

  public static void MakeRequestPurchase(String szProductId, String szPayload) {
    // With no store, the purchase is answered at once with code 5, unavailable.
    if (AppConfig.s_bDisableMarket || (s_Samsung == null && s_Belmenex == null))
      PurchaseResponse(szProductId, 5);
    else if (s_Samsung != null)
      s_Samsung.MakeRequestPurchase(szProductId, szPayload);
    else
      s_Belmenex.MakeRequestPurchase(szProductId);
  }

  public static void RestorePurchases(String szPayload) {
    // Does nothing when no store is active; szPayload is not passed on to either store.
    if (AppConfig.s_bDisableMarket)
      return;
    if (s_Samsung != null)
      s_Samsung.RestorePurchases();
    else if (s_Belmenex != null)
      s_Belmenex.restoreDatabase();
  }

  public static String GetCurrency() {
    if (s_Samsung != null)
      return s_Samsung.GetCurrency();
    return s_Belmenex != null ? s_Belmenex.GetCurrency() : s_szDefaultCurrency;
  }

  // ---- called by the stores ----

  /** The full ids of the products, or null when the engine set none. */
  public static String[] getIAPList() {
    // An empty list gives null, not an empty array.
    if (s_Products.isEmpty())
      return null;
    String[] ids = new String[s_Products.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = s_Products.get(i).id;
    return ids;
  }

  public static List<IAPProductData> getProducts() {
    // The live shared list, not a copy; changes made through it affect every caller.
    return s_Products;
  }

  public static IAPProductData getProductById(String szProductId) {
    // Returns the first product whose full id matches, or null.
    for (IAPProductData product : s_Products) {
      if (product.id.equals(szProductId))
        return product;
    }
    return null;
  }

  public static int getIdentifier(String szName, String szType) {
    return s_Activity.getResources().getIdentifier(szName, szType, s_Activity.getPackageName());
  }

  public static boolean isConnected() {
    ConnectivityManager manager = (ConnectivityManager) s_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Reports false when the service or an active network is missing.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static void setAllIAPProductDetails(String[] ids, String[] reducedIds, String[] prices, String[] titles, String[] descs,
      String szAppTitle, String szAppDesc) {
    // Ids not in the engine's list are skipped; the other arrays are read by the same index as
    // ids.
    for (int i = 0; i < ids.length; i++) {
      IAPProductData product = getProductById(ids[i]);
      if (product != null) {
        product.reduced_id = reducedIds[i];
        product.price = prices[i];
        product.title = titles[i];
        product.description = descs[i];
      }
    }
  }

  /** Store prices and currency go to the engine. */
  public static void setIAPPricesAndApplicationDesc(String[] prices, String szDesc) {
    s_bPricesSent = true;
    if (isNativeEnabled()) {
      // Currency comes from the active store; the native callbacks then run in the order currency,
      // prices, success, save.
      nativeSetCurrencyCallback(s_Samsung != null ? s_Samsung.GetCurrency() : s_Belmenex.GetCurrency());
      nativeSetPricesCallback(prices);
      nativeCheckProductsStateSuccesCallback();
      nativeSaveLocalPricesAndCurrency();
    }
  }

  /** Codes: 0 cancelled, 1 failed, 2 purchased/owned, 3 not owned, 5 unavailable, 6 store error, 9 already owned. */
  public static void PurchaseResponse(String szProductId, int nCode) {
    Log.i(DEBUG_TAG, "PurchaseResponse(" + szProductId + ", " + nCode + ")");
    // Logged even when native callbacks are disabled, in which case the response goes nowhere
    // else.
    if (isNativeEnabled())
      nativePurchaseResponseCallback(szProductId, nCode);
  }

  /**
   * Cleans up whichever store exists, then clears both fields.
   */
  private static void CleanUpStore() {
    if (s_Samsung != null)
      s_Samsung.CleanUp();
    if (s_Belmenex != null)
      s_Belmenex.CleanUp();
    s_Samsung = null;
    s_Belmenex = null;
  }
}
