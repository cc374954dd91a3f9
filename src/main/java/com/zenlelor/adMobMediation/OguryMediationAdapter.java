/*
 * Adapts a custom-event interstitial request to a callback-based ad API and relays that API's
 * events to the AdMob listener. requestInterstitialAd first runs a one-time setup on a_2 against
 * the main activity's base context, guarded by a static flag. It then passes an anonymous
 * io.presage.k.a_2 callback together with the name "interstitial". Found, not found, error and
 * closed events are each logged and forwarded to the listener on the main activity's UI thread;
 * displayed is only logged. The lifecycle and show methods have empty bodies.
 */
package com.zenlelor.adMobMediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenlelor.ads.NMALib;

import io.presage.a_2;

public class OguryMediationAdapter implements CustomEventInterstitial {
    /**
     * Sent to AdMob for every error event in place of the error code the callback received.
     */
    private static final int OGURY_ERROR_CODE = -1;
    private static final int NUMBER_OF_INTERSTITIALS_SKIPPED = 6;
    private static final String LAUNCH_INTERSTITIAL_PREF_KEY = "launchInterstitialPreferences";
    private static final String LAUNCH_INTERSTITIAL_COUNTER_KEY = "launchInterstitialCounter";
    private static final String SDK_VERSION = "1.8.3";
    private static final String DEBUG_TAG = "OguryMediationAdapter";
    /**
     * Static, so every adapter instance in the process shares it; once set it is never cleared
     * here, so the a_2 setup calls below run at most once.
     */
    private static boolean m_bInitialised = false;

    public OguryMediationAdapter() { }

    @Override
    public void requestInterstitialAd(Context context,final CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest adRequest, Bundle extras) {

        // The setup uses the main activity from NMALib, not the context passed in, so NMALib must
        // already hold a main activity when the first request arrives.
        if(!m_bInitialised){

            Context baseContext = NMALib.getMainActivity().getBaseContext();

            // init the SDK if not already done
            a_2.a().a(baseContext);

            a_2.a().i();

            m_bInitialised = true;
        }
        final SharedPreferences prefs = context.getSharedPreferences(LAUNCH_INTERSTITIAL_PREF_KEY, Context.MODE_PRIVATE);

        if (prefs != null) {
            prefs.getInt(LAUNCH_INTERSTITIAL_COUNTER_KEY, 0);
        }

        // This callback outlives the method, which is why the listener is captured as final.
        a_2.a().a("interstitial", new io.presage.k.a_2() {
            @Override
            public void onAdDisplayed() {
                Log.i(DEBUG_TAG, "ad displayed");
            }

            @Override
            public void onAdClosed() {
                Log.i(DEBUG_TAG, "ad closed");

                // Each forwarded event is posted to the main activity's UI thread, so the AdMob
                // listener runs there whatever thread delivers the callback.
                NMALib.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onAdClosed();
                    }
                });
            }

            @Override
            public void onAdError(int errorCode) {
                Log.i(DEBUG_TAG, "ad error");
                // The received code is visible only in this log, because the forwarded failure
                // always carries OGURY_ERROR_CODE.
                Log.i(DEBUG_TAG, String.format("error with code %d", errorCode));

                NMALib.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onAdFailedToLoad(OGURY_ERROR_CODE);
                    }
                });
            }

            @Override
            public void onAdFound() {
                Log.i(DEBUG_TAG, "ad found");

                NMALib.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Reporting loaded is this adapter's only success signal to AdMob.
                        listener.onAdLoaded();
                    }
                });
            }

            @Override
            public void onAdNotFound() {
                Log.i(DEBUG_TAG, "ad not found");

                NMALib.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // No ad is reported as NO_FILL, keeping it apart from the generic -1 used
                        // for errors.
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void showInterstitial() {
    }
}
