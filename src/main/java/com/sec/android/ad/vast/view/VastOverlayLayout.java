/*
 * Hosts the overlay banner on top of the video: a width by height box centred in a full-size
 * layout, with the banner at its bottom centre and an open button layered over it that brings a
 * closed banner back. The banner's events arrive through OverlayMessageHandler. Load completion
 * marks the banner and this layout loaded, applies any deferred visibility and size, and reports
 * to the outer handler. A failure reports an AdException, a close hides the banner, and a click
 * opens clickThroughUrl.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.AdException;
import com.sec.android.ad.info.AdSize2;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.view.AdMessageHandler;

import java.io.IOException;
import java.io.InputStream;

public class VastOverlayLayout extends RelativeLayout {
    private LinearLayout overlayLayout;
    private LinearLayout openLayout;

    private String clickThroughUrl;

    private Handler handler;

    private VastOverlayBanner banner;
    private float scale;
    /**
     * Holds the requested visibility until the banner has loaded. Because it starts as GONE,
     * neither the banner nor the open button shows after loading until setBannerVisibility is
     * called.
     */
    private int bannerVisibility = View.GONE;
    private int openButtonDp = 30;
    private final float density;

    ImageView openButton;

    private boolean loaded = false;

    public VastOverlayLayout(Context context, int width, int height, AdSize2 adSize, Handler h) {
        super(context);

        handler = h;
        density = getResources().getDisplayMetrics().density;

        // The initial scale comes from the ad width in pixels. updateSize later replaces it with
        // one based on the video height.
        scale = AdUtils.getScale(context, (int) (adSize.getWidth() * density));

        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setGravity(Gravity.CENTER);

        LinearLayout linearLayout = buildOverlay(context, width, height, adSize);
        addView(linearLayout);
    }

    private LinearLayout buildOverlay(Context context, int width, int height, AdSize2 adSize) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout = new LinearLayout(context);
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.setVisibility(VISIBLE);

        FrameLayout mainFrame = new FrameLayout(context);
        mainFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        LinearLayout overlayContainer = new LinearLayout(context);
        overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        overlayContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER);

        buildOpenButton(context);

        // banner
        banner = new VastOverlayBanner(context, adSize, new OverlayMessageHandler());
        overlayContainer.addView(banner);
        mainFrame.addView(overlayContainer);

        // The open layout is added after the banner container, so it draws on top of the banner in
        // the frame.
        mainFrame.addView(openLayout);

        overlayLayout.addView(mainFrame);
        return overlayLayout;
    }

    private void buildOpenButton(Context context) {
        openButton = new ImageView(context);
        openButton.setLayoutParams(new RelativeLayout.LayoutParams(
                (int)(openButtonDp * scale), (int)(openButtonDp * scale)));
        try (InputStream ims = context.getAssets().open("image/vast/ms_open.png")) {
            Drawable d = Drawable.createFromStream(ims, null);
            openButton.setImageDrawable(d);
        } catch (IOException e) {
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin equals the button's size, which lifts the button one button-height
        // above the overlay's bottom edge.
        params.setMargins(0, 0, 0, (int)(openButtonDp * scale));

        openLayout = new LinearLayout(context);
        openLayout.setLayoutParams(params);
        openLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        // The button stays hidden until setBannerVisibility hides a loaded banner.
        openLayout.setVisibility(GONE);
        openLayout.addView(openButton);

        openButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on release means one tap reopens the banner once. Returning true
                // consumes the whole gesture.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    setBannerVisibility(VISIBLE);
                }
                return true;
            }
        });
    }

    public void setBottomMargin(int bottom) {
        banner.setBottomMargin(bottom);
    }

    public void updateSize(AdSize2 size, int videoWidth, int videoHeight) {
        banner.updateSize(size, videoWidth, videoHeight);

        if (openButton != null) {
            // The new scale follows the video height. The params must be LinearLayout params
            // because the button's parent, openLayout, is a LinearLayout.
            scale = AdUtils.getScale(getContext(), videoHeight);
            openButton.setLayoutParams(new LinearLayout.LayoutParams(
                    (int)(openButtonDp * scale), (int)(openButtonDp * scale)));
        }
    }

    public void loadUrl(String url) {
        banner.loadUrl(url);
    }

    public boolean isLoaded() {
        // Set true when loading finishes and false when it fails. The failure does not reset
        // banner.loaded.
        return loaded;
    }

    public LinearLayout getAdLinear() {
        return overlayLayout;
    }

    public void setBannerVisibility(int visible) {
        AdLog.debug(false, "VISIBLE==============" + visible);
        bannerVisibility = visible;
        // Before the banner has loaded, only the request is stored. The load-finished case applies
        // it if it is not GONE. The banner and the open button are always switched in opposite
        // directions.
        if (banner.loaded) {
            if (bannerVisibility == View.VISIBLE) {
                openLayout.setVisibility(GONE);
                banner.show();
            } else {
                banner.hide();
                openLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setClickThrough(String url) {
        this.clickThroughUrl = url;
    }

    class OverlayMessageHandler extends AdMessageHandler {
        @Override
        public void handleMessage(Message msg) {
            // The base handler processes every message before the cases below add the
            // overlay-specific work.
            super.handleMessage(msg);
            switch(msg.what) {
                // banner clicked
                case 10: {
                    // A null or empty click URL is logged and ignored.
                    if (clickThroughUrl != null && !"".equalsIgnoreCase(clickThroughUrl)) {
                        AdLog.debug(false, "[VastOverlayLayout] click: " + clickThroughUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context
                        // that may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    } else {
                        AdLog.info(false, "Invalid click url");
                    }
                    break;
                }
                // banner loading finished
                case 7: {
                    AdLog.debug(false, "[VastOverlayLayout] Loading finished.............");
                    banner.loaded = true;
                    // Only a visible request is re-applied here. A GONE request needs no work
                    // because the banner and the open button are already hidden.
                    if (View.GONE != bannerVisibility) {
                        setBannerVisibility(bannerVisibility);
                    }
                    if (banner.resizePending) {
                        banner.applyPendingSize();
                    }
                    loaded = true;

                    // Load completion is forwarded to the outer handler with the same what code
                    // and arg1 set to 1001.
                    Message hmsg = Message.obtain();
                    hmsg.what = 7;
                    hmsg.arg1 = 1001;
                    handler.sendMessage(hmsg);
                    break;
                }
                // banner closed
                case 11: {
                    setBannerVisibility(View.GONE);
                    break;
                }
                // banner loading failed
                case 9: {
                    // The failure is forwarded with what 9, arg1 1001, arg2 1 and an AdException
                    // in obj.
                    loaded = false;

                    Message hmsg = Message.obtain();
                    hmsg.what = 9;
                    hmsg.arg1 = 1001;
                    hmsg.arg2 = 1;
                    hmsg.obj = new AdException(
                            null,
                            "Overlay loading to fail");
                    handler.sendMessage(hmsg);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
