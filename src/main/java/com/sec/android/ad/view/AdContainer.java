/*
 * Holds one view for each ad kind and routes lifecycle, binding and layout calls to whichever one
 * selectAdView picked for the current ad type. A working order is setOnClickListener, the
 * create*View calls, selectAdView, loadAd, one of the two background setters, then addAdToLayout.
 * Every call that touches currentView does nothing while it is null. The shared RelativeLayout is
 * built once and cleared on reuse, and adSize and adType decide how addAdToLayout places the view.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdSize2;
import com.sec.android.ad.info.AdSizeInterface;
import com.sec.android.ad.listener.AdViewListener;

public class AdContainer implements AdViewListener {

    private View.OnClickListener clickListener;
    
    private RelativeLayout layout = null;
    
    private AdSizeInterface adSize = AdSize2.BANNER_320x50;
    
    /**
     * Stays -1 until selectAdView runs; -1 is not 7, so addAdToLayout uses the default wrapped
     * placement.
     */
    private int adType = -1;

    private NotificationAdView notificationView = null;
    
    private HtmlAdView htmlView = null;
    
    private BannerAdView bannerView = null;
    
    private CarouselAdView videoView = null;
    
    private VastAdView vastView = null;
    
    private BaseAdView currentView = null;
    
    public AdContainer() {        
        // No view has been created yet, so currentView starts null and changes only when
        // selectAdView runs after the matching create call.
        currentView = notificationView;
    }
    
    @Override
    public void pauseAd() {
        if (currentView != null) {
            currentView.onPause();
        }
    }

    /**
     * The size recorded here is compared in addAdToLayout; height becomes the layout's height at
     * full parent width. The listener is copied only if it is already set, so setOnClickListener
     * must come first for the background to be clickable.
     */
    public void setColorBackground(Context _context, int height, int backgroundColor , AdSizeInterface size) {
        adSize = size;
        if (layout == null) {
            layout = new RelativeLayout(_context);
        } else {
            // Removing the children drops the previous ad view, so addAdToLayout adds only the new
            // one.
            layout.removeAllViews();
        }
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(backgroundColor);
        if (clickListener != null) {
            layout.setOnClickListener(clickListener);
        }
    }
    
    public void setImageBackground(Context _context, int height, int closeButtonSize, int backGroundSize, AdSizeInterface size) {
        adSize = size;
        if (layout == null) {
            layout = new RelativeLayout(_context);
        } else {
            layout.removeAllViews();
        }
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundDrawable(BannerAdView.createBackground(closeButtonSize, backGroundSize));
        if (clickListener != null) {
            layout.setOnClickListener(clickListener);
        }
    }
    
    /**
     * The listener is handed over at creation; a listener set on the container later does not
     * reach this view.
     */
    public void createBannerView(Context _context, Handler _handler, int _width, int _height) {
        bannerView = new BannerAdView(_context, _handler, _width, _height);    
        bannerView.setOnClickListener(clickListener);
    }
    
    public void createVideoView(Context _context, Handler _handler , int _width, int _height, 
            int rootViewWidth, int rootViewHeight, int backgroundColor) {
        videoView = new CarouselAdView(_context, _handler, _width, _height, 
            rootViewWidth, rootViewHeight, backgroundColor);
        videoView.setOnClickListener(clickListener);
    }

    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
    
    /**
     * The 300x250 tablet size, matched by its toString text, goes straight into parent at the
     * view's own size and ignores layout. Type 7 stretches the view across the layout. Any other
     * type keeps the view's size, centred in the layout. In those last two cases nothing is added
     * unless a background setter created the layout, and parent receives the layout at full width
     * and the view's height.
     */
    public void addAdToLayout(RelativeLayout parent) {        
        if (currentView != null) {
            if (AdSize2.TABLET_300x250.toString().equals(adSize.toString())) {
                parent.addView(currentView, new ViewGroup.LayoutParams(currentView.width, currentView.height));
            } else if (adType == 7) { // video ads fill the container width
                if (layout != null) {
                    layout.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentView.height));
                    parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentView.height));
                }
            } else {                
                if (layout != null) {
                    layout.addView(currentView, new ViewGroup.LayoutParams(currentView.width, currentView.height));
                    parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentView.height));
                }
            }
        }
    }

    /**
     * Types 1 and 6 share the banner view, 2 and 8 the notification view, 7 the carousel, 91 and
     * 92 the HTML view, and 94 the VAST view. An unknown type still overwrites adType but leaves
     * currentView on the earlier choice.
     */
    public void selectAdView(AdInfo adInfo) {
        adType = adInfo.getAdType();
        switch (adType) {
            case 1:
            case 6:
                currentView = bannerView;
                break;
                
            case 2:
            case 8:
                currentView = notificationView;
                break;
                
            case 7:
                currentView = videoView;
                break;
                
            // rich media ads
            case 91:
            case 92:
                currentView = htmlView;
                break;
                
            case 94:
                currentView = vastView;
                break;
                
            default: 
                break;
        }
    }

    @Override
    public void resumeAd() {
        if (currentView != null) {
            currentView.onResume();
        }
    }

    public void loadAd(AdInfo adInfo) {
        if (currentView != null && adInfo != null) {
            currentView.bindInfo(adInfo);
        }
    }
    
    public void createNotificationView(Context _context, Handler _handler, int _width, int _height) {
        notificationView = new NotificationAdView(_context, _handler, _width, _height);
    }

    @Override
    public void destroyAd() {
        if (currentView != null) {
            // onPause is the views' only stop hook: it ends the carousel's rotation.
            currentView.onPause();
        }
    }

    public void createHtmlView(Context _context, Handler _handler, int _width, int _height) {
        htmlView = new HtmlAdView(_context, _handler, _width, _height);
    }
    
    /**
     * Reports the carousel's refresh rate, or 0 when no video view was created.
     */
    public int getVideoDuration() {
        return (videoView != null) ? videoView.getRefreshRate() : 0;
    }
    
    public void createVastView(Context _context, Handler _handler, int _width, int _height) {
        vastView = new VastAdView(_context, _handler, _width, _height);
    }

    // AdHubView.showAd calls startAd, then stopAd just before adding the view: the view is paused,
    // then resumed, which shows the carousel's first image at once and starts its rotation.
    public void startAd() {
        if (currentView != null) {
            currentView.onPause();
        }
    }

    public void stopAd() {
        if (currentView != null) {
            currentView.onResume();
        }
    }

}
