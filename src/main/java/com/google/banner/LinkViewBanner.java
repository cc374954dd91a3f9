/*
 * Same as the HTML banner, except it asks the loader for link-view content instead of HTML.
 */
package com.google.banner;

import android.app.Activity;

import com.google.model.WebContent;

import java.util.Map;

public class LinkViewBanner extends HtmlBanner {

	public LinkViewBanner(Activity activity, BannerAd.BannerListener listener, Map<String, String> params) {
		super(activity, listener, params, WebContent.ContentType.LINKVIEW);
	}

}
