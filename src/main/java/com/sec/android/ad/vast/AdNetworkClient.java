/*
 * Sends the VAST ad request over HTTP and fires tracking pings. requestAd builds a GET query from
 * AdInfo2, the request manager's ad size and device build fields, then passes a 200 body and the
 * AdRequestManager to VastParser.parseVast; the listed error codes go to
 * VastParser.throwResponseError. It also stores the caller's user agent in a static field, and
 * sendTracking reuses it. Any exception inside either method is rethrown as an AdException that
 * carries the original's toString.
 */
package com.sec.android.ad.vast;

import android.os.Build;

import com.sec.android.ad.AdException;
import com.sec.android.ad.config.AdConfig;
import com.sec.android.ad.config.AdProduct;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.targeting.UserProfile;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.UrlCodec;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class AdNetworkClient {

    /**
     * Written by every requestAd call and read by sendTracking. It starts empty, so a tracking
     * ping sent before any ad request goes out with an empty User-Agent header.
     */
    private static String userAgent = "";

    /**
     * Returns 1 on every path that does not throw, so failures are reported only through
     * AdException. NetworkBackgroundWorker turns that exception into a failure message.
     */
    protected static int requestAd(int adRequestType, AdRequestManager requestManager, AdInfo2 adInfo)
            throws AdException {
        HttpURLConnection conn = null;
        InputStream httpStream = null;
        userAgent = adInfo.getUserAgent();

        try {
            final String baseUrl = buildRequestUrl(adRequestType, requestManager, adInfo);
            final URL url = new URL(baseUrl);
            conn = (HttpURLConnection) url.openConnection();

            if (conn == null) {
                throw new AdException(null, "conntection failed");
            }

            AdLog.verbose(false, "open Url: " + conn.getURL());

            // Connect and read each time out after 7000 ms. A timeout surfaces as an exception and
            // is wrapped below.
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset="
                    + "UTF-8");
            conn.setRequestProperty("User-Agent", userAgent);

            final int response = conn.getResponseCode();
            AdLog.debug(false, "response code: " + response);

            switch (response) {
                case HttpURLConnection.HTTP_OK:
                    httpStream = conn.getInputStream();
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    httpStream = conn.getErrorStream();
                    VastParser.throwResponseError(httpStream, response);
                    // an error response is never parsed as VAST
                    return 1;

                // HttpURLConnection reports -1 when the reply is not valid HTTP.
                case -1:
                    throw new AdException(null, "network is unreachable");

                default:
                    throw new AdException("Http response code: " + response, conn.getResponseMessage());
            }

            VastParser.parseVast(httpStream, requestManager);

        } catch (Exception e) {
            throw new AdException(null, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (httpStream != null) {
                try {
                    httpStream.close();
                } catch (Exception e) {
                }
            }
        }
        return 1;
    }

    /**
     * Issues a GET to one tracking URL and returns 1 on a 200. A null or malformed URL, a timeout
     * or any other status is thrown as AdException.
     */
    public static int sendTracking(String trackingUrl) throws AdException {
        HttpURLConnection conn = null;
        try {
            AdLog.verbose(false, "Tracking addr: " + trackingUrl);
            final URL url = new URL(trackingUrl);

            conn = (HttpURLConnection) url.openConnection();

            if (conn == null) {
                throw new AdException(null, "conntection failed");
            }

            conn.setRequestProperty("User-Agent", userAgent);

            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset="
                    + "UTF-8");
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);

            AdLog.debug(false, "Tracking Response Code: " + conn.getResponseCode());

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new AdException("Tracking Response Code: "
                        + Integer.toString(conn.getResponseCode()), conn.getResponseMessage());
            }

        } catch (Exception e) {
            throw new AdException(null, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return 1;
    }

    /**
     * Appends only the profile fields that are set. A null or empty gender or interests string and
     * an age of -1 are left out, so a profile with only age 30 adds just &age=30.
     */
    private static StringBuilder appendUserProfile(StringBuilder url, UserProfile info) {
        String value;

        value = info.getGender();
        if (value != null && !"".equals(value)) {
            url.append("&gender=" + UrlCodec.encode(value));
        }

        int age = info.getAge();
        if (age != -1) {
            url.append("&age=" + UrlCodec.encode(Integer.toString(age)));
        }

        value = info.getInterests();
        if (value != null && !"".equals(value)) {
            url.append("&interests=" + UrlCodec.encode(value));
        }

        return url;
    }

    /**
     * Starts from the product's base URL and adds a query string whose values pass through
     * UrlCodec.encode. Required keys come first; the optional ones follow only when they are
     * non-null and non-empty.
     */
    private static String buildRequestUrl(int adRequestType, AdRequestManager requestManager, AdInfo2 adInfo) {

        // When no product was configured, this falls back to the global product. It stores that
        // choice back into AdConfig, so later requests use it too.
        if (AdConfig.product == null) {
            AdConfig.product = AdProduct.GLOBAL_PRD;
        }

        final String baseUrl = AdConfig.product.getUrl();

        final StringBuilder url = new StringBuilder(baseUrl);

        url.append("?id=" + UrlCodec.encode(adInfo.getInventoryId()));

        // Request types 16 and 17 send the device screen size from adInfo as s. Every other type
        // sends the manager's ad size, which defaults to a 320x50 banner.
        if (17 == adRequestType || 16 == adRequestType) {
            url.append("&s=" + UrlCodec.encode(adInfo.getScreenSize()));
        } else {
            url.append("&s=" + UrlCodec.encode(requestManager.getAdSize().getSizeString()));
        }

        url.append("&dt=" + UrlCodec.encode("01"));
        url.append("&did=" + UrlCodec.encode(adInfo.getDeviceId()));
        url.append("&pv=" + UrlCodec.encode(adInfo.getPlatformVersion()));

        // With logging on, the shared sdkVersion is overwritten by a fixed string before it is
        // sent.
        if (AdConfig.logEnabled) {
            AdConfig.sdkVersion = "adhub_v2.5.4";
        }

        url.append("&sdk=" + AdConfig.sdkVersion);
        url.append("&pt=" + UrlCodec.encode("02"));
        url.append("&ts=" + UrlCodec.encode(Long.toString(Calendar.getInstance().getTimeInMillis())));

        // A missing time zone is sent as a dash, so the tz key is always present.
        url.append("&tz=" + UrlCodec.encode(adInfo.getLocaleInfo().getTimeZone() == null ? "-"
                : adInfo.getLocaleInfo().getTimeZone()));
        url.append("&coc=" + UrlCodec.encode(adInfo.getLocaleInfo().getCountryCode()));
        url.append("&lnc=" + UrlCodec.encode(adInfo.getLocaleInfo().getLanguageCode()));

        // Placeholder manufacturer and model values are replaced by a dash, matched without regard
        // to case.
        url.append("&mf="
                + UrlCodec.encode(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? "-"
                        : Build.MANUFACTURER));
        url.append("&md="
                + UrlCodec
                        .encode(Build.MODEL.equalsIgnoreCase("google_sdk") ? "-" : Build.MODEL));

        String value = adInfo.getScreenSize();
        if (value != null && !"".equals(value)) {
            url.append("&scr=" + UrlCodec.encode(value));
        }

        value = adInfo.getLocaleInfo().getMobileCountryCode();
        if (value != null && !"".equalsIgnoreCase(value)) {
            url.append("&mcc=" + UrlCodec.encode(value));
        }

        value = adInfo.getLocaleInfo().getMobileNetworkCode();
        if (value != null && !"".equalsIgnoreCase(value)) {
            url.append("&mnc=" + UrlCodec.encode(value));
        }

        if (adInfo.getUserProfile() != null) {
            appendUserProfile(url, adInfo.getUserProfile());
        }

        value = adInfo.getGpsLocation();
        if (value != null && !"".equals(value)) {
            url.append("&gps=" + UrlCodec.encode(value));
        }

        value = adInfo.getGeoCode();
        if (value != null && !"".equals(value)) {
            url.append("&geoc=" + UrlCodec.encode(value));
        }
        
        // Requests from a build whose product is google_sdk are tagged with lt=test.
        if ("google_sdk".equalsIgnoreCase(Build.PRODUCT)) {
            url.append("&lt=" + UrlCodec.encode("test"));
        }

        return url.toString();
    }
}
