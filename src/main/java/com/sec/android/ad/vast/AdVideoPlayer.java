/*
 * Front end an app uses to play a video ad. The constructor builds a VastVideoLayout, wires it to
 * a VideoHandler, and fills an AdInfo2 with the inventory id, device info, WebView user agent and
 * screen size. loadAd checks permissions and the id, gives the content to the layout and starts
 * AdActivity in video mode. Results come back as handler messages, which reset the load state and
 * become VideoPlayerListener callbacks. The load state is static, so all instances share one busy
 * flag.
 */
package com.sec.android.ad.vast;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sec.android.ad.AdActivity;
import com.sec.android.ad.AdException;
import com.sec.android.ad.view.AdMessageHandler;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.state.AdState;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;

public class AdVideoPlayer {

    private final Context context;
    private VideoHandler handler;
    private AdInfo2 adInfo;
    private AdRequestManager requestManager;

    private VideoPlayerListener listener;

    private final VastVideoLayout videoLayout;

    /**
     * loadAd sets this to loading, and each message the handler acts on sets it back to ready.
     * While it is busy, further ordinary loads in the process are refused.
     */
    private final static AdState videoState = new AdState(AdState.Status.AD_IDLE);

    public AdVideoPlayer(Context context, String appRef) {
        this.context = context;

        videoLayout = new VastVideoLayout(context);

        handler = new VideoHandler();

        videoLayout.setNotificationListener(handler);
        setupAdInfo(context, appRef);
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * When permissions are missing, this posts message 9 with arg1 0, and the handler reports that
     * through onError. Without a listener it only logs.
     */
    private boolean checkPermission() {
        boolean _status = false;
        if (!AdUtils.hasPermissions(context)) {
            if (listener != null) {
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = new AdException(null, "please check your permission");
                handler.sendMessage(msg);
            } else {
                Log.e("VideoAdSdk", "please check your permission");
            }
            _status = false;
        } else {
            _status = true;
        }
        return _status;
    }

    /**
     * Accepts any inventory id that is non-null and not blank after trimming, so "  " fails.
     */
    private boolean checkInventoryId() {
        boolean _status = false;
        String _inventoryId = adInfo.getInventoryId();
        if (_inventoryId != null) {
            if ("".equalsIgnoreCase(_inventoryId.trim())) {
                Log.e("VideoAdSdk", "Invalid InventoryId");
            } else {
                _status = true;
            }
        } else {
            Log.e("VideoAdSdk", "Invalid InventoryId");
        }

        return _status;
    }

    /**
     * The permission and id checks run first, so a failure returns before the busy state changes.
     * A null clickUrl becomes empty.
     */
    public void loadAd(String contentUrl, String clickUrl) {
        if (!checkPermission()) {
            return;
        }

        if (!checkInventoryId()) {
            return;
        }

        if (null == clickUrl) {
            clickUrl = "";
        }

        int _subTag;
        // A content URL starting with cktvo has those five characters removed, so cktvoX becomes
        // X. It skips the busy check and the state change, and opens with subMode 1000.
        if (contentUrl.startsWith("cktvo")) {
            contentUrl = contentUrl
                    .substring(contentUrl.indexOf("cktvo") + 5);
            _subTag = 1000;
            videoLayout.setVideoContent(contentUrl);
        } else {

            if (videoState.isBusy()) {
                Log.e("VideoAdSdk", "Ad Process was started already");
                return;
            } else {
                _subTag = 16;
                videoState.setState(AdState.Status.AD_LOADING);
                videoLayout.setVideoContent(contentUrl);
            }
        }
        showVideoActivity(_subTag, clickUrl);
    }

    /**
     * The layout is prepared and handed to AdActivity through a static setter before the intent
     * starts. Mode 1002 and the subMode travel as extras.
     */
    private void showVideoActivity(int subMode, String clickUrl) {
        AdLog.debug(false, "[AdHubVideoPlayer] showVideoActivity");

        videoLayout.setupVideo(requestManager, adInfo, clickUrl);
        AdActivity.setChildVideoView(videoLayout);

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("mode", 1002);
        intent.putExtra("subMode", subMode);
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void setupAdInfo(Context context, String appRef) {

        adInfo = new AdInfo2();
        adInfo.setInventoryId(appRef);

        adInfo.initialize(context);

        final WebView _webView = new WebView(context);
        final WebSettings _settings = _webView.getSettings();
        final String _userAgent = _settings.getUserAgentString();
        adInfo.setUserAgent(_userAgent);

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Stored as height then width, so a portrait 1080x1920 display becomes "1920x1080".
        adInfo.setScreenSize(String.valueOf(metric.heightPixels) + "x" + String.valueOf(metric.widthPixels));

        // One request manager is created per player and passed to the layout on every load.
        requestManager = new AdRequestManager();
    }

    private class VideoHandler extends AdMessageHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 7:
                    AdLog.debug(false, "[AdHubVideoPlayer] UI_LOAD_FINISHED");
                    videoState.setState(AdState.Status.AD_READY);
                    if (listener != null) {
                        // An arg1 of 1001 marks a result of the loading phase (onLoadFinished,
                        // onLoadFailed). Any other value is reported as onReady or onError.
                        if (msg.arg1 == 1001) {
                            listener.onLoadFinished();
                        } else {
                            listener.onReady();
                        }
                    }
                    break;
                case 9:
                    AdLog.debug(false, "[AdHubVideoPlayer] UI_LOAD_FAILED");
                    videoState.setState(AdState.Status.AD_READY);
                    if (listener != null) {
                        Exception _exception = (Exception) msg.obj;
                        // A failure posted without an exception is still delivered, with an
                        // "unknown error" AdException.
                        if (_exception == null) {
                            _exception = new AdException(null, "unknown error");
                        }

                        if (msg.arg1 == 1001) {
                            listener.onLoadFailed(_exception);
                        } else {
                            listener.onError(_exception);
                        }
                    }
                    break;
                case 11:
                    AdLog.debug(false, "[AdHubVideoPlayer] UI_CLOSED");
                    videoState.setState(AdState.Status.AD_READY);
                    if (listener != null) {
                        listener.onClosed();
                    }
                    break;
                case 31:
                    AdLog.debug(false, "[AdHubVideoPlayer] UI_REFUSEDBYUSER");
                    videoState.setState(AdState.Status.AD_READY);
                    if (listener != null) {
                        listener.onRefused();
                    }
                    break;
            }
        }
    }
}
