/*
 * Shows HTML ad markup in a WebView sized to the view. In rich media ads (types 91 and 92) a click
 * becomes an external browser launch plus a delayed click-tracking call. bindInfo records the
 * tracking URL and type, sets a zoom that fits the ad width, and loads the markup wrapped in a
 * page that defines clkimp. loading is true from that load until the page finishes or fails, so
 * the page's own resource requests are not taken as clicks. clicked, set by a touch on type 92,
 * marks the next outside resource load as a click.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.AdLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HtmlAdView extends BaseAdView {

    // web view
    private WebView webView;

    /**
     * Empty until bindInfo. The delayed clkimp calls read it when they fire, so they use the value
     * from the latest bind.
     */
    private String clickTrackingUrl = "";
    
    // the flag for impression  istracking
    private boolean clicked = false;
    
    private int adType;

    private boolean loading = false;
    
    // constructor
    public HtmlAdView(Context context, Handler handler, int width, int height) {
        super(context, handler, width, height);
        // With a null context no WebView exists, and bindInfo then does nothing.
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

        // Consuming ACTION_MOVE keeps the page from scrolling or being dragged. Other actions
        // return false, so the WebView still handles taps.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if(adType == 92) {
                            AdLog.debug(false, "[AdHTML] onTouch");
                            clicked = true;
                        }
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                AdLog.debug(false, "onLoadResource Loading : " + url);
                boolean isSuper = true;

                // Only non-file resources requested after the initial page has finished or failed
                // are considered.
                if ( !url.startsWith("file") && !loading ) {
                    AdLog.warn(false, "mIsClick = " + clicked);

                    // rich media ad types
                    if ((adType == 92 || adType == 91)
                        && clicked == true) {
                        clicked = false;
                        AdLog.warn(false, "onLoadResource URL(start): " + url);

                        // The tracking script runs 1500 ms after the click through the clkimp
                        // function from loadHtmlContent, which requests the URL as an image. The
                        // Handler is bound to the thread running this WebView callback.
                        Handler delay = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                StringBuffer jsInvoke = new StringBuffer("javascript:");
                                jsInvoke.append("clkimp('").append(clickTrackingUrl).append("')");                             
                                webView.loadUrl(jsInvoke.toString());
                                AdLog.debug(false, "CLKIMP(1): " + clickTrackingUrl);
                                AdLog.debug(false, "clkimp script: " + jsInvoke.toString());
                            }
                        };
                        delay.sendEmptyMessageDelayed(0, 1500);

                        // The clicked URL opens in whatever activity handles ACTION_VIEW. The
                        // WebView then stops loading and skips the default handling.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                        
                        view.stopLoading();
                        isSuper = false;
                    }
                }

                if (isSuper == true) {
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                AdLog.info(false, "[AdHTML] onPageFinished: " + url);
                // Only the rich media types report a successful load, and they do so only when a
                // page finishes.
                if(92 == adType || 91 == adType) {
                    sendLoadedMessage();
                }
                
                super.onPageFinished(view, url);
                loading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AdLog.info(false, "[AdHTML] onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AdLog.warn(false, "onReceivedError: " + description);
                loading = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.info(false, "[AdHTML] shouldOverrideUrlLoading: " + url);
                boolean isSuper = true;
                // For types 91 and 92 this returns true, so the WebView does not navigate.
                // Non-file URLs open externally with the same delayed tracking call, and file URLs
                // are just blocked. Other types get the default handling.
                if(adType == 92 || adType == 91) {
                    AdLog.warn(false, "shouldOverrideUrlLoading: Click");
                    // Clearing clicked means a later onLoadResource will not take the next
                    // resource as this click.
                    clicked = false;

                    if ( !url.startsWith("file") ) {
                        Handler delay = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                StringBuffer jsInvoke = new StringBuffer("javascript:");
                                jsInvoke.append("clkimp('").append(clickTrackingUrl).append("')");
                                webView.loadUrl(jsInvoke.toString());
                                AdLog.debug(false, "CLKIMP(2): " + clickTrackingUrl);
                                AdLog.debug(false, "clkimp script: " + jsInvoke.toString());
                            }
                        };
                        delay.sendEmptyMessageDelayed(0, 1500);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    }
                    isSuper = false;
                }

                if (isSuper) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                
                return true;
            }
        });

        setGravity(Gravity.CENTER);
        addView(webView, new RelativeLayout.LayoutParams(width, height));
        
        setBackgroundColor(Color.WHITE);
    }

    // scale in percent that fits the ad width into the view, rounded up
    private int computeInitialScale(AdInfo adInfo) {
        // Example: width 480 and ad width 320 give scale 1.5, and 1500 equals 150 * 10, so the
        // result is 150. Width 500 gives 1.5625, and 1562 differs from 1560, so the result is 1562
        // / 10 + 1 = 157. Expects a positive ad width.
        float scale = (float) (this.width) / (float) adInfo.getAdWidth();
        int initialScale = (int) (scale * 1000);
        if (initialScale == (int) (scale * 100) * 10) {
            initialScale = (int) (scale * 100);
        } else {
            initialScale = initialScale / 10 + 1;
        }
        return initialScale;
    }
    
    private void loadHtmlContent(AdInfo adInfo){
        String adTag = adInfo.getAdContent();
        StringBuffer sourceBuffer = new StringBuffer();
        sourceBuffer.append("<html><head>")
            .append("<script type='text/javascript'>function clkimp(url){var imgObj = new Image(); imgObj.src=url;}")
            .append("</script>")
            .append("<head><body style='margin: 0; padding: 0;'>")
            .append(adTag)
            .append("</body></html>");  
        
        // The page is also written to this private file, replacing any earlier copy. Write errors
        // are ignored, and the load below does not read the file.
        String fileName = "htmlad.html";
        AdLog.debug(false, "html script: " + sourceBuffer.toString());
        File file;
        try{
        file = getContext().getFileStreamPath(fileName);
        if(file != null && file.exists()){
            getContext().deleteFile(fileName);
        }
        FileOutputStream fos = null;
        try {
             fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
             fos.write(sourceBuffer.toString().getBytes("UTF-8")); 
        } catch (FileNotFoundException e) {
         } catch (UnsupportedEncodingException e) {
         }catch (IOException e) {
          } finally {
             if(fos != null){
             try {
                 fos.close();
              } catch (IOException e) {
              }
           }
        }
        // Set before the load so onLoadResource ignores the page's own requests until it finishes.
        loading = true;
        // The server's markup is loaded as data with no base URL, not from the file, so its
        // script gets no file:// origin and cannot read local files.
        webView.loadDataWithBaseURL(null, sourceBuffer.toString(), "text/html", "UTF-8", null);
        }catch(NullPointerException e){
            // A NullPointerException from the file handling skips the page load.
            AdLog.debug(false,"While creating a file object, the NullPointerException occured.");
        }
    }

    @Override
    public void bindInfo(AdInfo adInfo) {
        if(webView != null && adInfo != null) {
            final String adId = adInfo.getAdId();
            // Built once per bind and read later by the delayed clkimp calls.
            clickTrackingUrl = new StringBuffer(adInfo.getClickTrackingPrefix()).append(adId).append(adInfo.getClickUrl()).toString();
            // Set before the load so the WebView callbacks for this page see the new type.
            adType = adInfo.getAdType();
            // Applied before loadHtmlContent starts the load.
            webView.setInitialScale( computeInitialScale(adInfo) );
            loadHtmlContent(adInfo);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

}
