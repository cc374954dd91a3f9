package com.zenlelor.namcoworks;

/** Build settings of the game shell: the store the build is made for, and input queueing. */
public class BuildConfig {

	public enum MarketType {
		MARKET_TYPE_GOOGLE, MARKET_TYPE_SAMSUNG, MARKET_TYPE_AMAZON, MARKET_TYPE_BELMENEX
	}

	public static MarketType	m_MarketType			= MarketType.MARKET_TYPE_GOOGLE;

	/** When true, input reaches the renderer through the GL thread's event queue. */
	public static boolean		m_bEnableQueueEvebt		= false;
}
