/*
 * Lists the ad server products. Each constant carries a numeric id, a display name and a request
 * URL, with getters for the id and the URL.
 */
package com.sec.android.ad.config;

public enum AdProduct {

	GLOBAL_PRD(1001, "Global Product", "http://ads.example/api/android/1.0/request");

	int id;
	String displayName;
	String url;

	AdProduct(final int id, final String displayName, final String url) {
		this.id = id;
		this.displayName = displayName;
		this.url = url;
	}
	
	public int getId(){
		return id;
	}
	
	public String getUrl(){
		return url;
	}
}
