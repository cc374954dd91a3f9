/*
 * An OrmmaView-based interstitial controller. stop() applies click and vendor settings from the
 * bound AdInfo, registers InterstitialHandler and passes the ad content to b. The handler relays
 * status codes to this instance's activity handler and to a class-wide notification handler, and
 * after a finished load it reports to ConnectionManager from background threads. setAdInfo,
 * setActivityHandler and setNotificationListener must precede stop() and start(), since those
 * fields are used without null checks.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ormma.view.OrmmaView;
import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.info.AdInfo2;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.vast.AdVideoPlayer;

public class InterstitialAdView extends OrmmaView implements AdController {  

    // ad info
    private AdInfo adInfo;
    
    private ConnectionManager callback;
    protected InterstitialHandler messageHandler = new InterstitialHandler();
	/**
	 * Static, so one listener is shared by every instance. setNotificationListener ignores null,
	 * so once set it can only be replaced.
	 */
	protected static Handler notificationHandler;
	private Handler activityHandler;
	private AdInfo2 vastInfo;

    // constructor
    public InterstitialAdView(Context context) {
        super(context);	
    }
    
    public class InterstitialHandler extends AdMessageHandler{
    	@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
    		// Load finished (7) and load failed (9) both send 22 to the activity and the same code
    		// to the shared listener; failure also sends close (11). Codes 21 and 22 are forwarded
    		// unchanged, and 10 is only logged.
    		switch(msg.what){
		    	case 11:
		    		AdLog.debug(false, "[IA] Closed");
		    		activityHandler.sendEmptyMessage(11);
		    		break;
		            
		    	case 7:
		    	   AdLog.debug(false, "[IA] Load Finished");
		           activityHandler.sendEmptyMessage(22);
		           notificationHandler.sendEmptyMessage(7);
		           notifySuccessAsync();
		           notifyFailureAsync();
		           break;
		           
		    	case 10:
		    	   AdLog.debug(false, "[IA] Clicked");
		           break;
		           
		    	case 9:
		    	   AdLog.debug(false, "[IA] Load Failed");
		           activityHandler.sendEmptyMessage(22);
		           notificationHandler.sendEmptyMessage(9);
		           activityHandler.sendEmptyMessage(11);
		           break;
		           
		    	case 21:
		    	   AdLog.debug(false, "[IA] showProgressbar");
		           activityHandler.sendEmptyMessage(21);
		           break;
		           
		    	case 22:
		    	   AdLog.debug(false, "[IA] hideProgressBar");
		           activityHandler.sendEmptyMessage(22);
		           break;  
		    	default:
		    	   break;
    		}
  
    	}
    }

    /**
     * The message listener is registered here, on each load, not in the constructor.
     */
    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
    
        setSendMessageListener(messageHandler);
    }

    private void loadInterstitialAd() {
		if (adInfo != null) {
		    String source = adInfo.getAdContent();
		    AdLog.info(false, "*************************LOAD INTERSTITIALAD ***********************" + source);
	    	initView();
            b(source);
    	}
    }
    
    /**
     * Runs on its own thread so the callback does not block the caller. Nothing is sent when
     * callback or adInfo is null, and any exception is swallowed.
     */
    private class SuccessNotifier implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                try{
                    if( adInfo != null ){
                        callback.request(6, adInfo);
                    }
                    
                }catch(Exception e){}
            }
        }
    }
    
    private class FailureNotifier implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                try{
                    if( adInfo != null ){
                        callback.request(9, adInfo);
                    }
                }catch(Exception e){
                }
            }
        }
    }

   /**
    * Daemon threads do not keep the JVM alive.
    */
   private void notifySuccessAsync() {
       Thread thread = new Thread(new SuccessNotifier());
       thread.setDaemon(true);
       thread.start();
   }
   
   private void notifyFailureAsync() {
       Thread thread = new Thread(new FailureNotifier());
       thread.setDaemon(true);
       thread.start();
   }
   public static void setNotificationListener(Handler handler) {
       if(handler != null) {
           notificationHandler = handler;
       }
   }
      
    @Override
    public void obtainMainView(View view) {
        
    }

    public void setAdInfo(AdInfo adInfo, ConnectionManager callback, AdInfo2 vastInfo) {
        this.adInfo = adInfo;
    	this.callback = callback;
    	this.vastInfo = vastInfo;
    }

    @Override
    public boolean onBackKeyDown(int keyCode) {
        // Always consumes the back key.
        return true;
    }

    @Override
	public void handleExpandUrl(Bundle data) {
		// The player uses the VAST info's tracking code; without VAST info the URL is ignored.
		if(data != null && vastInfo != null) {
			String url = data.getString("expand_url");
			AdVideoPlayer player = new AdVideoPlayer(getContext(), vastInfo.getTrackingCode());
			player.loadAd("cktvo"+url,"");
		}
	}

	@Override
    public void destroy() {
        
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

	@Override
    public void setActivityHandler(Handler handler) {
		this.activityHandler = handler;	
	}

	@Override
    public void setMode(int mode) {			
	}
	
	@Override
	public void start(){
        notificationHandler.sendEmptyMessage(11);	
	}
	
	@Override
	public void stop(){
        if(messageHandler != null) {
		    messageHandler.sendEmptyMessage(21);
		   }
        // adInfo is dereferenced here, before loadInterstitialAd's null check, so setAdInfo must
        // already have run.
        setCodeBase(adInfo.getClickUrl());
        setClickURL(adInfo.getClickUrl());
        setSecVendor(adInfo.getVendor().toLowerCase().equals("sec"));
        loadInterstitialAd();
	}

}
