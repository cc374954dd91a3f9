/*
 * Hosts a VAST video ad player on a full-screen black frame: a VastView plays a queue of ad
 * creatives and content video, with a skip layout, a controller bar, a paused layout and a banner
 * overlay laid over it as the ad format needs. The host configures it through setupVideo,
 * setVideoContent, setMode and the two handler setters, then calls stop() to begin and destroy()
 * to launch a background worker; start() ends playback. The queue is built by showVideo only on
 * its second call, which comes from stop() or a UI message 4, in either order. VastView reports
 * playback through videoListener, the controls send commands through PlayerCommandHandler, and a
 * screen broadcast receiver pauses playback when the screen goes off. Status goes to
 * notificationHandler with arg1 set to the current mode, and requests such as close or show
 * progress go to activityHandler.
 */
package com.sec.android.ad.vast;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.ScreenBroadcastReceiver;
import com.sec.android.ad.view.AdController;
import com.sec.android.ad.view.AdMessageHandler;
import com.sec.android.ad.c.AdViewListener;
import com.sec.android.ad.c.PlaybackController;
import com.sec.android.ad.c.PlaybackController.PlaybackState;
import com.sec.android.ad.d.AdLog;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.vast.view.VastControllerLayout;
import com.sec.android.ad.vast.view.VastOverlayLayout;
import com.sec.android.ad.vast.view.VastPausedLayout;
import com.sec.android.ad.vast.view.VastSkipLayout;
import com.sec.android.ad.vast.view.VastView;

/**
 * Two numbers steer the branches: videoView.adFormat (16, 17, 18 or 1000), set by setMode, chooses
 * which child layouts exist and which queue items are accepted. videoMode, set per queue item by
 * loadContent or to 1001 by showClickToVideo, chooses how each callback updates the screen. Mode
 * 1001 pairs with the skip layout adView. Modes 18 and 1002 pair with the controller bar
 * bottomView, and 18 also uses overlayView.
 */
public class VastVideoLayout extends FrameLayout implements AdController {

    /**
     * Receives load results from the overlay, which is given this handler in initOverlay, and from
     * the background worker started in destroy. Messages 7 and 9 are forwarded to the notification
     * handler, and 4 triggers showVideo.
     */
    private class UiMessageHandler extends AdMessageHandler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 7:
                    AdLog.info(false, "[VideoLayout] UI_LOAD_FINISHED");
                    // A copy is sent because the dispatched message is recycled once handleMessage
                    // returns, and a message still in use cannot be queued a second time.
                    Message uiLoadFinishedMessage = Message.obtain();
                    uiLoadFinishedMessage.copyFrom(msg);

                    sendNotification(uiLoadFinishedMessage);
                    return;

                case 4:
                    // After the layout is destroyed, the player is released and the playlist is
                    // not loaded; otherwise this supplies one of the two showVideo calls that
                    // start the queue.
                    if (playerState.isDestroyed()) {
                        if (videoView != null) {
                            videoView.releasePlayer();
                        }
                        AdLog.warn(false, "destroyed.. return....");
                        return;
                    }
                    showVideo();
                    return;

                case 9:
                    AdLog.info(false, "[VideoLayout] UI_LOAD_FAILED");
                    Message uiLoadFailedMessage = Message.obtain();
                    uiLoadFailedMessage.copyFrom(msg);

                    sendNotification(uiLoadFailedMessage);

