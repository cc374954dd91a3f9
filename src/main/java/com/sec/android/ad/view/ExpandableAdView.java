/*
 * An OrmmaView-based ad controller. Its inner handler relays the web view's status messages to the
 * activity's handler, and stop() applies click settings from the bound AdInfo before passing a
 * tracking URL to b. setAdInfo must run before stop(), and setActivityHandler before any relayed
 * message arrives, because both fields are used without null checks.
 */
package com.sec.android.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ormma.controller.util.OrmmaPlayer;
import com.ormma.view.OrmmaView;
import com.sec.android.ad.ConnectionManager;
import com.sec.android.ad.info.AdInfo;
import com.sec.android.ad.util.AdLog;
import com.sec.android.ad.vast.AdVideoPlayer;

public class ExpandableAdView extends OrmmaView implements AdController {   

	/**
	 * Message 9 becomes 22 followed by 11 to the activity, and 7 becomes 22. Codes 11, 21 and 22
	 * are forwarded unchanged; all other codes are dropped.
	 */
	private class ExpandableHandler extends AdMessageHandler{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			AdLog.debug(false,"msg" + msg.getWhen());
			switch(msg.what){
				case 7:
					activityHandler.sendEmptyMessage(22);
					break;
				case 9:
					activityHandler.sendEmptyMessage(22);
					activityHandler.sendEmptyMessage(11);
					break;
				case 11:
					AdLog.debug(false, "[MA] Closed");
					activityHandler.sendEmptyMessage(11);
					break;

				case 21:
					activityHandler.sendEmptyMessage(21);
					break;
					
				case 22:
					activityHandler.sendEmptyMessage(22);
					break;
				default:
					break;
			}
		}  
	}
	
    // ad info
    AdInfo adInfo;
    
    ConnectionManager callback;

    private ExpandableHandler messageHandler = new ExpandableHandler();
    
	private Handler activityHandler;

	private OrmmaPlayer player;

    //constructor
    public ExpandableAdView(Context context) {
        super(context);
        // Registered in the constructor, so relaying works from the start.
        setSendMessageListener(messageHandler);
    }

    @Override
    public void obtainMainView(View view) {
    }

    public void setAdInfo(AdInfo adInfo, ConnectionManager callback) {
        this.adInfo = adInfo;
        this.callback = callback;
    }

    /**
     * When no player is set, it goes back in history if it can and returns true, consuming the
     * key. When a player is set, it releases it and returns false.
     */
    @Override
    public boolean onBackKeyDown(int keyCode) {
    	AdLog.debug(false, "BACK Key pressed");
    	if(player != null){
    		player.h();
    		player = null;
    		
    	}else{
    		if( canGoBack() ) goBack();
    		return true;
    	}
        return false;
    }

    @Override
    public void handleExpandUrl(Bundle data) {
    	if(data != null){
    		String url = data.getString("expand_url");
    		AdVideoPlayer videoPlayer = new AdVideoPlayer(getContext(), "cktvo");
    		videoPlayer.loadAd("cktvo" + url , "");
    	}
    }


    @Override
    public void onPause() {
        AdLog.debug(false, "AdExpandableOnPause()");
    }

    @Override
    public void onResume() {
        AdLog.debug(false, "AdExpandableOnResume();");
    }

    @Override
    public void setMode(int mode) {
        
    }
    
	@Override
	public void start() {
		AdLog.debug(false,"jb","expandclse");
		
	}
	
	/** Start to load Expended view */
	@Override
	public void stop() {
		// Prefix, then ad id, then click URL, the same order the HTML view uses for its click
		// tracking URL.
		String targetURL = adInfo.getClickTrackingPrefix() + adInfo.getAdId() + adInfo.getClickUrl();
        // The vendor is compared after lowercasing, so any case of "sec" matches.
        setSecVendor(adInfo.getVendor().toLowerCase().equals("sec"));
        setCodeBase(adInfo.getClickUrl());
        setClickURL( adInfo.getClickUrl() );
        // The 21 is queued before b runs, and the handler forwards it to the activity.
        if (messageHandler != null) 
        	messageHandler.sendEmptyMessage(21);
        b(targetURL);
	}
    
    @Override
    public void destroy() {
        
    }
	@Override
	public void setActivityHandler(Handler handler) {
		AdLog.debug(false,"jb!!","[AdExpandable] set ActivityHandler"+ activityHandler);

		this.activityHandler = handler;
	}
	
}
