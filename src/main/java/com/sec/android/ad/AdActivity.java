/*
 * Hosts a full-screen ad inside a black, centered RelativeLayout that is wrapped in a FrameLayout,
 * and picks what to show from the "mode" intent extra. Mode 1001 builds an InterstitialAdView,
 * 1003 builds an ExpandableAdView, 1004 builds an expanded two-part MraidAdView, and 1002 shows a
 * video view handed over earlier through setChildVideoView. The ad data, fetcher and request live
 * in static fields that callers such as InterstitialAd.showAd fill through the synchronized
 * setters before starting the activity, so they must be set first. The placed content becomes
 * currentContent and gets an ActivityHandler, through which it asks the activity to close (11),
 * show a loading indicator (21) or hide it (22). Lifecycle and Back key events are forwarded to
 * that content, and for video the system auto-rotate setting is switched on while the activity
 * lives.
 */
package com.sec.android.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mraid.view.MraidView;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdRequest;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.view.AdController;
import com.sec.android.ad.view.AdMessageHandler;
import com.sec.android.ad.view.ExpandableAdView;
import com.sec.android.ad.view.InterstitialAdView;
import com.sec.android.ad.view.MraidAdView;

import java.io.IOException;

public class AdActivity extends Activity {

    /**
     * Shared by every instance; these are set through the static setters below before the activity
     * starts, and read in onCreate when a new ad view is built.
     */
    private static AdInfo adInfo = null;
    private static ConnectionManager adFetcher = null;
    private static AdRequest adRequest = null;

    /**
     * Static, so a view created elsewhere can be handed over before launch; onCreate also
     * overwrites it with each view it builds in modes 1001, 1003 and 1004.
     */
    private static View childInterstitial;
    /**
     * Set through setChildVideoView before a mode 1002 launch; if it is still null at that point,
     * the activity finishes at once.
     */
    private static View childVideoView;

    public static synchronized void setChildInterstitial(View v) {
        childInterstitial = v;
    }

    public static synchronized void setChildVideoView(View v) {
        childVideoView = v;
    }

    /**
     * The AdController now on screen; it receives the handler, the root frame, the lifecycle calls
     * and Back key presses.
     */
    private AdController currentContent;

    private RelativeLayout contentLayout;
    private FrameLayout rootFrame;
    /**
     * True only when onCreate itself switched auto-rotate on, so onDestroy turns it off again
     * without overriding a setting the user had already enabled.
     */
    private boolean accelerometerChanged = false;

    private ExpandableAdView expandableView = null;
    private InterstitialAdView interstitialView = null;
    private MraidAdView mraidView = null;

    /**
     * Launch mode from the intent extra: 1001 interstitial, 1002 video, 1003 expandable, 1004
     * expanded MRAID; any other value, including the default 0, places no content.
     */
    private int mode;
    private boolean customCloseEnabled = false;
    /**
     * Creative size comes from the "width" and "height" extras, which default to 0 when absent;
     * only mode 1004 passes them on to the MRAID view.
     */
    private int creativeWidth = -1;
    private int creativeHeight = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar must be removed before setContentView is called, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(Color.BLACK);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.removeAllViews();

