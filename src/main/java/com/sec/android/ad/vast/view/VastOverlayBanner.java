/*
 * Builds and sizes the overlay banner: a NotificationAdView content area with a close button
 * layered over its top-right corner. The constructor fits the ad size to the screen width and
 * makes room for the close button, and loadUrl and updateSize then work within the resulting
 * webWidth by webHeight box. The owning layout sets loaded once the content has finished loading.
 * Until then updateSize only stores the requested size, which applyPendingSize applies later. The
 * banner starts hidden.
 */
package com.sec.android.ad.vast.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdSize2;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;
import com.sec.android.ad.view.NotificationAdView;

public class VastOverlayBanner extends LinearLayout {
    FrameLayout bannerFrame;

    private NotificationAdView bannerView;

    private ImageView closeButton;
    private Handler handler;
    private LinearLayout bannerContainer;
    private LinearLayout closeLayout;

    /**
     * bannerWidth and bannerHeight are the whole banner in pixels. webWidth and webHeight are the
     * content area inside it. The pending fields hold a resize that was requested before loading
     * finished.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    private int webWidth = 0;
    private int webHeight = 0;
    private int pendingWidth = 0;
    private int pendingHeight = 0;

    private int closeSizeDp = 28;
    private final float density;
    private float sizeScale;

    /**
     * Both flags are also written by VastOverlayLayout's message handler when loading finishes.
     */
    protected boolean loaded = false;
    protected boolean resizePending = false;

    public VastOverlayBanner(Context context, AdSize2 adSize, Handler h) {
        super(context);

        setVisibility(GONE);

        handler = h;
        density = getResources().getDisplayMetrics().density;

        // sizeScale comes from the ad width in pixels and only sizes the close button.
        sizeScale = AdUtils.getScale(context, (int) (adSize.getWidth() * density));
        buildLayout(context, adSize);
    }

    private void buildLayout(Context context, AdSize2 adSize) {
        int closeSize = (int) (closeSizeDp * sizeScale);

        bannerWidth = (int) (adSize.getWidth() * density);
        bannerHeight = (int) (adSize.getHeight() * density);

        int width = AdUtils.getScreenWidth(getContext());
        // On a screen narrower than the banner, the banner and the close button shrink by the same
        // ratio. For example, 640x100 on a 480-pixel screen gives a ratio of 0.75 and a 480x75
        // banner.
        if (bannerWidth > width) {
            float ratio = (float) width / (float) bannerWidth;

            bannerWidth = (int) (bannerWidth * ratio);
            bannerHeight = (int) (bannerHeight * ratio);
            closeSize = (int) (closeSize * ratio);
        }

        AdLog.debug(false, "[VastOverlayBanner] setOverlaySize w: " + bannerWidth + " h: " + bannerHeight);

        // The content loses the close button's width and keeps the ad's aspect ratio. For example,
        // 640x100 with a 40-pixel close button gives webWidth 600 and contentHeight (600/640)*100
        // = 93. The banner height then becomes 100 + 40 - 7 = 133, which is contentHeight plus
        // closeSize.
        webWidth = bannerWidth - closeSize;
        int contentHeight = (int) (((float) webWidth / (float) bannerWidth) * bannerHeight);
        bannerHeight = bannerHeight + closeSize - (bannerHeight - contentHeight);

        webHeight = contentHeight;

        AdLog.debug(false, "[VastOverlayBanner] setWebViewSize w: " + webWidth + " h: " + webHeight);
        AdLog.debug(false, "[VastOverlayBanner] setOverlaySize w: " + bannerWidth + " h: " + bannerHeight);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(layoutParam);

        // In the frame, the content container is added before the close layout, so the close
        // button draws over the content at the top-right.
        bannerFrame = new FrameLayout(context);
        bannerFrame.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        closeLayout = new LinearLayout(context);
        closeLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        closeLayout.setGravity(Gravity.TOP | Gravity.RIGHT);

        closeButton = new ImageView(context);
        closeButton.setImageDrawable(AdUtils.createSelectorDrawable(
                context,
                "image/vast/ms_banner_close_01.png",
                "image/vast/ms_banner_close_02.png"));
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(closeSize, closeSize));

        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        contentLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerContainer = new LinearLayout(context);
        bannerContainer.setLayoutParams(contentLayoutParam);
        bannerContainer.setGravity(Gravity.CENTER);

        // The content view is created at exactly the webWidth by webHeight size computed above.
        bannerView = new NotificationAdView(context, handler, webWidth, webHeight);

        closeLayout.addView(closeButton);
        bannerContainer.addView(bannerView);
        bannerFrame.addView(bannerContainer);
        bannerFrame.addView(closeLayout);
        addView(bannerFrame);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no handler, the close tap does nothing.
                if (handler != null) {
                    // close the banner
                    handler.sendEmptyMessage(11);
                }
            }
        });
    }

    /**
     * Only meaningful after updateSize has stored a size while resizePending was set. Otherwise it
     * resizes to 0 by 0.
     */
    protected void applyPendingSize() {
        bannerView.resize(pendingWidth, pendingHeight);
    }

    protected void setBottomMargin(int bottom) {
        // Negative margins are clamped to 0. The cast requires the banner's parent to be a
        // LinearLayout, as it is in VastOverlayLayout.
        bottom = bottom <= 0 ? 0 : bottom;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
        layoutParams.setMargins(0, 0, 0, bottom);
        setLayoutParams(layoutParams);
    }

    protected void resizeBanner(int width, int height) {
        AdLog.info(false, "[VastOverlayBanner] resizeBanner reset WIDTH : " + width + " HEIGHT: " + height);
        bannerView.resize(width, height);
    }

    protected void updateSize(AdSize2 size, int videoWidth, int videoHeight) {
        int viewWidth = (int) (size.getWidth() * density);
        int viewHeight = (int) (size.getHeight() * density);

        // Scales the ad size by the video width relative to the content width, then caps it at the
        // content box. With a 640x100 ad and webWidth 600, a 300-pixel video gives a ratio of 0.5
        // and 320x50. A 1200-pixel video gives 1280x200, which is capped to webWidth by webHeight.
        float ratio = (float) videoWidth / (float) webWidth;
        int width = (int ) (viewWidth * ratio);
        int height = (int )(viewHeight * ratio);

        width = webWidth < width ? webWidth : width;
        height = webHeight < height ? webHeight : height;

        // Before loading finishes, the size is only stored. The load-finished handler then calls
        // applyPendingSize.
        if (loaded) {
            resizeBanner(width, height);
            resizePending = false;
        } else {
            pendingWidth = width;
            pendingHeight = height;
            resizePending = true;
        }
    }

    protected void loadUrl(String url) {
        AdLog.debug(false, "[VastOverlayBanner] loadUrl(): " + url);
        // Content always loads at the full content-box size. Any smaller size arrives later
        // through resizeBanner.
        bannerView.loadUrl(url, webWidth, webHeight);
    }

    protected void show() {
        setVisibility(VISIBLE);
    }

    protected void hide() {
        setVisibility(GONE);
    }
}
