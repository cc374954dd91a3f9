/*
 * Base for banner ads that tracks a lifecycle state and reports each transition to an optional
 * listener. Subclasses implement load and show, then call the protected notify methods as events
 * arrive. notifyRequested and notifyFailed apply from any state. Loaded, showed and dismissed each
 * fire only from the one state before them, so repeated or out-of-order events are dropped
 * silently.
 */
package com.google.banner;

import android.app.Activity;

import java.util.Map;

public abstract class BannerAd {

	public interface BannerListener {
		void onBannerFailed(BannerAd banner);
		void onBannerDismissed(BannerAd banner);
		void onBannerShowed(BannerAd banner);
		void onBannerLoaded(BannerAd banner);
		void onBannerRequested(BannerAd banner);
	}
	
	enum BannerState { REQUESTED, LOADED, SHOWED, FAILED, DISMISSED, CLICKED };
	
	@SuppressWarnings("FieldCanBeLocal")
	private final Map<String, String> params;

	private Activity activity;
	private BannerListener listener;
	/**
	 * Starts as null, so notifyLoaded does nothing until notifyRequested has run at least once.
	 */
	private BannerState state;

	public BannerAd(Activity activity, BannerListener listener, Map<String, String> params) {
		this.activity = activity;
		this.listener = listener;
		this.params = params;
	}

	public abstract void load();

	protected void notifyDismissed() {
		if (state == BannerState.SHOWED) {
			state = BannerState.DISMISSED;
			if (listener != null) listener.onBannerDismissed(this);
		}
	}

	public abstract void show();

	protected void notifyShowed() {
		if (state == BannerState.LOADED) {
			state = BannerState.SHOWED;
			if (listener != null) listener.onBannerShowed(this);
		}
	}

	/**
	 * State keeps changing after this, but no callbacks are delivered.
	 */
	public void detachListener() {
		listener = null;
	}

	public Map<String, String> getParams() {
		return params;
	}

	protected void notifyFailed() {
		state = BannerState.FAILED;
		if (listener != null) listener.onBannerFailed(this);
	}

	protected void notifyLoaded() {
		if (state == BannerState.REQUESTED) {
			state = BannerState.LOADED;
			if (listener != null) listener.onBannerLoaded(this);
		}
	}

	protected void notifyRequested() {
		state = BannerState.REQUESTED;
		if (listener != null) listener.onBannerRequested(this);
	}
}
