package com.zenlelor.namcoworks;

/** App settings read by main: whether the IAP library is part of the build, and test orders. */
public class AppConfig {

	public static boolean	m_bAddIAP				= true;

	public static boolean	m_bEnableIAPTestOrders	= false;
}