                    // arg2 of 0 makes the failure non-fatal. Formats 16 and 18 still play through
                    // showVideo; other formats move on through onCloseWindow. Any other arg2 only
                    // forwards the notification.
                    if (msg.arg2 == 0) {
                        if ((videoView.adFormat != 16) && (videoView.adFormat != 18)) {
                            videoListener.onCloseWindow(true, false);
                        } else {
                            showVideo();
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Receives commands from the controller bar and skip layout, which get this handler through
     * setVideoLayoutHandler. Apart from 102 (volume), each command restarts the auto-hide timer so
     * the controls stay up while they are in use.
     */
    public class PlayerCommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    scheduleAutoHide();
                    return;

                case 102:
                    videoView.setVolume(msg.arg1);
                    return;

                case 103:
                    scheduleAutoHide();
                    // arg1 carries the target position that is passed straight to seekTo.
                    videoView.seekTo(msg.arg1);
                    return;

                case 104:
                    scheduleAutoHide();
                    // The seeking flag stays set from 104 until 105 clears it, pairing
                    // expandScreen with reduceScreen.
                    playerState.setSeeking(true);
                    videoView.expandScreen();
                    return;

                case 105:
                    scheduleAutoHide();
                    playerState.setSeeking(false);
                    videoView.reduceScreen();
                    return;

                case 106:
                    scheduleAutoHide();
                    // The step is 10000 ms, so each press of 106 or 107 moves ten seconds forward
                    // or back.
                    videoView.fastForward(10000);
                    return;

                case 107:
                    scheduleAutoHide();
                    videoView.rewind(10000);
                    return;

                default:
                    return;
            }

        }
    }

    // hides the controls when the auto-hide timer expires
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After 3000 ms without input, this hides the controls.
            hideControls();
        }
    };

    /**
     * Created by initAdLayout for formats 16, 17 and 1000 and used in mode 1001. Fields holding
     * child views keep their objects after detach, so later setMode calls reuse them.
     */
    public VastSkipLayout adView;
    private AdRequestManager adData;
    private AdInfo2 adInfo;
    private VastControllerLayout bottomView;
    private VastPausedLayout pausedView;

    public String contentUrl;
    private final PlaybackController playerState;
    /**
     * receiverRegistered keeps the receiver from being registered twice and tells
     * onDetachedFromWindow whether to unregister it.
     */
    private ScreenBroadcastReceiver screenReceiver = null;
    private boolean receiverRegistered = false;
    /**
     * The same queue is handed to videoView in the constructor, so runNextVideo in the view and
     * loadContent here consume one shared list.
     */
    private final VastPlaylist adQueue;
    /**
     * Guarded by playlistLock. The first showVideo call only sets it, the second loads the queue,
     * and onDetachedFromWindow clears it to restart that handshake.
     */
    private boolean playlistLoaded = false;

    private String bannerUrl;
    /**
     * In seconds, compared with the playback position in whole seconds to decide when the overlay
     * banner hides in mode 18.
     */
    private int bannerDelay = 0;
    private String clickThroughUrl;
    /**
     * Height of the gap between the screen edge and the video, from updateTopOffset; it is
     * subtracted from the controller height when placing the overlay.
     */
    int topOffset;

    /**
     * Receives status messages whose arg1 is videoMode (7, 9, 11, 31), and forwarded messages from
     * uiMessageHandler.
     */
    private Handler notificationHandler;
    private final Handler videoLayoutHandler;
    /**
     * Receives window requests: 11 to close, 21 to show and 22 to hide the progress indicator.
     */
    private Handler activityHandler;

    private String adTitle;
    private UiMessageHandler uiMessageHandler = new UiMessageHandler();
    private VastOverlayLayout overlayView;
    /**
     * Starts true so that nothing plays until the host calls onResume; onPause sets it again.
     */
    private boolean paused = true;
    private AdRequestManager.TrackingEvents trackingInfo;

    /**
     * Callbacks from VastView that drive all on-screen state. They read and update playerState and
     * choose their action from videoMode and videoView.adFormat.
     */
    VastView.VideoListener videoListener = new VastView.VideoListener() {
        // Created during field setup, so it runs on the thread that builds the layout. Progress
        // values reach the bar through it as a posted message rather than directly.
        Handler progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int main = msg.arg1;
                int secondary = msg.arg2;

                if (bottomView != null) {
                    bottomView.getBottomProgressbar().setProgress(main);
                    bottomView.getBottomProgressbar().setSecondaryProgress(secondary);
                }
            }
        };

        @Override
        public void onSizeChanged(int width, int height) {
            AdLog.info(false, "[VideoLayout] Listener - onSizeChanged w: " + width + " h: " + height);
            updateVideoSize(width, height);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (playerState != null) {
                AdLog.info(false, "[VideoLayout] onVideoSizeChanged isfull: "
                        + playerState.isFullScreen() + " isLoading: " + playerState.isLoading());
                if (!playerState.isFullScreen()) {
                    playerState.isLoading();
                }
            }
        }

        @Override
        public void onBufferingProgress(int currentProgress, int remainSec, int bufferedPosition,
                int bufferedPercent) {
            // Mode 1001 updates the elapsed and total time in seconds and the skip countdown.
            // Modes 1002 and 18 update the progress bar, and mode 18 also shows or hides the
            // banner.
            if (videoMode == 1001) {
                if (adView != null) {
                    adView.updateTime(currentProgress / 1000,
                            videoView.getDuration() / 1000);
                    if (1000 == videoView.adFormat) {
                        adView.hideSkipText();
                    } else {
                        // With skipSeconds 5 and currentProgress 2300 ms, the whole seconds are 2,
                        // so 3 is shown. At 5000 ms, 5 > 5 fails and the countdown text is hidden.
                        int secondsLeft = skipSeconds
                                - currentProgress
                                / 1000;
                        if (skipSeconds > currentProgress
                                / 1000) {
                            adView.setTextSkip(secondsLeft);
                        } else {
                            adView.hideSkipText();
                        }
                    }
                }
            } else if ((1002 == videoMode)
                    || (18 == videoMode)) {
                if (bottomView != null) {
                    Message m = Message.obtain();
                    m.what = 0;
                    // arg1 is the played position and arg2 the buffered position, applied as
                    // primary and secondary progress.
                    m.arg1 = currentProgress;
                    m.arg2 = bufferedPosition;
                    progressHandler.sendMessage(m);
                    bottomView.updateProgress(currentProgress
                            / 1000, videoView.getDuration()
                            / 1000);
                }
                // With bannerDelay 5, the overlay is shown from 501 ms up to 5999 ms (5 seconds is
                // not > 5) and hidden from 6000 ms. The shown flag in onShowOverlay and
                // onHideOverlay turns the repeated calls into no-ops.
                if (videoMode == 18) {
                    int seconds = currentProgress / 1000;
                    if (seconds > bannerDelay) {
                        videoListener.onHideOverlay();
                    } else if (currentProgress > 500) {
                        videoListener.onShowOverlay();
                    }
                }
            }
        }

        @Override
        public void onQuartileEvent(int quartile) {
            // No tracking is sent for content (mode 1002) or for format 1000. In mode 1001,
            // quartile values 0 to 4 are sent as tracking events, and any exception from the
            // tracker is ignored so playback continues.
            if ((videoMode != 1002)
                    && (videoView.adFormat != 1000)) {
                if (videoMode == 1001) {
                    if ((quartile >= 0) && (quartile <= 4)) {
                        try {
                            VastTracker
                                    .sendTrackingEvent(quartile, trackingInfo);
                        } catch (Exception e) {
                        }
                    }
                }
                if (quartile == 11) {
                    AdLog.info(false,
                            "========== Impression ================================");
                    // Quartile 11 sends every URL in the worker's tracking list in order, in
                    // whichever mode passed the check above.
                    for (int i = 0; i < adData.worker.trackingUrls.size(); i++) {
                        AdLog.info(false,
                                "VastTracking.runTracking :: url(" + i + ") = "
                                        + adData.worker.trackingUrls.get(i));
                        VastTracker.sendTrackingUrl(quartile,
                                adData.worker.trackingUrls.get(i));
                    }
                }
                if (quartile == 12) {
                    try {
                        VastTracker.sendTrackingEvent(quartile, trackingInfo);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public void onCloseWindow(boolean bMoveToNext, boolean bErrorNextVideo) {
            AdLog.info(false, "[VideoLayout] onCloseWindow()");
            // In mode 1001 the window is always asked to close. In other modes it closes only when
            // bMoveToNext is true.
            if (videoMode == 1001) {
                activityHandler.sendEmptyMessage(11);
            } else if (bMoveToNext) {
                activityHandler.sendEmptyMessage(11);
            }
        }

        @Override
        public void onSkipWindow() {
            // The skipShown flag keeps the button from being shown again on later calls. onStart
            // clears it, except for format 1000, where the button appears at once.
            if (!playerState.isSkipShown() && (videoMode == 1001)) {
                if (adView != null) {
                    AdLog.info(false, "Show Skip btn");

                    adView.showSkipButton();

                    playerState.setSkipShown(true);
                }
            }
        }

        @Override
        public void onShowOverlay() {
            // Only in mode 18, and only after the overlay has finished loading; until then the
            // call leaves the flag unset, so a later progress tick retries.
            if (!playerState.isOverlayShown() && (videoMode == 18)) {
                AdLog.info(false, "[VideoLayout] onShowOverlay()");

                if ((overlayView != null) && (overlayView.isLoaded())) {
                    overlayView.setVisibility(VISIBLE);
                    overlayView.setBannerVisibility(VISIBLE);

                    playerState.setOverlayShown(true);
                }
            }
        }

        @Override
        public void onHideOverlay() {
            if (playerState.isOverlayShown() && videoMode == 18) {
                if ((overlayView != null) && (overlayView.isLoaded())) {
                    AdLog.warn(false, "[VideoLayout] onHideOverlay()");

                    overlayView.setBannerVisibility(GONE);

                    playerState.setOverlayShown(false);
                }
            }
        }

        @Override
        public void onPrepared() {
            AdLog.info(false, "[VideoLayout] onPrepared");
            // A prepare that arrives after destruction only releases the player, so a late
            // callback cannot restart a torn-down view.
            if (playerState.isDestroyed()) {
                if (videoView != null) {
                    videoView.releasePlayer();
                }
            } else {
                updateVideoSize(videoView.getWidth(), videoView.getHeight());

                if ((videoMode == 18)
                        || (videoMode == 1002)) {
                    if (bottomView != null) {
                        // The bar's maximum is the duration in milliseconds, matching the
                        // millisecond positions sent through progressHandler.
                        bottomView.getBottomProgressbar().setMax(videoView.getDuration());
                    }
                }
            }
        }

        @Override
        public void onPlaybackRestart() {
            // The state is set to loading before loadContent pulls the next queue item and sets
            // its URI, so touch and showControls ignore input until onStart.
            playerState.setState(PlaybackState.VIDEO_LOADING);

            loadContent();
        }

        // This decides between playing and pausing. In modes 1002 and 18,
        // playback starts only when forceStart is true, the host is not paused and the screen is
        // on. Mode 1001 ignores forceStart. Every other path leaves the video paused.
        @Override
        public void onResumeVideo(boolean forceStart) {
            AdLog.info(false, "[VideoLayout] onResumeVideo : bForceStart : " + forceStart);

            hideProgressbar();

            if ((1002 == videoMode) || (18 == videoMode)) {
                if (forceStart) {
                    if (!paused) {
                        if (getCurrentScreen() != SCREEN_STATE_ON) {
                            playerState.setState(PlaybackState.VIDEO_PAUSED);

                            pausedView.showPausedLayout();
                            bottomView.showPlayIcon();

                            videoView.pause();
                        } else {
                            playerState.setState(PlaybackState.VIDEO_PLAYING);

                            pausedView.hidePausedLayout();
                            bottomView.showPauseIcon();

                            startPlayback();
                        }
                    } else {
                        playerState.setState(PlaybackState.VIDEO_PAUSED);

                        pausedView.showPausedLayout();
                        bottomView.showPlayIcon();

                        videoView.pause();
                    }
                } else {
                    playerState.setState(PlaybackState.VIDEO_PAUSED);

                    pausedView.showPausedLayout();
                    bottomView.showPlayIcon();

                    videoView.pause();
                }
            } else if (1001 == videoMode) {
                if (!paused) {
                    if (getCurrentScreen() != SCREEN_STATE_ON) {
                        playerState.setState(PlaybackState.VIDEO_PAUSED);

                        videoView.pause();
                    } else {
                        playerState.setState(PlaybackState.VIDEO_PLAYING);

                        startPlayback();
                    }
                } else {
                    playerState.setState(PlaybackState.VIDEO_PAUSED);

                    videoView.pause();
                }
            }
        }

        @Override
        public void onStart() {
            AdLog.info(false, "[VidoeLayout] onRealStart()");
            if (playerState.isDestroyed()) {
                if (videoView != null) {
                    videoView.releasePlayer();
                }
            } else {
                hideProgressbar();
                playerState.setPaused(false);

                if (videoMode == 1001) {
                    // The skip layout is shown and its timer started, then it takes front position
                    // and focus so that its buttons receive input above the video.
                    adView.setVisibility(VISIBLE);

                    adView.startTimer();
                    if (videoView.adFormat == 1000) {
                        onSkipWindow();
                    } else {
                        playerState.setSkipShown(false);
                    }
                    adView.setVolume(videoView.getVolume());
                    adView.bringToFront();
                    adView.requestFocus();
                } else if ((videoMode == 18)
                        || (videoMode == 1002)) {
                    bottomView.setVisibility(VISIBLE);
                    // The controller bar starts hidden with the pause icon showing; a tap brings
                    // it up through showControls.
                    bottomView.hideControls();
                    bottomView.showPauseIcon();

                    pausedView.hidePausedLayout();

                    bottomView.setVolume(videoView.getVolume());
                }

                // Sets up the controls first, then lets onResumeVideo choose play or pause
                // from the host's paused flag.
                if (!paused) {
                    onResumeVideo(true);
                } else {
                    onResumeVideo(false);
                }

                // Message 7 tells the listener that playback has been set up; it carries videoMode
                // in arg1.
                postMessage(7);
            }
        }

        @Override
        public void onComplete() {
            AdLog.info(false, "[VideoLayout] onCompleted");

            // An ad creative simply hides its skip layout. Content stays on its last frame in the
            // paused state, with the bar filled to the full duration and the play icon showing.
            if (videoMode == 1001) {
                if (adView != null) {
                    adView.setVisibility(GONE);
                }
            } else {
                playerState.setState(PlaybackState.VIDEO_PAUSED);

                pausedView.showPausedLayout();

                if (bottomView != null) {
                    bottomView.getBottomProgressbar().setProgress(videoView.getDuration());
                    bottomView.showPlayIcon();
                }
            }
        }

        @Override
        public void onError(String desc) {
            // The window is asked to close first, then message 9 carries an AdException built from
            // desc to the notification handler.
            onCloseWindow(true, true);
            notifyError(desc);
        }

        @Override
        public void onSkip() {
            AdLog.info(false, "[VideoLayout] onSkip()");

            // The view for the current mode is hidden before runNextVideo advances the shared
            // queue. That queue triggers onPlaybackRestart and loadContent for the next item.
            if (videoMode == 1001) {
                if (adView != null) {
                    adView.setVisibility(GONE);
                }
            } else if ((videoMode == 18)
                    || (videoMode == 1002)) {
                if (bottomView != null) {
                    bottomView.setVisibility(GONE);
                }
            }

            videoView.runNextVideo(true);
        }

        @Override
        public void onPause() {
            AdLog.info(false, "[VideoLayout] onPauseVideo()");
            // The state is set and the progress indicator hidden before the player pauses. The
            // paused layout and play icon appear only in content modes, since mode 1001 has no
            // controller bar.
            playerState.setState(PlaybackState.VIDEO_PAUSED);

            hideProgressbar();
            videoView.pause();

            if ((1002 == videoMode) || (18 == videoMode)) {
                pausedView.showPausedLayout();
                if (bottomView != null) {
                    bottomView.showPlayIcon();
                }
            }
        }

        @Override
        public void onShowProgressbar(boolean showLoadingText) {
            AdLog.info(false, "[VideoLayout] onShowProgressbar");

            // The progressVisible flag makes repeated show requests no-ops, so activityHandler
            // gets one 21 per show and one 22 per hide.
            if (playerState.isProgressVisible()) {
                AdLog.warn(false, "[VideoLayout] onShowProgressbar showing...return.");
                return;
            }

            if (showLoadingText) {
                Message message = Message.obtain();
                message.what = 21;
                // arg1 100 accompanies message 21 when loading text is wanted; without it an empty
                // 21 is sent.
                message.arg1 = 100;

                activityHandler.sendMessage(message);
            } else {
                activityHandler.sendEmptyMessage(21);
            }
            playerState.setProgressVisible(true);
        }

        public void hideProgressbar() {
            AdLog.info(false, "[VideoLayout] onHideProgressbar");

            if (!playerState.isProgressVisible()) {
                AdLog.info(false, "[VideoLayout] onHideProgressbar hidden...return");
                return;
            }

            activityHandler.sendEmptyMessage(22);
            playerState.setProgressVisible(false);
        }
    };

    /**
     * Maps screen broadcasts onto playback. An ad creative (mode 1001) resumes when the user is
     * back, but content modes only pause and wait for the user to press play.
     */
    AdViewListener screenListener = new AdViewListener() {
        @Override
        public void onUserPresent() {
            AdLog.info(false, "[VideoLayout] OnUserPresent");

            screenState = SCREEN_STATE_ON;

            if (videoListener != null) {
                if (videoView.stateMachine.isActive()) {
                    if (videoMode == 1001) {
                        videoListener.onResumeVideo(true);
                    } else if ((videoMode == 1002)
                            || (videoMode == 18)) {
                        videoListener.onPause();
                    }
                }
            }
        }

        @Override
        public void onScreenOff() {
            AdLog.info(false, "[VideoLayout] onScreenOff");
            screenState = SCREEN_STATE_OFF;
            if ((videoListener != null) && (videoView.stateMachine.isActive())) {
                // Screen off pauses any active playback except in mode 0, which is the value after
                // a reset.
                if (videoMode != 0) {
                    videoListener.onPause();
                }
            }
        }

        @Override
        public void onScreenOn() {
            AdLog.info(false, "[VideoLayout] onScreenOn");
            KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(
                    Context.KEYGUARD_SERVICE);

            // A screen that turns on behind the lock screen is recorded as LOCKED and nothing
            // resumes; ACTION_USER_PRESENT later moves it to ON.
            boolean isShowing = keyguardManager.inKeyguardRestrictedInputMode();
            if (!isShowing) {
                screenState = SCREEN_STATE_ON;
                if (videoListener != null) {
                    if (videoView.stateMachine.isActive()) {
                        if (videoMode == 1001) {
                            videoListener.onResumeVideo(true);
                        } else if ((videoMode == 1002)
                                || (videoMode == 18)) {
                            videoListener.onPause();
                        }
                    }
                }
            } else {
                screenState = SCREEN_STATE_LOCKED;
            }
        }

    };

    /**
     * screenState uses these values; onResumeVideo plays only when it equals SCREEN_STATE_ON.
     */
    private static final int SCREEN_STATE_LOCKED = 1;
    private static final int SCREEN_STATE_OFF = 2;
    private static final int SCREEN_STATE_ON = 3;
    private int screenState = SCREEN_STATE_ON;

    public VastVideoLayout(Context context) {
        super(context);
        AdLog.info(false, "[VideoLayout] create videoLayout");

        // Both locks exist before any view or handler is created that could reach code
        // synchronizing on them.
        videoLock = new Object();
        playlistLock = new Object();

        // The frame fills its parent and is centered when that parent is a RelativeLayout.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) getLayoutParams())
                .addRule(RelativeLayout.CENTER_IN_PARENT);
        setBackgroundColor(Color.BLACK);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // Taps toggle the controls only while playing or paused, so taps during loading
                // are ignored. For format 18 the overlay is moved to clear or follow the
                // controller bar.
                if (playerState.isPlaying() || playerState.isPaused()) {
                    if (playerState.isControlsShown()) {
                        hideControls();
                        if (18 == videoView.adFormat) {
                            updateOverlayPosition(true);
                        }
                    } else {
                        showControls();
                        if (18 == videoView.adFormat) {
                            updateOverlayPosition(false);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so child views still receive it.
                return false;
            }
        });
        adQueue = new VastPlaylist();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        videoView = new VastView(context);
        videoView.setVideoListener(videoListener);
        videoView.playlist = adQueue;
        relativeLayout.addView(videoView);
        addView(relativeLayout);

        // The paused layout is created and added once here; detach only hides it, unlike the views
        // added by setMode.
        pausedView = new VastPausedLayout(context, videoListener);
        pausedView.setVisibility(GONE);
        addView(pausedView);

        playerState = new PlaybackController();
        videoLayoutHandler = new PlayerCommandHandler();
    }

    private VastView videoView;
    private final Object videoLock;
    private final Object playlistLock;

    /**
     * 0 means no item is active. loadContent replaces it with the type of each queue item (1001,
     * 1002 or 18).
     */
    private int videoMode = 0;
    /**
     * Seconds before an ad may be skipped, taken from the last ad creative read in loadPlayList.
     */
    private int skipSeconds = 0;

    /**
     * Built only once. The controller bar shares videoListener and playerState with this layout
     * and sends its commands to PlayerCommandHandler.
     */
    private void initBottomLayout(Context context) {
        if (bottomView == null) {
            bottomView = new VastControllerLayout(getContext(), videoListener, playerState,
                    adTitle);
            bottomView.setVideoLayoutHandler(videoLayoutHandler);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomView.setLayoutParams(lp);
            bottomView.setVolume(videoView.getVolume());
        }
    }

    /**
     * arg1 always carries the current videoMode, so the receiver can tell an ad creative from
     * content.
     */
    private void postMessage(int what) {
        if (notificationHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = videoMode;
            msg.what = what;
            notificationHandler.sendMessage(msg);
        }
    }

    private void notifyError(String desc) {
        if (notificationHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = videoMode;
            msg.what = 9;
            msg.obj = new AdException(null, desc);
            notificationHandler.sendMessage(msg);
        }
    }

    @Override
    public void obtainMainView(View view) {
        AdLog.info(false, "[VideoLayout] obtainMainView()");
    }

    /**
     * Only mode 18 with an overlay reacts. The banner container is resized to the new video size,
     * then the offset and margin are recomputed under videoLock so touch handling sees a
     * consistent topOffset.
     */
    private void updateVideoSize(int width, int height) {
        if ((videoMode == 18) && (overlayView != null)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlayView.getAdLinear().setLayoutParams(params);
            overlayView.updateSize(adData.getAdSize(), width, height);

            synchronized (videoLock) {
                updateTopOffset(width, height);
                updateOverlayPosition(false);
            }
        }
    }

    /**
     * Shows the controls and marks them shown. In mode 1001 it pauses the
     * skip timer. It also arms the auto-hide timer, and it is ignored while loading.
     */
    private void showControls() {
        // videoLock serializes this with hideControls, the auto-hide handler and updateVideoSize,
        // which all change the same views and flags.
        synchronized (videoLock) {
            if (!playerState.isLoading()) {
                if (1001 == videoMode) {
                    adView.pauseTimer();
                } else if ((videoMode == 18)
                        || (videoMode == 1002)) {
                    bottomView.cancelAnimations();
                    bottomView.getBottomProgressbar().setProgress(videoView.getCurrentPosition());
                    bottomView.showControls();
                }

                scheduleAutoHide();

                // setPaused(true) here is undone by setPaused(false) in hideControls and onStart.
                playerState.setPaused(true);
            }
        }
    }

    private void sendNotification(Message msg) {
        if (notificationHandler != null) {
            notificationHandler.sendMessage(msg);
        }
    }

    /**
     * When the controls are showing and isResume is false, the banner margin becomes the
     * controller height minus topOffset. For example, 200 - 60 gives 140. If the result is 0 or
     * less (200 - 420), the margin is left as it was. In every other case -1 is passed.
     */
    private void updateOverlayPosition(boolean isResume) {
        if ((bottomView != null) && (overlayView != null)) {
            int bannerHeight;
            int bottomViewHeight;

            bottomViewHeight = bottomView.getBottomLayoutHeight();
            if ((!isResume) && (playerState.isControlsShown())) {
                bannerHeight = bottomViewHeight;
                bannerHeight -= topOffset;
                if (bannerHeight > 0) {
                    overlayView.setBottomMargin(bannerHeight);
                }
            } else {
                overlayView.setBottomMargin(-1);
            }
        }
    }

    /**
     * In mode 1001 the skip timer is reset and restarted, undoing pauseTimer from showControls. In
     * content modes the bar's animations are cancelled before it hides, so a running show
     * animation cannot bring it back.
     */
    private void hideControls() {
        synchronized (videoLock) {
            if (1001 == videoMode) {
                if (adView != null) {
                    adView.resetTimer();
                    adView.startTimer();
                }
            } else if ((videoMode == 18)
                    || (videoMode == 1002)) {
                if (18 == videoView.adFormat) {
                    updateOverlayPosition(true);
                }

                if (bottomView != null) {
                    bottomView.cancelAnimations();
                    bottomView.hideControls();
                }
            }
            // A pending auto-hide is dropped, since the controls are already hidden.
            hideHandler.removeMessages(0);
            playerState.setPaused(false);
        }
    }

    protected int getCurrentScreen() {
        return screenState;
    }

    /**
     * A new receiver object is built on each call, but registration happens only when the flag
     * shows none is registered.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenBroadcastReceiver(screenListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        if (!receiverRegistered) {
            receiverRegistered = true;
            getContext().registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Built once, sized to the view's current size and the ad size from adData; it reports its
     * load results to uiMessageHandler.
     */
    private void initOverlay(Context context) {
        if (overlayView == null) {
            AdLog.info(false, "[VideoLayout] initOverlay");

            overlayView = new VastOverlayLayout(context, videoView.getWidth(),
                    videoView.getHeight(), adData.getAdSize(), uiMessageHandler);
        }
    }

    /**
     * The state becomes playing before the player starts, so touch handling treats the video as
     * playing from the first frame.
     */
    private void startPlayback() {
        playerState.setState(PlaybackState.VIDEO_PLAYING);
        videoView.start();
    }

    // reset the timer so that controls hide after another 3 seconds
    private void scheduleAutoHide() {
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    /**
     * Formats 16, 17 and 1000 accept only mode 1001 items, and format 18 accepts only mode 18
     * items. Any other format accepts every mode.
     */
    private boolean isModeCompatible(int mode) {
        boolean bCompatible = true;

        switch (videoView.adFormat) {
            case 16:
            case 17:
            case 1000:
                if (mode != 1001) {
                    bCompatible = false;
                }
                break;
            case 18:
                if (mode != 18) {
                    bCompatible = false;
                }
                break;
            default:
                break;
        }
        return bCompatible;
    }

    private void updateTopOffset(int videoWidth, int videoHeight) {
        // Half the difference between screen height and video height. A 1920-pixel screen with a
        // 1080-pixel video gives (1920 - 1080) / 2 = 420.
        topOffset = (getResources().getDisplayMetrics().heightPixels - videoHeight) / 2;
    }

    /**
     * Built once. When the video's own size is not yet known (width or height 0), the view's size
     * is used instead.
     */
    private void initAdLayout(Context context) {
        if (adView == null) {
            AdLog.info(false, "[VideoLayout] initAdLayout");
            playerState.setPaused(true);

            int videoWidth = videoView.getVideoWidth();
            int videoHeight = videoView.getVideoHeight();

            if ((videoWidth == 0) || (videoHeight == 0)) {
                videoWidth = videoView.getWidth();
                videoHeight = videoView.getHeight();
            }

            adView = new VastSkipLayout(context, videoListener, videoWidth, videoHeight);
            adView.setVideoLayoutHandler(videoLayoutHandler);

            // For format 1000 the countdown text is hidden from the start, matching
            // onBufferingProgress and onStart.
            if (videoView.adFormat == 1000) {
                adView.hideSkipText();
            }
        }
    }

    /**
     * Pulls every ad from adData into the queue. Creatives become mode 1001 items and VAST
     * responses become mode 18 items over contentUrl. Format 16 then appends a content item, and
     * format 18 appends one when no ads exist. It returns false on a format clash or, for format
     * 17, when there are no ads.
     */
    private boolean loadPlayList() {
        AdLog.info(false, "[VideoLayout] loadPlayList");
        while (adData.hasNextAd()) {
            AdRequestManager.AdResponseHolder response = adData.nextAd();
            if (response == null) {
                break;
            }
            if (response.adData != null) {
                // Each creative overwrites skipSeconds and the view's offsets, so the last
                // creative read sets them for all items.
                skipSeconds = response.adData.skipSeconds;

                videoView.skipOffsetSecond = skipSeconds;
                videoView.progressOffsetSecond = response.adData.trackingEvents.progressOffset;

                if (response.adData.creative.player != null) {
                    // A creative without a player adds nothing to the queue, but the compatibility
                    // check below still runs.
                    adQueue.addItem(adQueue.createItem(1001,
                                    response.adData.creative.player,
                                    response.adData.trackingEvents, null));
                }
                // The item is queued before the check, so a clash leaves it in the queue;
                // showVideo then reports "Invalid xml" and closes.
                if (!isModeCompatible(1001)) {
                    return false;
                }
            } else if (response.vastData != null) {
                adQueue.addItem(adQueue.createItem(18,
                        contentUrl, null, response.vastData));
                if (!isModeCompatible(18)) {
                    return false;
                }
            }
        }

        if (videoView.adFormat == 16) {
            adQueue.addItem(adQueue.createItem(1002,
                    contentUrl, null, null));
        }

        if (!adData.hasAds()) {
            if (videoView.adFormat == 18) {
                adQueue.addItem(adQueue.createItem(1002,
                        contentUrl, null, null));
            } else if (videoView.adFormat == 17) {
                return false;
            }
        }

        return true;
    }

    /**
     * url remains empty when the queue has no item, when the type matches no case, or when reading
     * the item throws. That path calls onSkip, which hides the controls and asks the view for the
     * next item. A null item returns false without calling onSkip.
     */
    private boolean loadContent() {
        String url = "";

        try {
            if (adQueue.hasNextItem()) {
                VastPlaylist.VastPlaylistItem item = adQueue.nextItem();
                if (item == null) {
                    return false;
                }

                // videoMode and trackingInfo switch to the new item before its URL is read, so
                // callbacks during the next load already see the new mode.
                videoMode = item.getType();
                trackingInfo = item.getTrackingData();
                switch (videoMode) {
                    case 18:
                        url = contentUrl;

                        // Banner URL, banner delay and click-through are read here and applied to
                        // the overlay after the URI is set.
                        AdRequestManager.VastMedia media = item.getMedia();
                        bannerUrl = media.media.creative.bannerUrl;
                        bannerDelay = media.media.bannerDelay;
                        clickThroughUrl = media.media.clickThroughUrl;
                        break;
                    case 1002:
                        url = contentUrl;
                        break;

                    case 1001:
                        url = item.getCreative().videoUrl;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AdLog.warn(false, "loadcontent error");
        }

        if ("".equalsIgnoreCase(url)) {
            videoListener.onSkip();
            return false;
        }

        // Mode 18 relies on overlayView and mode 1001 on adView, which setMode must have created
        // for the matching format.
        videoView.setVideoURI(Uri.parse(url));
        if (videoMode == 18) {
            overlayView.loadUrl(bannerUrl);
            overlayView.setClickThrough(clickThroughUrl);
        } else if (videoMode == 1001) {
            adView.setTextSkip(skipSeconds);
        }
        return true;
    }

    /**
     * Format 1000 skips the playlist: contentUrl is played directly as a mode 1001 video, with the
     * loading text shown while it loads.
     */
    private void showClickToVideo() {
        AdLog.info(false, "[VideoLayout] showClickToVideo()");

        videoListener
                .onShowProgressbar(true);

        videoMode = 1001;
        playerState.setState(PlaybackState.VIDEO_LOADING);
        videoView.setVideoURI(Uri.parse(contentUrl));
    }

    private void showVideo() {
        AdLog.info(false, "[VideoLayout] showVideo");
        // Two calls are needed, from stop() and from a UI message 4 or 9, in either order. The
        // first only sets playlistLoaded; the second rebuilds the queue and starts the first item.
        synchronized (playlistLock) {
            if (playlistLoaded) {
                // The queue is emptied before reloading, so a repeated load does not stack items
                // from an earlier run.
                adQueue.reset();

                if (!loadPlayList()) {
                    notifyError("Invalid xml");
                    videoListener.onCloseWindow(true, true);
                    return;
                }
                videoView.runNextVideo(true);
            } else {
                playlistLoaded = true;
            }
        }
    }

    // [Start] AdController
    @Override
    public void setActivityHandler(Handler handler) {
        activityHandler = handler;
    }

    /**
     * The format is stored on the view first, since initAdLayout and loadPlayList read it. Each
     * case then creates the needed layouts once and adds them above the video and paused layout.
     * Any other value only stores the format.
     */
    private void setVideoMode(int mode) {
        videoView.adFormat = mode;
        switch (mode) {
            case 16:
                initAdLayout(getContext());
                initBottomLayout(getContext());
                addView(adView);
                addView(bottomView);
                break;
            case 17:
                initAdLayout(getContext());
                addView(adView);
                break;
            case 18:
                initOverlay(getContext());
                initBottomLayout(getContext());
                addView(overlayView);
                addView(bottomView);
                break;
            case 1000:
                initAdLayout(getContext());
                addView(adView);
                break;
            default:
                break;
        }
    }

    @Override
    public void setMode(int mode) {
        setVideoMode(mode);
    }

    public void setupVideo(AdRequestManager adContent, AdInfo2 info, String title) {
        this.adData = adContent;
        this.adInfo = info;
        // A null title becomes "", so the controller bar always receives a string.
        if (title == null) {
            adTitle = "";
        } else {
            adTitle = title;
        }
    }

    @Override
    public boolean onBackKeyDown(int keyCode) {
        AdLog.info(false, "[VideoLayout] onBackKeyDown()");
        // The back key is always consumed here, since the method returns false. In mode 1001 a
        // load still in progress first posts message 31. Format 17 closes through onCloseWindow;
        // every other case goes through onSkip.
        if (videoMode == 1001) {
            if (playerState.isLoading()) {
                postMessage(31);
            }

            if (videoView.adFormat == 17) {
                videoListener.onCloseWindow(true, false);
            } else {
                videoListener.onSkip();
            }
        } else {
            videoListener.onSkip();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events for the two volume keys are handled: the volume moves one step up
        // or down, is mirrored on the current mode's layout, and the controls' auto-hide restarts.
        // Those events are consumed; every other event goes to the superclass.
        int action = event.getAction();
        int kcode = event.getKeyCode();
        int direction = 0;

        if(action == KeyEvent.ACTION_DOWN) {
            switch (kcode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    direction = (kcode == KeyEvent.KEYCODE_VOLUME_UP) ? 1 : -1;
                    videoView.adjustVolume(direction);
                    if (videoMode == 1001) {
                        if (adView != null) {
                            adView.setVolume(videoView.getVolume());
                            scheduleAutoHide();
                        }
                    } else if ((videoMode == 1002)
                            || (videoMode == 18)) {
                        if (bottomView != null) {
                            bottomView.setVolume(videoView.getVolume());
                            scheduleAutoHide();
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Ends playback: message 11 is posted, then the state is marked destroyed, so later prepare,
     * start and UI load callbacks only release the player.
     */
    @Override
    public void start() {
        AdLog.info(false, "[VideoLayout] onClosed destroyed");

        postMessage(11);
        playerState.setState(PlaybackState.VIDEO_DESTROYED);
    }

    // To begin the video ad
    @Override
    public void stop() {
        AdLog.info(false, "[VideoLayout] showAd");

        if (videoView.adFormat == 1000) {
            showClickToVideo();
        } else {
            videoListener
                    .onShowProgressbar(true);
            showVideo();
        }
    }

    @Override
    public void destroy() {
        // For every format except 1000, a daemon worker thread is started with this layout's
        // adData, adInfo and uiMessageHandler. Because it is a daemon, it does not keep the
        // process alive.
        if (videoView.adFormat != 1000) {
            Thread t = new Thread(new NetworkBackgroundWorker(
                    1,
                    videoView.adFormat,
                    adData,
                    adInfo,
                    uiMessageHandler));
            t.setDaemon(true);
            t.start();
        }
    }

    // [Start] Related Activity life cycle event callbacks
    @Override
    protected void onAttachedToWindow() {
        AdLog.info(false, "[VideoLayout] onAttachedToWindow");
        super.onAttachedToWindow();
        // Registration follows attachment, and onDetachedFromWindow unregisters it.
        registerScreenReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        AdLog.info(false, "[VideoLayout] onDetachedFromWindow destryed");

        // The state is marked destroyed first, so callbacks still in flight release the player
        // instead of updating views.
        playerState.setState(PlaybackState.VIDEO_DESTROYED);

        if (receiverRegistered) {
            try {
                receiverRegistered = false;
                getContext().unregisterReceiver(screenReceiver);
            } catch (IllegalArgumentException e) {
                super.onDetachedFromWindow();
                return;
            }
        }

        // Per-ad state goes back to its starting values, and playlistLoaded is cleared under its
        // lock, so the next stop() and message 4 rebuild the queue.
        bannerUrl = "";
        clickThroughUrl = "";
        videoMode = 0;
        skipSeconds = 0;
        playerState.reset();
        adTitle = "";
        synchronized (playlistLock) {
            playlistLoaded = false;
        }
        bannerDelay = 0;
        trackingInfo = null;

        // The views are removed but their fields are kept, so a later setMode reuses the same
        // objects instead of building new ones.
        if (adView != null) {
            adView.setVisibility(GONE);
            removeView(adView);
        }
        if (overlayView != null) {
            overlayView.setVisibility(GONE);
            removeView(overlayView);
        }
        if (bottomView != null) {
            bottomView.setVisibility(GONE);
            removeView(bottomView);
        }
        if (pausedView != null) {
            pausedView.setVisibility(GONE);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        AdLog.warn(false, "[VideoLayout] onPause : " + videoMode);
        // The flag is set before pausing so that a later onStart or onResumeVideo keeps the
        // video paused.
        paused = true;
        if (videoView.stateMachine.isActive()) {
            videoListener.onPause();
        }
    }

    @Override
    public void onResume() {
        AdLog.warn(false, "[VideoLayout] onResume : " + videoMode);
        // Content modes only refresh the volume on resume and stay paused until the user presses
        // play. An active mode 1001 ad resumes, subject to the screen check in onResumeVideo.
        paused = false;

        if ((videoMode == 1002)
                || (videoMode == 18)) {
            if ((bottomView != null) && (videoView != null)) {
                bottomView.setVolume(videoView.getVolume());
            }
        } else {
            if ((videoMode == 1001) && (adView != null)
                    && (videoView != null)) {
                adView.setVolume(videoView.getVolume());
                if (videoView.stateMachine.isActive()) {
                    videoListener.onResumeVideo(true);
                }
            }
        }
    }

    // [Stop] AdController

    // ////// Ui ///////

    public void setNotificationListener(Handler handler) {
        notificationHandler = handler;
    }

    protected void setVideoContent(String vastUrl) {
        // loadContent and showClickToVideo use this URL for content and mode 18 items.
        this.contentUrl = vastUrl;
    }
}