        rootFrame = new FrameLayout(this);
        rootFrame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The black content layout fills the root frame; ad views and loading overlays go into it,
        // while the frame itself is handed to the content through setRootFrame.
        rootFrame.addView(contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(rootFrame);

        mode = getIntent().getIntExtra("mode", 0);
        int subMode = this.getIntent().getIntExtra(
                "subMode", 0);
        customCloseEnabled = this.getIntent().getBooleanExtra(
        		"useCustomClose", false);
        creativeWidth = this.getIntent().getIntExtra("width", 0);
        creativeHeight = this.getIntent().getIntExtra("height", 0);
        
        if (mode == 1001) { // interstitial
            // interstitialView starts null in each new activity, so this branch builds a fresh
            // view from the static ad data and also records it in childInterstitial.
            if (interstitialView == null) {
                interstitialView = new InterstitialAdView(this);
                interstitialView.setAdInfo(adInfo, adFetcher, adRequest);
                childInterstitial = interstitialView;
            }
            if (childInterstitial != null) {
                // A view can have only one parent, so if the view is still attached elsewhere, its
                // old parent is emptied (all of that parent's children are removed) before the
                // view is added here.
                ViewGroup viewParent = (ViewGroup) childInterstitial
                        .getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
                contentLayout.addView(childInterstitial);
                currentContent = (AdController) childInterstitial;
                // Interstitial, expandable and MRAID content are locked to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finishAd();
            }
        } else if (mode == 1002) { // video
            // For video, auto-rotate is switched on in system settings only when it is currently
            // off (0), and the change is flagged so onDestroy can put it back.
            if (Settings.System.getInt(this.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                Settings.System.putInt(this.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
                accelerometerChanged = true;
            }
            // USER orientation follows the user's rotation preference, which the setting change
            // above has just turned on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            if (childVideoView == null) {
                finishAd();
            } else {
                ViewGroup viewParent = (ViewGroup) childVideoView.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
                contentLayout.addView(childVideoView);
                currentContent = (AdController) childVideoView;
                // subMode from the intent is forwarded unchanged to the video content.
                currentContent.setMode(subMode);
            }
        } else if (mode == 1003) {
            if (expandableView == null) {
                expandableView = new ExpandableAdView(this);
                expandableView.setAdInfo(adInfo, adFetcher);
                childInterstitial = expandableView;
            }
            if (childInterstitial != null) {
                ViewGroup viewParent = (ViewGroup) childInterstitial
                        .getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
                contentLayout.addView(childInterstitial);
                currentContent = (AdController) childInterstitial;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finishAd();
            }
        } else if (mode == 1004) { // expanded MRAID
            if (mraidView == null) {
                mraidView = new MraidAdView(this);
                mraidView.setAdInfo(adInfo, adFetcher);
                // The MRAID view opens directly in the EXPANDED state as a two-part ad, sized from
                // the width and height extras.
                mraidView.setInitState(MraidView.ViewState.EXPANDED);
                mraidView.setIsTwoPartAd(true);
                mraidView.setCreativeWidth(creativeWidth);
                mraidView.setCreativeHeight(creativeHeight);
                // If useCustomClose is false or absent, the built-in close button is kept; if it
                // is true, the button is left out.
                if (!customCloseEnabled) {
                    mraidView.setDrawCloseButton(true);
                } else {
                    mraidView.setDrawCloseButton(false);
                }
                childInterstitial = mraidView;
            }
            if (childInterstitial != null) {
                ViewGroup viewParent = (ViewGroup) childInterstitial.getParent();
                if (viewParent != null) {
                    viewParent.removeAllViews();
                }
                contentLayout.addView(childInterstitial);
                currentContent = (AdController) childInterstitial;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finishAd();
            }
        }

        // Skipped when no content was placed, for example when mode matches none of the four
        // values.
        if (currentContent != null) {
            // The handler lets the content close the activity and drive the loading indicator; the
            // root frame is handed over as well.
            currentContent.setActivityHandler(new ActivityHandler());
            currentContent.setRootFrame(rootFrame);
            // Keeps the on-screen keyboard hidden while the ad is shown.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Every mode calls stop on the content after setup, and video content gets destroy
            // first; onDestroy later calls start on the same content.
            if (mode != 1002) {
                currentContent.stop();
            } else {
                currentContent.destroy();
                currentContent.stop();
            }
        }

    }

    @Override
    protected void onDestroy() {
    	// Calls start on the content as the activity goes away, pairing with the stop made at the
    	// end of onCreate.
    	if (currentContent != null) {
    		currentContent.start();
    	}

        // Restores auto-rotate to off only if this activity turned it on.
        if (accelerometerChanged) {
            Settings.System.putInt(this.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdLog.info(false, "[AdActivity] onPause()");
        // Forwards the pause to the content before the framework pause, while onResume forwards
        // the resume after the framework resume.
        currentContent.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AdLog.info(false, "[AdActivity] onResume()");
        currentContent.onResume();
    }

    /**
     * The closing path shared by the handler's close message and by a missing view in onCreate.
     */
    private void finishAd() {
        AdLog.info(false, "finishActivity");
        finish();
    }

    /**
     * There are three indicator styles by mode. Video uses the animated overlay, and modes 1001,
     * 1003 and 1004 add a full-size layer holding a large spinner. Any other mode shows a spinner
     * ProgressDialog that is reused across calls. withText only matters for video.
     */
    private void showProgress(boolean withText) {
        AdLog.debug(false, "[AdActivity] Show progressbar");
        if (mode == 1002) {
            showLoadingOverlay(withText); // Video progress
        } else if (mode == 1001
                || mode == 1003
                || mode == 1004) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Each call builds a new overlay and stores it and its spinner in the shared fields,
            // which hideProgress later reads.
            overlayLayout = new RelativeLayout(getApplicationContext());
            overlayLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            progressBar = new ProgressBar(getApplicationContext(), null,
                    android.R.attr.progressBarStyleLarge);
            progressBar.setLayoutParams(pbParams);
            progressBar.setVisibility(View.VISIBLE);

            overlayLayout.addView(progressBar);

            contentLayout.addView(overlayLayout);
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }
    }

    private void hideProgress() {
        AdLog.debug(false, "[AdActivity] Hide Progressbar");
        // Mirrors showProgress. Video hides the whole overlay and stops the frame animation, the
        // other three ad modes make the spinner invisible, and other modes cancel the dialog.
        // Nothing happens when the matching indicator was never created.
        if (mode == 1002) {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.GONE);
                loadingAnimation.stop();
            }
        } else if (mode == 1001
                || mode == 1003
                || mode == 1004) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    private ProgressDialog progressDialog = null;

    private ProgressBar progressBar = null;

    /**
     * Receives the content's requests: 11 closes the activity, 21 shows the loading indicator and
     * 22 hides it; other codes are ignored.
     */
    class ActivityHandler extends AdMessageHandler {

        @Override
        public void handleMessage(Message msg) {
            AdLog.verbose(false, "dev",
                    "activigy message" + msg.toString());

            switch (msg.what) {
            case 11: // close
                finishAd();
                break;
            case 21: { // show progress; arg1 100 adds the loading text
                // An arg1 of exactly 100 asks for the loading text image under the animation; any
                // other value shows the indicator without text.
                if (msg.arg1 == 100) {
                    showProgress(true);
                } else {
                    showProgress(false);
                }
            }
                break;
            case 22: // hide progress
                hideProgress();
                break;
            }

        }
    }

    public static synchronized void setAdFetcher(ConnectionManager fetcher) {
        adFetcher = fetcher;
    }

    public static synchronized void setAdInfo(AdInfo info) {
        adInfo = info;
    }

    public static synchronized void setAdRequest(AdRequest request) {
        adRequest = request;
    }

    /**
     * A single shared Runnable, so every showLoadingOverlay call posts the same task to start the
     * animation.
     */
    private StartAnimationTask startAnimationTask = new StartAnimationTask();

    /**
     * Built once together with the overlay in showLoadingOverlay, and stopped by hideProgress in
     * video mode.
     */
    AnimationDrawable loadingAnimation;

    /**
     * overlayLayout is shared by both indicator paths; in video mode it is built once and reused,
     * together with loadingBox, loadingTextLayer and loadingImage.
     */
    RelativeLayout overlayLayout;
    RelativeLayout loadingBox;
    RelativeLayout loadingTextLayer;
    ImageView loadingImage;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back is passed to the content's onBackKeyDown. True lets the default handling run, and false
        // swallows the key. All other keys always go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = currentContent.onBackKeyDown(keyCode);
        } else
            ret = true;

