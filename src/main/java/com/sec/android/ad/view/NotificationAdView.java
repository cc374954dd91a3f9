/*
 * Shows an ad image inside a generated HTML page in a WebView and turns the page's image events
 * into messages through a JavaScript bridge. loadHtml builds the page for the current width and
 * height. The image's load, error and click handlers and the close button call the bridge
 * registered as window.Notification, and its methods send the loaded, failed, clicked and closed
 * messages. bindInfo loads the AdInfo content as the image URL at the current size. loadImage
 * replaces the size first, and setImageSize resizes an already loaded page through script.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.util.AdUtils;

public class NotificationAdView extends BaseAdView{
  
    /**
     * The page reaches these through window.Notification: mrv and trv call onAdImageReceived, err
     * calls onAdImageFailed, and mck calls onAdImageClicked.
     */
    private class NotificationBridge {
        public NotificationBridge() {
        }

        public void onAdImageReceived() {
            sendLoadedMessage();
            AdLog.warn(false, "OnAdImageReceived in notification ad view javascript");
        }
        
        public void onAdImageFailed() {
            sendLoadFailedMessage();
            AdLog.warn(false, "OnAdImageFailed in notification ad view javascript");
        }
        
        public void onAdImageClicked() { 
            sendClickedMessage();
            AdLog.warn(false, "OnAdImageClicked in notification ad view javascript");
        }

        // Callback method called by notification ad view when clicking the close button.
        public void onCloseButtonClick() {
            sendClosedMessage();
            AdLog.warn(false, "onCloseButtonClick");
        }
    }
    
    // web view
    private WebView webView;

    // whether the close button is drawn over the image
    private boolean closeButtonShown = false;

    /**
     * Default only; each loadHtml recomputes it from height.
     */
    private int closeButtonSize = 30;

    // constructor
    public NotificationAdView(Context context, Handler handler, int width, int height) {
        super(context, handler, width, height);
        closeButtonShown = false;

        // With a null context no WebView is created, and every load method then does nothing.
        if (context != null) {
            initWebView(context);
        }
    }
    
    private void initWebView(Context context) {
        webView = new WebView(context);
        setHorizontalScrollBarEnabled(false); 
        setVerticalScrollBarEnabled(false);
        setDrawingCacheEnabled(false);
        webView.setHorizontalScrollBarEnabled(false); 
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(100);
        webView.addJavascriptInterface(new NotificationBridge(), "Notification");        
        
        setGravity(Gravity.CENTER);
        addView(webView, new RelativeLayout.LayoutParams(width, height));
    }

    private void loadHtml(String image) {
        if (webView != null && image != null) {
            AdUtils.updateDisplayMetrics(getContext());
            // scale the 30 px close button to the banner height
            closeButtonSize = (30 * height / 48);
            
            // For closeButtonSize above, height 48 keeps it at 30, and height 100 gives 3000 / 48
            // = 62 after integer division. The script receives the value as sizeClose.
            StringBuffer html = new StringBuffer();
            html.append("<html><head><meta http-equiv='Content-Type' content='text/html charset=utf-8'>");
            html.append("<script type='text/javascript'>var sizeClose = '"+closeButtonSize+"'; ");
            // mrv forces the loaded image to the view's width and height in px before it reports
            // success.
            html.append("function mrv(image){image.style['height'] =" + height + " + 'px';");
            html.append("image.style['width'] =" + width + " + 'px'; window.Notification.onAdImageReceived();}");
            html.append("function clickclosebutton(){window.Notification.onCloseButtonClick();}");
            html.append("function setImageSize(w,h){var img = document.getElementById('ad_img'); img.style['width']= w + 'px'; img.style['height']= h + 'px'; var close = document.getElementById('closeBtn'); ");
            html.append("if(close != null){close.style.marginLeft=w-sizeClose; close.style.width=sizeClose; close.style.height=sizeClose;}}");
            html.append("function trv(){window.Notification.onAdImageReceived();}");
            html.append("function err(){window.Notification.onAdImageFailed();var div_adimg = document.getElementById('adimg_div'); div_adimg=null;}");
            html.append("function mck(){window.Notification.onAdImageClicked();}");
            html.append("</script></head>");
            
            html.append("<body style='margin:0; padding:0;'><div id='adimg_div' style='position: absolute; margin:0; padding:0px;'>");
            // The URL is HTML-escaped so quotes or ampersands in it stay inside the src attribute.
            html.append("<img id='ad_img' style='margin:0; padding:0;' src='" + TextUtils.htmlEncode(image) + "' ");
            html.append("onclick='mck();' ");
            html.append("onload='mrv(this);'");
            html.append(" onerror='err();'");
            html.append("/></div>");
            
            // The close button sits at a left margin of width minus its size, for example 320 - 30
            // = 290 in a 320-wide view. Clicking it sends the closed message.
            if (closeButtonShown) {
                html.append("<image id='closeBtn' src='file:///android_asset/image/vast/btn_close_banner.png' style='position:absolute;margin:0 0 0 ")
                    .append(width - closeButtonSize)
                    .append(";width:")
                    .append(closeButtonSize)
                    .append("; height:")
                    .append(closeButtonSize)
                    .append(";' onclick='clickclosebutton();' align='right' />");
            }
            html.append("</body></html>");
             webView.loadDataWithBaseURL("file:///android_asset/", html.toString(),
             "text/html", "UTF-8", "");
        }
    }
    
    /**
     * Calls the page's setImageSize, so it only takes effect once loadHtml's page is loaded. The
     * numbers go in as quoted strings, and the script makes them px sizes. With sizeClose 30,
     * setImageSize(300, 50) moves the close button's margin to 270. The view's own width and
     * height fields are not changed.
     */
    public void setImageSize(int width, int height) {
        if (webView != null) {
            StringBuffer jsInvoke = new StringBuffer("javascript:");
            jsInvoke.append("setImageSize('").append(width).append("','").append(height).append("')");
            AdLog.warn(false, "SCR: " + jsInvoke.toString());
            webView.loadUrl(jsInvoke.toString());
        }
    }
    
    @Override
    public void bindInfo(AdInfo adInfo) {
        if(webView != null && adInfo != null) {
            loadHtml(adInfo.getAdContent());
            webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }
    
    /**
     * Stores the new size first so the page's script and close button are built for it, then
     * resizes the WebView to match.
     */
    public void loadImage(String url, int width, int height) {
        if (webView != null && url != null) {
            this.width = width;
            this.height = height;
            loadHtml(url);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));
        }
    }
    
}
