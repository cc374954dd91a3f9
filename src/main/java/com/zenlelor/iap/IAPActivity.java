/*
 * Declares the operations a store backend offers the IAP layer: setup, product info and pricing,
 * purchases with a payload, transaction validation, restore, state checks, currency lookup,
 * cleanup and forwarding of activity results.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Intent;

public interface IAPActivity {
  public void Initialize(final Activity activity);

  public void InitProductInfos();

  public void MakeRequestPurchase(String szProductName, String szPayLoad);

  public void ValidateTransactionsForPayloads(String[] szPayloads, String[] szTransactions);

  public void RestorePurchases(String szPayload);

  public void CheckProductsState();

  public void GetPricingInfo();

  public void CleanUp();

  public void isApplicationInSandbox();

  public String GetCurrency();

  public void onActivityResult(int nRequestCode, int nResultCode, Intent data);
}
