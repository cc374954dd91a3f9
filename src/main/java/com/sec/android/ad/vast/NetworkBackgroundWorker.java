/*
 * Runs an ad request off the caller's thread and reports the outcome to a Handler. Success sends
 * message 4; failure sends message 9 with arg1 1001 and the exception as obj.
 */
package com.sec.android.ad.vast;

import android.os.Handler;
import android.os.Message;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.util.AdLog;

public class NetworkBackgroundWorker implements Runnable {

    private final int adRequestType;
    private final AdRequestManager requestManager;
    private final AdInfo2 adInfo;
    private final Handler handler;
    private final int requestId;

    public NetworkBackgroundWorker(int requestId, int adRequestType, AdRequestManager requestManager,
            AdInfo2 adInfo, Handler handler) {
        this.requestId = requestId;
        this.adRequestType = adRequestType;
        this.requestManager = requestManager;
        this.adInfo = adInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        AdLog.debug(false, "VideoAd request");

        // Any result other than 1 counts as failure, and an exception sets it to 2.
        int res = 0;
        Exception exception = null;

        try {
            res = AdNetworkClient.requestAd(adRequestType, requestManager, adInfo);
        } catch (Exception e) {
            exception = e;
            res = 2;
            AdLog.info(false, "[NetworkBackgroundWorker] e: " + e.toString());
        }

        AdLog.info(false, "[NetworkBackgroundWorker] res = " + res + " adRequestType: "
                + adRequestType);

        if (1 == res) {
            handler.sendEmptyMessage(4);
        } else {
            final Message msg = Message.obtain();
            msg.what = 9;
            msg.arg1 = 1001;
            msg.arg2 = 0;

            // A failure without a caught exception still carries an AdException, so the receiver
            // can cast obj.
            if (exception == null) {
                exception = new AdException(null, "network is unreachable");
            }

            msg.obj = exception;
            handler.sendMessage(msg);
        }
    }

}