        if (ret) {
            return super.onKeyDown(keyCode, event);
        } else {
            return false;
        }
    }

    class StartAnimationTask implements Runnable {
        @Override
        public void run() {
            // Runs through View.post, so the animation starts from the view's message queue after
            // the image has been placed in the layout, not inside the call that attached it.
            loadingAnimation.start();
        }

    }

    /**
     * Loads eight frames from the image/vast asset folder and shows each for 100 ms, so one full
     * loop takes 800 ms; setOneShot(false) makes it repeat until stopped.
     */
    private AnimationDrawable createLoadingAnimation() {
        final AnimationDrawable animation = new AnimationDrawable();
        final Drawable[] frames = new Drawable[8];

        AdLog.verbose(false, "loading ani");
        try {
            frames[0] = Drawable.createFromStream(getAssets().open(
                    "image/vast/1.png"), null);
            frames[1] = Drawable.createFromStream(getAssets().open(
                    "image/vast/2.png"), null);
            frames[2] = Drawable.createFromStream(getAssets().open(
                    "image/vast/3.png"), null);
            frames[3] = Drawable.createFromStream(getAssets().open(
                    "image/vast/4.png"), null);
            frames[4] = Drawable.createFromStream(getAssets().open(
                    "image/vast/5.png"), null);
            frames[5] = Drawable.createFromStream(getAssets().open(
                    "image/vast/6.png"), null);
            frames[6] = Drawable.createFromStream(getAssets().open(
                    "image/vast/7.png"), null);
            frames[7] = Drawable.createFromStream(getAssets().open(
                    "image/vast/8.png"), null);
        } catch (IOException e) {
            // An unreadable asset only prints the stack trace, and the animation is still built
            // and returned.
            e.printStackTrace();
        }

        for (int i = 0; i < frames.length; i++) {
            animation.addFrame(frames[i], 100);
        }
        animation.setOneShot(false);
        return animation;
    }

    private void showLoadingOverlay(boolean withText) {

        // Sizes are given in density-independent units and scaled by screen density. At density
        // 2.0 the box is 80 × 2 = 160 px square and the text image is 354 by 32 px. The cast
        // truncates fractions, so at 1.5 a width of 177 × 1.5 = 265.5 becomes 265.
        float density = AdUtils.getDensity(this.getApplicationContext());

        int width = (int) (80 * density);
        int height = (int) (80 * density);

        Context context = getApplicationContext();
        // The overlay is built only on the first call, and later calls skip to the visibility
        // changes at the end, so withText only takes effect the first time.
        if (overlayLayout == null) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            overlayLayout = new RelativeLayout(getApplicationContext());
            overlayLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(
                    width, height);
            boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingBox = new RelativeLayout(getApplicationContext());
            loadingBox.setGravity(Gravity.CENTER);
            loadingBox.setLayoutParams(boxParams);
            loadingBox.setBackgroundColor(Color.BLACK);

            loadingImage = new ImageView(this);
            loadingImage.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            loadingAnimation = createLoadingAnimation();
            loadingImage.setBackgroundDrawable(loadingAnimation);

            loadingBox.addView(loadingImage);

            if (withText) {
                int textWidth = (int) (177 * density);
                int textHeight = (int) (16 * density);

                ImageView loadingText = new ImageView(this);
                // The text layer is bottom-aligned, with a height of 88 px plus the text height
                // and 88 px of bottom padding, so the text sits 88 raw pixels above the overlay's
                // bottom edge; at density 2.0 the layer is 88 + 32 = 120 px tall.
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 88 + textHeight);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                loadingTextLayer = new RelativeLayout(getApplicationContext());
                loadingTextLayer.setLayoutParams(textParams);
                loadingTextLayer.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                loadingTextLayer.setPadding(0, 0, 0, 88);

                Drawable loadingTextDrawable;

                try {
                    loadingTextDrawable = Drawable.createFromStream(context.getAssets().open(
                            "image/vast/m_loading_text.png"), null);
                    // The asset is cast to a BitmapDrawable and rescaled to the density-based text
                    // size before display.
                    Bitmap fontRawBitmap = ((BitmapDrawable) loadingTextDrawable).getBitmap();
                    Bitmap fontScaledBitmap = Bitmap.createScaledBitmap(
                            fontRawBitmap, textWidth, textHeight, true);
                    BitmapDrawable fontDrawable = new BitmapDrawable(
                            getResources(), fontScaledBitmap);
                    loadingText.setImageDrawable(fontDrawable);
                } catch (IOException e1) {
                    // the loading text is left out when its asset cannot be read
                }

                loadingTextLayer.addView(loadingText);

                overlayLayout.addView(loadingTextLayer);
                // Only the text variant paints the whole overlay black and makes it focusable;
                // without text, only the 80 dp box is black.
                overlayLayout.setBackgroundColor(Color.BLACK);
                overlayLayout.setFocusable(true);
            }
            overlayLayout.addView(loadingBox);
            contentLayout.addView(overlayLayout);

            // Attached once with the overlay; because it returns true for every event, touches
            // stop at the overlay until it is hidden.
            overlayLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // consume touches while loading
                    return true;
                }
            });
        }
        // Runs on every call, reshowing an overlay that hideProgress hid and posting the animation
        // start again.
        loadingBox.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.VISIBLE);
        loadingImage.post(startAnimationTask);
    }

}
