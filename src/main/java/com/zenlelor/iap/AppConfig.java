package com.zenlelor.iap;

/** Settings of the IAP library, read by the store classes. */
public class AppConfig {
  /** Store test mode (test orders); IAPManager.InitFromNative sets it. */
  public static boolean s_bDevelopementBuild = false;

  /** Set by a store when there is no product list: IAPManager then sends it no request. */
  public static boolean s_bDisableMarket = false;

  public static boolean isDebugEnabled() {
    return s_bDevelopementBuild;
  }

  /** The one native flag: main sets it with IAPManager.setNativeEnabled. */
  public static boolean isNativeEnabled() {
    return IAPManager.isNativeEnabled();
  }
}
