/*
 * Connects IAPManager's product table to the Belmenex DatabaseService store and keeps a purchase
 * count for each product. Initialize must run first: it creates the service and loads the counts
 * from preferences. InitProductInfos fills in product text from string resources and asks for the
 * purchasable items. The reply to that request fills m_itemsList, which GetPricingInfo and
 * IsProductAvailable read. MakeRequestPurchase sends the numeric id found after ".id" in a full
 * product id, and the purchase and purchased-items replies update the counts, save them and report
 * each product's state back to IAPManager.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.belmenex.achievements.AchievementLoader;
import com.belmenex.sdk.achievements.DatabaseService;
import com.belmenex.sdk.achievements.LeaderBoardResult;
import com.belmenex.achievements.ProductsResponse;

import java.io.InputStream;
import java.util.Vector;

/**
 * Receives DatabaseService replies for the Belmenex store. m_pProducstState counts purchases per
 * entry of m_pIAPIids at the same index, and is stored in the IAP_BELMENEX preferences with each
 * full id as its key.
 */
public class BelmenexIAPActivity implements DatabaseService.DatabaseListener {
  private static final String DEBUG_TAG = "[NwIAPLib][Java][BelmenexIAPActivity]";
  private static final String IAP_BELMENEX_PREFS = "IAP_BELMENEX";
  /**
   * Marker inside a full product id that comes before the store's numeric id. For example, in
   * "pack.id42" the store id is "42"; GetProductName and GetProductID both depend on this marker.
   */
  private static final String ID_KEY = ".id";

  /**
   * Replaced on each items-for-purchase reply; while it is null, IsProductAvailable returns false
   * and GetPricingInfo does nothing.
   */
  private Vector<ProductsResponse.Product> m_itemsList = null;
  private String[] m_pIAPPrices = null;
  private String[] m_pIAPIids = null;
  /**
   * Parallel to m_pIAPIids: the count at index i belongs to the full id at index i. The array is
   * allocated in LoadPrefs, so it stays null when Initialize finds no IAP list.
   */
  private int[] m_pProducstState = null;
  /**
   * Taken from the first item of the last non-empty items reply; GetCurrency falls back to the
   * default while it is null.
   */
  private String m_szCurrency = null;
  private Activity m_MainActivity = null;
  private DatabaseService m_databaseService = null;

