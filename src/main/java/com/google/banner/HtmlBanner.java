/*
 * Banner that fetches web content through an asynchronous loader, then shows it either in a
 * separate web activity or by opening its URL in the browser. load starts the fetch and marks the
 * banner requested. onAdLoaded stores the content and marks it loaded. show picks the display path
 * from the content's type string, and callbacks from the web activity map onto the base showed,
 * failed and dismissed notifications. Each entry point asserts it runs on the main thread.
 */
package com.google.banner;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.factory.AdServiceFactory;
import com.google.async.AsyncLoaderFactory;
import com.google.config.AdConfig;
import com.google.config.AppInfo;
import com.google.factory.ServiceLocator;
import com.google.http.HttpClient2;
import com.google.ads.loader.HtmlAdLoader;
import com.google.model.WebContent;
import com.google.request.AdUrlBuilder;
import com.google.util.Assert;
import com.google.util.Clock;
import com.google.util.Logger;

import io.mobby.sdk.activity.WebActivity;

import java.util.Map;
import java.util.UUID;

public class HtmlBanner extends BannerAd implements WebActivity.AdListener {

	private WebContent ad;
	private WebContent.ContentType adType;
	
	public HtmlBanner(Activity activity,
			BannerListener listener,
			Map<String, String> params) {
		this(activity, listener, params, WebContent.ContentType.HTML);
	}

	public HtmlBanner(Activity activity,
			BannerListener listener,
			Map<String, String> params,
			WebContent.ContentType adType) {
		super(activity, listener, params);
		this.adType = adType;
	}

	@Override
	public void onShown() {
		Logger.assertMainThread();
		notifyShowed();
	}

	@Override
	public void onFailed() {
		Logger.assertMainThread();
		notifyFailed();
	}
	
	private void showWebView() {
		// A random key lets the web activity look this listener up again, since only the key and
		// the content travel in the extras.
		String uuid = UUID.randomUUID().toString();
		WebActivity.registerListener(uuid, this);

		Bundle extras = new Bundle();
		extras.putSerializable("extra_banner", ad);
		extras.putString("extra_listener_uuid", uuid);

		Assert.startActivity(WebActivity.class, extras);
	}
	
	private AsyncLoaderFactory<HtmlAdLoader> createLoader() {
		AdUrlBuilder urlBuilder = ServiceLocator.createUrlBuilder(AppInfo.getInstance(), AdConfig.getInstance());
		HttpClient2 httpClient = ServiceLocator.createHttpClient();
		return new HtmlAdLoader.HtmlAdLoaderFactory(AdServiceFactory.createAdApi(urlBuilder, httpClient));
	}
	
	private void openInBrowser() {
		saveUrl();
		Assert.openUrl(ad.getUrl());
		// Browser display has no later callback, so showed and dismissed are reported at once, in
		// this order, because dismissed only applies after showed.
		notifyShowed();
		notifyDismissed();
	}
	
	private void saveUrl() {
		AdConfig config = AdConfig.getInstance();
		config.setUrl(Clock.now() + AppInfo.getInstance().getBaseUrl());
		config.save();
	}

	@Override
	public void load() {
		Logger.assertMainThread();
		createLoader().create().load(adType, this);
		// Runs after the loader is started; if onAdLoaded were delivered before load returns,
		// notifyLoaded would see a non-requested state and drop the event.
		notifyRequested();
	}

	@Override
	public void onDismiss() {
		Logger.assertMainThread();
		notifyDismissed();
	}

	@Override
	public void show() {
		Logger.assertMainThread();
		if (ad != null) {
			switch (ad.getType()) {
			case "webview":
				showWebView();
				break;
			case "browser":
				openInBrowser();
				break;
			default:
				Logger.warn("Unknown html ad type: %s", ad.getType());
				break;
			}
		} else {
			Logger.warn("ad == null");
			notifyFailed();
		}
	}

	@Override
	public void onAdLoaded(WebContent ad) {
		Logger.assertMainThread();
		this.ad = ad;
		notifyLoaded();
	}

}
