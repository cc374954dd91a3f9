/*
 * Builds a banner from a parameter map whose "id" entry picks the class. Two ids map straight to
 * the HTML-based banners. Any other id becomes a class name in this package and is instantiated by
 * reflection through its (Activity, listener, Map) constructor. Lookup and construction failures
 * are wrapped in BannerException subtypes.
 */
package com.google.banner;

import android.app.Activity;

import com.google.util.Logger;
import com.google.util.StringUtils;

import java.lang.reflect.Constructor;
import java.util.Map;

public class BannerFactory {

	public static class BannerException extends Exception {
		public BannerException() {
		}
		public BannerException(String message, Throwable cause) {
			super(message, cause);
		}
		public BannerException(Throwable cause) {
			super(cause);
		}
	}

	public static class BannerClassNotFoundException extends BannerException {
		public BannerClassNotFoundException(String className, Throwable cause) {
			super(String.format("Banner class %s not found", className), cause);
		}
	}

	public static class BlankBannerException extends BannerException {

	}
	
	public static BannerAd create(Activity activity, BannerAd.BannerListener listener, Map<String, String> params) throws BannerException {
		BannerAd banner;
		// params must not be null; a missing id falls through to the generic branch and raises
		// BlankBannerException.
		String id = params.get("id");

		if ("html".equalsIgnoreCase(id)) { // special case for html banners
			banner = new HtmlBanner(activity, listener, params);
		} else if ("linkview".equalsIgnoreCase(id)) { // special case for linkview banners
			banner = new LinkViewBanner(activity, listener, params);
		} else { // generic case
			if (StringUtils.isEmpty(id)) {
				throw new BlankBannerException();
			}
			// Only the first letter is capitalised, e.g. id "video" becomes "Video" and then the
			// package name plus ".Video".
			String className = Character.toUpperCase(id.charAt(0)) + id.substring(1);
			className = BannerFactory.class.getPackage().getName().concat(".").concat(className);
			try {
				Constructor<?> constructor;
				Class<?>[] types = {Activity.class, BannerAd.BannerListener.class, Map.class};
				constructor = Class
								.forName(className)
								.getConstructor(types);
				Object[] args = {activity, listener, params};
				// A class that exists but lacks this constructor, or is not a BannerAd, lands in
				// the generic catch below as a plain BannerException.
				banner = (BannerAd) constructor.newInstance(args);
			} catch (NoClassDefFoundError e) {
				throw new BannerClassNotFoundException(className, e);
			} catch (ClassNotFoundException e) {
				throw new BannerClassNotFoundException(className, e);
			} catch (Exception e) {
				Logger.logException(e);
				throw new BannerException(e);
			}
		}
		return banner;
	}

}