  @Override
  public void InAppPurchase_PurchaseItem_Response(boolean success, int productId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "InAppPurchase_PurchaseItem_Response: " + success + " for product " + productId);
    }

    // The store reports a numeric id, which is mapped back to the full id. An empty result makes
    // the purchase count as failed even if the store said it succeeded.
    String szProductId = GetProductName(String.valueOf(productId));

    boolean bSuccess = success;
    if (success && !szProductId.isEmpty())
      bSuccess = true;
    else
      bSuccess = false;

    if (bSuccess) {
      // Code 2 is reported when the purchase succeeded and the id was known, and code 1 in every
      // other case, including an unknown id.
      IAPManager.PurchaseResponse(szProductId, 2);
    } else {
      IAPManager.PurchaseResponse(szProductId, 1);
    } // if

    // Returns -1 for an id that is not listed, so the count below stays untouched while the
    // response above has already been sent.
    int iProductIndex = GetProductIndex(szProductId);

    // if product was bought, update its state and save it
    if (bSuccess && iProductIndex >= 0 && iProductIndex < m_pProducstState.length) {
      m_pProducstState[iProductIndex]++;
      SavePrefs();
    } // if
  }// InAppPurchase_PurchaseItem_Response

  /**
   * Exact, case-sensitive linear search over the full ids; requires m_pIAPIids to have been set by
   * Initialize.
   */
  private int GetProductIndex(String szIAPIID) {
    for (int i = 0; i < m_pIAPIids.length; i++) {
      if (szIAPIID.equals(m_pIAPIids[i])) {
        return i;
      } // if
    } // for

    return -1;
  }// GetProductIndex

  /**
   * Prices follow the order of the store's reply, not the order of m_pIAPIids. Nothing is sent to
   * IAPManager when the list is null or empty.
   */
  public void GetPricingInfo() {
    if (m_itemsList != null) {
      if (m_itemsList.size() > 0) {
        m_pIAPPrices = new String[m_itemsList.size()];

        for (int i = 0; i < m_itemsList.size(); i++) {
          m_pIAPPrices[i] = m_itemsList.get(i).getCost();

        } // for
      } else {
        m_pIAPPrices = null;
      } // if

      if (m_pIAPPrices != null) {
        IAPManager.setIAPPricesAndApplicationDesc(m_pIAPPrices, null);
      }// if
    } // if
  }// GetPricingInfo

  /**
   * m_itemsList and m_szCurrency are not cleared, so IsProductAvailable and GetCurrency keep
   * answering from the last store reply.
   */
  public void CleanUp() {
    m_MainActivity = null;
    m_databaseService = null;
    m_pIAPPrices = null;
    m_pIAPIids = null;
    m_pProducstState = null;
  }// CleanUp

  /**
   * Returns the first product, in IAPManager.getProducts order, whose id contains ".id" plus the
   * given number. This is a substring match, so looking up "1" also matches an id ending in
   * ".id12" if that product comes first. Returns "" when nothing matches.
   */
  public String GetProductName(String szProductID) {
    for (IAPManager.IAPProductData product : IAPManager.getProducts()) {
      if (product.id.contains(ID_KEY + szProductID)) {
        return product.id;
      } // if
    } //for

    return "";
  }//GetProductName

  /**
   * With "pack.id42", indexOf gives 4, and 4 + 3 = 7 is less than 9, so "42" is returned. With
   * "pack.id", 7 is not less than 7, so "" is returned. When ".id" is absent, nIndex is -1 and the
   * substring starts at index 2.
   */
  public String GetProductID(String szProductName) {
    int nIndex = szProductName.indexOf(ID_KEY, 0);

    if (nIndex + ID_KEY.length() < szProductName.length()) {
      return szProductName.substring(nIndex + ID_KEY.length());
    } else {
      return "";
    }
  }// GetProductID

  /**
   * Requires Initialize first, because it uses m_MainActivity and m_databaseService. The arrays
   * are sized to the full product count and filled in product order.
   */
  public void InitProductInfos() {
    String productIDs[] = new String[IAPManager.getProducts().size()];
    String reducedIDs[] = new String[IAPManager.getProducts().size()];
    String titles[] = new String[IAPManager.getProducts().size()];
    String descriptions[] = new String[IAPManager.getProducts().size()];
    String prices[] = new String[IAPManager.getProducts().size()];
    boolean isValid = true;
    int productIndex = 0;

    for (IAPManager.IAPProductData product : IAPManager.getProducts()) {
      int resID = IAPManager.getIdentifier(product.reduced_id + "_title", "string");
      // When a resource is missing, the product keeps whatever title it already had; the error is
      // logged only when native mode is off.
      if (resID == 0) {
        if (!IAPManager.isNativeEnabled()) {
          Log.e(DEBUG_TAG,
              "String " + product.reduced_id + "_title not found. Make sure you added strings_iap _products.xml in res/values folder");
        } // if
      } else {
        product.title = m_MainActivity.getString(resID);
      } // if

      resID = IAPManager.getIdentifier(product.reduced_id + "_description", "string");
      if (resID == 0) {
        if (!IAPManager.isNativeEnabled()) {
          Log.e(DEBUG_TAG,
              "String " + product.reduced_id + "_description not found. Make sure you added strings_iap _products.xml in res/values folder");
        } // if
      } else {
        product.description = m_MainActivity.getString(resID);
      } // if

      resID = IAPManager.getIdentifier(product.reduced_id + "_price", "string");
      if (resID == 0) {
        if (!IAPManager.isNativeEnabled()) {
          Log.e(DEBUG_TAG,
              "String " + product.reduced_id + "_price not found. Make sure you added strings_iap _products.xml in res/values folder");
        } // if
      } else {
        product.price = m_MainActivity.getString(resID);
      } // if

      // isValid never turns back to true: after the first incomplete product, no later product is
      // copied and the whole set is withheld from IAPManager.
      isValid = isValid && (product.reduced_id != null) && (product.id != null) && (product.title != null) && (product.description != null)
          && (product.price != null);

      if (isValid) {
        productIDs[productIndex] = product.id;
        titles[productIndex] = product.title;
        descriptions[productIndex] = product.description;
        prices[productIndex] = product.price;
        reducedIDs[productIndex] = product.reduced_id;
        productIndex++;
      } // if
    } // for

    if (isValid) {
      IAPManager.setAllIAPProductDetails(productIDs, reducedIDs, prices, titles, descriptions, " ", " ");
      // The reply arrives later in InAppPurchase_GetItemsForPurchase_Response, which fills
      // m_itemsList.
      m_databaseService.requestItemsForPurchase(0);
    } else {
      if (AppConfig.isDebugEnabled()) {
        Log.e(DEBUG_TAG, "IAP Products not set up properly");
      } // if
    } // if

    if (AppConfig.isDebugEnabled()) {
      for (int i = 0; i < IAPManager.getProducts().size(); i++) {
        IAPManager.IAPProductData product = IAPManager.getProducts().get(i);
        Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].id=" + product.id);
        Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].reduces_is=" + product.reduced_id);
        Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].title=" + product.title);
        Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].descriptions=" + product.description);
        Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].price=" + product.price);
      } // for
    } // if
  }// InitProductsInfos

  /**
   * Compares the store's item ids with the numeric id string, ignoring case.
   */
  public boolean IsProductAvailable(String szProductId) {
    if (m_itemsList != null) {
      for (int i = 0; i < m_itemsList.size(); i++) {
        // if product that we want to buy is available
        if (m_itemsList.get(i).getId().toLowerCase().equals(szProductId.toLowerCase())) {
          return true;
        } // if
      } // for
    } // if

    return false;
  }// IsProductAvailable

  public void Initialize(Activity activity) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, DEBUG_TAG + "/ Initialize()");
    } // if

    m_MainActivity = activity;
    m_databaseService = new DatabaseService(m_MainActivity, this);

    m_pIAPIids = IAPManager.getIAPList();

    // Without an IAP list the market is disabled and LoadPrefs is skipped, so m_pProducstState
    // stays null and checkProductsStateCallback only logs a failure.
    if (m_pIAPIids == null) {
      AppConfig.s_bDisableMarket = true;
    } else {
      LoadPrefs();
    } // if
  }// Initialize

  /**
   * Reads each product's count under its full id as the key, defaulting to 0 when the key is
   * absent. An array that already exists is reused and overwritten rather than reallocated.
   */
  public void LoadPrefs() {
    boolean bShouldInit = false;

    SharedPreferences pref = m_MainActivity.getSharedPreferences(IAP_BELMENEX_PREFS, Activity.MODE_PRIVATE);

    if (pref != null) {
      if (m_pIAPIids != null) {
        if (m_pProducstState == null) {
          m_pProducstState = new int[m_pIAPIids.length];
        } // if

        for (int i = 0; i < m_pIAPIids.length; i++) {
          m_pProducstState[i] = pref.getInt(m_pIAPIids[i], 0);
          Log.d(DEBUG_TAG, DEBUG_TAG + "/ m_pProducstState[" + i + "] = " + m_pProducstState[i]);
        } // for
      } else {
        bShouldInit = true;
      } // if
    } else {
      bShouldInit = true;
    } // if

    // This branch zeroes every count when the preferences or the id list are unavailable.
    if (bShouldInit) {
      if (m_pProducstState == null) {
        m_pProducstState = new int[m_pIAPIids.length];
      } // if

      for (int i = 0; i < m_pIAPIids.length; i++) {
        m_pProducstState[i] = 0;
      } // for
    } // if

    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, DEBUG_TAG + "/ " + "Loading IAP Purchase Data: bShouldInit = " + bShouldInit);
    } // if
  }// LoadPrefs

  /**
   * Turns the full name into the store's numeric id and checks it against the last items reply.
   * Unknown products get code 5 under the full name and no request is sent.
   */
  public void MakeRequestPurchase(String szProductName) {
    String szProductID = GetProductID(szProductName);

    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, DEBUG_TAG + "/ MakeRequestPurchase() : szProductName = " + szProductName + " szProductID = " + szProductID);
    } // if

    if (!IsProductAvailable(szProductID)) {
      IAPManager.PurchaseResponse(szProductName, 5);
    } else {
      if (AppConfig.isDebugEnabled()) {
        Log.d(DEBUG_TAG, DEBUG_TAG + "/ InAppPurchase_PurchaseItem() : " + szProductID);
      } // if

      // The numeric id string goes as the item id and, parsed, as the request id. This only parses
      // because the id matched a store item above.
      m_databaseService.requestPurchaseItem(szProductID, Integer.parseInt(szProductID));
    } // if
  }// MakeRequestPurchase

  /**
   * Writes every count under its full id and commits synchronously; m_pProducstState must be at
   * least as long as m_pIAPIids.
   */
  public void SavePrefs() {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, DEBUG_TAG + "/ Savind IAP Purchase data");
    } // if

    SharedPreferences pref = m_MainActivity.getSharedPreferences(IAP_BELMENEX_PREFS, Activity.MODE_PRIVATE);

    if (pref != null) {
      SharedPreferences.Editor edit = pref.edit();

      if (m_pIAPIids != null) {
        for (int i = 0; i < m_pIAPIids.length; i++) {
          edit.putInt(m_pIAPIids[i], m_pProducstState[i]);
        } // for
      } // if

      edit.commit();
    } // if
  }// SavePrefs

  @Override
  public void InAppPurchase_GetItemsForPurchase_Response(ProductsResponse respProducts, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "InAppPurchase_GetItemsForPurchase_Response");
    }// if

    // Replaces the previous list completely; an empty reply keeps the old currency.
    m_itemsList = respProducts.getProducts();

    if (m_itemsList.size() > 0) {
      m_szCurrency = new String(m_itemsList.get(0).getCurrency());
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ m_szCurrency " + " -> " + m_szCurrency);
    } // if

    Log.d(DEBUG_TAG, "BelmenexIAPActivity/ m_itemsList.size() " + m_itemsList.size());

    for (int i = 0; i < m_itemsList.size(); i++) {
      if (AppConfig.isDebugEnabled()) {
        Log.d(DEBUG_TAG, "BelmenexIAPActivity/ at " + i + " -> " + m_itemsList.get(i).getName());
        Log.d(DEBUG_TAG, "BelmenexIAPActivity/ at " + i + " -> " + m_itemsList.get(i).getId());
        Log.d(DEBUG_TAG, "BelmenexIAPActivity/ at " + i + " -> " + m_itemsList.get(i).getCurrency());
      }//if
    }// for
  }// InAppPurchase_GetItemsForPurchase_Response

  /**
   * Rebuilds the counts from the store's list instead of adding to the saved ones. Counts start at
   * zero and only maintained products are counted, so every other product is saved as 0. A product
   * listed twice ends with a count of 2.
   */
  @Override
  public void InAppPurchase_GetPurchasedItems_Response(ProductsResponse respProducts, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "InAppPurchase_GetPurchasedItems_Response");
    } // if

    int i, j;

    // first setup m_pProducstState to zero
    for (i = 0; i < m_pProducstState.length; i++) {
      m_pProducstState[i] = 0;
    } // for

    Vector<ProductsResponse.Product> products = respProducts.getProducts();

    for (j = 0; j < products.size(); j++) {

      // The store's numeric id is mapped to the full id through the same substring match that
      // GetProductName uses.
      String szProductName = GetProductName(products.get(j).getId());

      if (AppConfig.isDebugEnabled()) {
        Log.d(DEBUG_TAG, "InAppPurchase_GetPurchasedItems_Response() at " + j + " name -> " + products.get(
            j).getName());
        Log.d(DEBUG_TAG, "InAppPurchase_GetPurchasedItems_Response() at " + j + " ID -> " + products.get(
            j).getId());
        Log.d(DEBUG_TAG, "InAppPurchase_GetPurchasedItems_Response() at " + j + " szProductName -> " + szProductName);
      } // if

      IAPManager.IAPProductData currentProduct = IAPManager.getProductById(szProductName);

      if (currentProduct != null) {
        if (currentProduct.isMaintained) {
          int iProductIndex = GetProductIndex(szProductName);

          if (iProductIndex >= 0 && iProductIndex < m_pProducstState.length) {
            m_pProducstState[iProductIndex]++;
          } // if
        } // if
      } // if
    } // for

    // Saved before reporting, so the preferences match the state sent to IAPManager.
    SavePrefs();

    for (i = 0; i < m_pProducstState.length; i++) {
      IAPManager.IAPProductData currentProduct = IAPManager.getProductById(m_pIAPIids[i]);

      if (currentProduct == null) {
        if (AppConfig.isDebugEnabled()) {
          Log.w(DEBUG_TAG, "InAppPurchase_GetPurchasedItems_Response() - Could not get product for id: " + m_pIAPIids[i]);
        } // if
      } else if (currentProduct.isMaintained) {
        if (AppConfig.isDebugEnabled()) {
          Log.d(DEBUG_TAG, "InAppPurchase_GetPurchasedItems_Response() " + "send PurchaseResponse() for m_pIAPIids[i] = " + m_pIAPIids[i]);
        } // if

        // For each maintained product, sends code 2 when its count is above zero and 3 otherwise.
        IAPManager.PurchaseResponse(m_pIAPIids[i], m_pProducstState[i] > 0 ? 2 : 3);

        // notify native code of the restored purchase
        if (AppConfig.isNativeEnabled() && m_pProducstState[i] > 0) {
          IAPManager.nativeRestoreTransactionCallback(m_pIAPIids[i]);
        }// if
      }// if
    } // for
  }// InAppPurchase_GetPurchasedItems_Response

  /**
   * This and the remaining listener callbacks only log when AppConfig debug is enabled.
   */
  @Override
  public void Analytics_GameEvent_Response(int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "Analytics_GameEvent_Response");
    } // if
  }// Analytics_GameEvent_Response

  @Override
  public void Game_LoadState_Response(InputStream state, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "Game_LoadState_Response");

    } // if
  }// Game_LoadState_Response

  @Override
  public void Game_SaveState_Response(int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "Game_SaveState_Response");
    } // if

  }// Game_SaveState_Response

  @Override
  public void InAppPurchase_GetPurchasedItemURL_Response(String url, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "InAppPurchase_GetPurchasedItemURL_Response");
    } // if
  }// InAppPurchase_GetPurchasedItemURL_Response

  @Override
  public void LeaderBoard_GetNearest_Response(LeaderBoardResult result, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "LeaderBoard_GetNearest_Response");
    } // if
  }// LeaderBoard_GetNearest_Response

  @Override
  public void LeaderBoard_GetRange_Response(LeaderBoardResult result, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "LeaderBoard_GetRange_Response");
    } // if
  }// LeaderBoard_GetRange_Response

  @Override
  public void LeaderBoard_GetTop50_Response(LeaderBoardResult result, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "LeaderBoard_GetTop50_Response");
    } // if
  }// LeaderBoard_GetTop50_Response

  @Override
  public void LeaderBoard_SaveScore_Response(int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "LeaderBoard_SaveScore_Response");
    } // if
  }// LeaderBoard_SaveScore_Response

  @Override
  public void Achievement_GetAllAchievements_Response(AchievementLoader achievements, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "Achievement_GetAllAchievements_Response");
    } // if
  }// Achievement_GetAllAchievements_Response

  @Override
  public void Achievement_SetAchievementComplete_Response(int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "Achievement_SetAchievementComplete_Response");
    }// if
  }// Achievement_SetAchievementComplete_Response

  @Override
  public void DatabaseRequestFailed(DatabaseService.DatabaseRequest request, String error, String message, int requestId) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "DatabaseRequestFailed" + " request = " + request + ", error = " + error + ", message = " + message + ", requestId = " + requestId);
    } // if

    // If the store cannot list purchases, the counts saved in memory are reported instead.
    if (request == DatabaseService.DatabaseRequest.InAppPurchase_GetPurchasedItems) {
      checkProductsStateCallback();
    } else if ((request == DatabaseService.DatabaseRequest.InAppPurchase_PurchaseItem)) {
      // Only this exact server error is reported, with an empty product name and code 1; every
      // other purchase failure is only logged, and IAPManager gets no response for it.
      if (error.equals("server_error") && message.contains("payment can not be made")) {
        IAPManager.PurchaseResponse("", 1);
      }//if
    }//if
  }// DatabaseRequestFailed

  public String GetCurrency() {
    if (m_szCurrency == null) {
      return IAPManager.s_szDefaultCurrency;
    } else {
      return m_szCurrency;
    } // if
  }//GetCurrency

  /**
   * The class-level lock serializes only the sending of the request. When connected, the reply
   * arrives later in InAppPurchase_GetPurchasedItems_Response; when offline, the loaded counts are
   * reported at once.
   */
  public void restoreDatabase() {
    synchronized (BelmenexIAPActivity.class) {
      if (!IAPManager.isConnected())
        checkProductsStateCallback();
      else
        m_databaseService.requestPurchasedItems(0);

      if (AppConfig.isDebugEnabled()) {
        Log.d(DEBUG_TAG, "restoring transactions");
      }
    }// syncronized
  }

  /**
   * Reports the in-memory counts without contacting the store, using the same codes and native
   * callback as the purchased-items reply. It does nothing except log when the id list or counts
   * were never set up.
   */
  public void checkProductsStateCallback() {
    int i;

    if (m_pIAPIids != null && m_pProducstState != null) {
      for (i = 0; i < m_pIAPIids.length; i++) {
        IAPManager.IAPProductData currentProduct = IAPManager.getProductById(m_pIAPIids[i]);

        if (currentProduct == null) {
          if (AppConfig.isDebugEnabled()) {
            Log.w(DEBUG_TAG, DEBUG_TAG + "/ " + "checkProductsStateCallback - Could not get product for id: " + m_pIAPIids[i]);
          } // if
        } else if (currentProduct.isMaintained) {
          IAPManager.PurchaseResponse(m_pIAPIids[i], m_pProducstState[i] > 0 ? 2 : 3);

          // notify native code of the restored purchase
          if (AppConfig.isNativeEnabled() && m_pProducstState[i] > 0) {
            IAPManager.nativeRestoreTransactionCallback(m_pIAPIids[i]);
          }// if
        }// if
      } // for
    } else {
      if (AppConfig.isDebugEnabled()) {
        Log.e(DEBUG_TAG, DEBUG_TAG + "/ " + "checkProductsStateCallback - Local Purchase Restore failed");
      } // if
    } // if
  }// checkProductsStateCallback

  /**
   * The download callbacks only log.
   */
  public void DownloadFailed(String arg0, String arg1, String arg2) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "DownloadFailed");
    }// if
  }// DownloadFailed

  public void DownloadProgress(String arg0, int arg1) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "DownloadProgress");
    }// if
  }// DownloadProgress

  public void DownloadSuccess(String arg0, String arg1) {
    if (AppConfig.isDebugEnabled()) {
      Log.d(DEBUG_TAG, "BelmenexIAPActivity/ " + "DownloadSuccess");
    }// if
  }// DownloadSuccess
}
