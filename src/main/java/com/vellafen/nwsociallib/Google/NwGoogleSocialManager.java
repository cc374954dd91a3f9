/*
 * Adapts Google Play Games to the generic social-manager API. The constructor asks NwLoginLib to
 * build the shared Google client, login and logout go through NwLoginLib, and player queries read
 * Games.Players on that client. Results reach the NwSocialLibDelegate, tagged with this manager's
 * type: nwLogInFinishedCallback for login, onResult for a loaded player list, onActivityResult for
 * sign-in and invite screens, and the downloader callbacks for avatars. Friends list, new
 * requests, avatar loading and friend requests run the usual connectivity and login checks, then
 * log and return false. The current player is held in the inherited me field.
 */
package com.vellafen.nwsociallib.Google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwGenericSocialManager;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.vellafen.nwsociallib.NwSocialLibDelegate;
import com.vellafen.nwsociallib.Utils.ImageDownloader;
import com.vellafen.nwsociallib.Utils.ImageDownloaderCompletionCallbacks;
import com.vellafen.nwsociallib.Utils.ImageDownloaderProgress;
import com.vellafen.nwsociallib.Utils.NwLog;
import com.vellafen.nwsociallib.Utils.NwSocialLibUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class NwGoogleSocialManager extends NwGenericSocialManager implements ResultCallback<Players.LoadPlayersResult>, NwLoginLibDelegate, ImageDownloaderCompletionCallbacks {
    //constants
    private final static int            RC_SIGN_IN_GOOGLE_PLUS          = 9000;
    /**
     * Request codes that onActivityResult matches against to route results; 9000 goes to
     * NwLoginLib and 9301 reports an invite outcome.
     */
    private final static int            RC_START_SHARE_UNDEFINED        = 9300;
    private final static int            RC_START_SHARE_INVITE          = 9301;

    /**
     * Null when the constructor receives null; in that case the Google client is never created
     * either.
     */
    private Activity                    mAppActivity                    = null;
    private static NwSocialUserData[]   m_aCachedUsers                  = null;
    
    private final static String         TAG                             = "NWSL_TYPE_GOOGLE";
    
    public NwGoogleSocialManager(NwSocialLibDelegate delegate, Activity appContext, boolean bSupportSignin) {
        super(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_GOOGLE, delegate);
        if (appContext == null) {
            NwLog.e(managerType.toString(), "You must provide a valid context");
        } else {
            mAppActivity = appContext;
            // The client is created only with a non-null activity; the sign-in flag is passed
            // through unchanged to NwLoginLib.
            NwLoginLib.sharedInstance().onCreateGoogleClient(mAppActivity, bSupportSignin);
        }
    }
        
    //download avatars
    private void startDownloadingAvatarsForUsers(NwSocialUserData[] users) {
        // This manager is handed to the downloader as its ImageDownloaderCompletionCallbacks
        // receiver, tying it to onFriendImageDownloadedFinishedCallback and
        // onCompleteDownloadcallback below.
        ImageDownloader downloader = new ImageDownloader(this);
        downloader.downloadAvatars(users);
    }
    
    @Override
    public boolean deleteNotifications(String notificationId) {
        return false;
    }
        
	/**
	 * Every path ends in exactly one fetchCurrentPlayerDetailsFinishedCallback with me. It fires
	 * synchronously when the URL is null or empty or there is no activity, or when setup throws.
	 * Otherwise it fires later from the image listener.
	 */
	void downloadMyAvatarFromUri(NwSocialUserData data){
        try{
			if(data.getAvatarUrl() != null && data.getAvatarUrl().equals("") == false && mAppActivity != null){
	        	final Uri  uriParam = Uri.parse(data.getAvatarUrl());
	            // ImageManager.loadImage must be called on the main thread, so the request is
	            // posted to the activity's UI thread.
	            mAppActivity.runOnUiThread(new Runnable() {
	            	
	            	@Override
	    			public void run() {
	            		ImageManager im = ImageManager.create(mAppActivity.getApplicationContext());
	    			    im.loadImage(new ImageManager.OnImageLoadedListener() {
	    				
	    					@Override
	    					public void onImageLoaded(Uri uri, Drawable drawable,
	    							boolean isRequestedDrawable) {
	    						
	    						// The loaded uri is compared with me's avatar URL, not with
	    						// data's, so an image is stored only when it belongs to the
	    						// current player record.
	    						if(drawable != null && Uri.parse(me.getAvatarUrl()).compareTo(uri) == 0){
		    						try{
		        						Bitmap b = ((BitmapDrawable)drawable).getBitmap();
		        						// The image is scaled to 128 by 128 without filtering and
		        						// encoded as PNG; the quality value 100 has no effect on
		        						// lossless PNG.
		        						Bitmap decodedImage = Bitmap.createScaledBitmap(b, 128, 128, false);
		        						ByteArrayOutputStream blob = new ByteArrayOutputStream();
		        						boolean bCompress = decodedImage.compress(Bitmap.CompressFormat.PNG, 100, blob);    				
		        						byte[] bytes = blob.toByteArray();
		        						
		        						// The bytes are stored only when compression reports
		        						// success; a failed cast, scale or compress is caught and
		        						// leaves me's image unset.
		        						if (bCompress) {
		        							me.setImageContent(bytes);
		        						}        					
		        					} catch (Exception e) {
		        						e.printStackTrace();
		        					}
	    						}
		        				else{
		        					NwLog.e(TAG, "check uri " + uri.toString());
		        				}
	    						//anyways there will be callback
	    						nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(NwGoogleSocialManager.this.managerType, me);
	    					}
	    				}, uriParam);
	            	}
	            });
			}
			else{
				// No URL to load means the delegate is told at once, with me lacking image
				// content.
				nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(NwGoogleSocialManager.this.managerType, me);
			}        	
        	
        } catch (Exception e) {
			e.printStackTrace();
			// Any exception during setup still reports me, so the delegate is never left waiting.
			nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(NwGoogleSocialManager.this.managerType, me);
		}
	}
    
    @Override
    public boolean fetchCurrentPlayerDetails() {
        boolean toRet = false;
        
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            NwLog.d(TAG, "fetchCurrentPlayerDetails()");
            if (!isManagerLoggedIn()) {
                NwLog.e(TAG, "User is not logged in. The call will be ignored");
            } else {
                // This is read synchronously from the client; a null player only logs and returns
                // false, and the delegate is not called.
                Player currentPlayer = Games.Players.getCurrentPlayer(NwLoginLib.getGoogleApiClient());
                if (currentPlayer == null) {
                    NwLog.e(TAG, "fetchCurrentPlayerDetails null currentPlayer");
                } else {
                    NwLog.d(TAG, "currentPlayer ID " + currentPlayer.getPlayerId() + " name " + currentPlayer.getDisplayName() + " icon url " + currentPlayer.getIconImageUri());
                    // A player without an icon gets a null avatar URL rather than an empty string.
                    me = new NwSocialUserData(currentPlayer.getPlayerId(), currentPlayer.getDisplayName(), currentPlayer.getIconImageUri() == null ? null : currentPlayer.getIconImageUri().toString());

    				// The delegate is called before returning true, so a caller sees the callback
    				// before the method's result.
    				nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(this.managerType, me);

                    toRet = true;
                }
            }
        }
        
        return toRet;
    }
    
    @Override
    public boolean fetchCurrentPlayerFriendsList() {
        //not supported by google anymore
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            if (!isManagerLoggedIn()) {
                NwLog.e(TAG, "User is not logged in. The call will be ignored");
            } else {
                NwLog.e(TAG, "Google Plus API deprecated; fetchCurrentPlayerFriendsList will return false");
            }
        }
        // False is returned on every path, including when connectivity and login both pass.
        return false;
    }
    
	/**
	 * Not an override; returns false on every path, after checking connectivity and the activity.
	 */
	public boolean getNewRequestsForManager(String[] requestTypes) {
		//not supported by google anymore
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } 
        else {
            if (mAppActivity == null) {
                NwLog.e(TAG, "hasReceivedDeepLink - receiver activity must NOT be null");
            } 
            else {
                NwLog.e(TAG, "Google Plus API deprecated; getNewRequestsForManager will return false");
            }
        }
        return false;
	}
    
    @Override
    public boolean isManagerLoggedIn() {
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            toRet = false;
        } else {
            // Offline always counts as logged out, and each login-gated method therefore repeats
            // the connectivity test through this call.
            toRet = NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
        }
        return toRet;
    }
    
    @Override
    public boolean loadAvatarsForPlayers(NwSocialUserData[] users) {
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            if (!isManagerLoggedIn()) {
                NwLog.e(TAG, "User is not logged in. The call will be ignored");
            } else {
                if (users == null || users.length == 0) {
                    NwLog.e(TAG, "loadAvatarsForPlayers: users list sent as param must have elements");
                } else {
                    // toRet is never set, so even a valid, non-empty array returns false here.
                    NwLog.e(TAG, "Google Plus API deprecated; loadAvatarsForPlayers will return false");
                }
            }
        }
        
        return toRet;
    }
    
    @Override
    public boolean login(String email) {
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            toRet = false;
        } else {
            // Registers this object so NwLoginLib can deliver the login result to
            // nwLogInFinishedCallback; its boolean is returned unchanged.
            toRet = NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE, this, email);
        }
        return toRet;
    }
    
    @Override
    public boolean logout() {
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            toRet = false;
        } else {
            //call service manager unregister
            toRet = NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE);
        }
        return toRet;
    }
    
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type managerType, boolean result, NW_LOGIN_STATUS newStatus) {
        Log.d(TAG, "google social nwLogInFinishedCallback with result " + result);
        // The parameter managerType shadows the field, so this.managerType reports the Google
        // social type to the delegate.
        nwSocialLibDelegate.nwSocialLogInFinishedCallback(this.managerType, result, newStatus);
    }
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only two request codes are handled; results with any other code are dropped silently.
        if (requestCode == RC_SIGN_IN_GOOGLE_PLUS) {
            NwLoginLib.sharedInstance().onActivityResult(requestCode, responseCode, data);
        } else if (requestCode == RC_START_SHARE_INVITE) {
            NwLog.d(TAG, "Share finised with result %d", responseCode);
            // Only RESULT_OK counts as sent; cancel or any other code reports false with the same
            // "invite" label.
            if (responseCode == Activity.RESULT_OK)
                nwSocialLibDelegate.requestSentCallback(managerType, "invite", true);
            else
                nwSocialLibDelegate.requestSentCallback(managerType, "invite", false);
        }
    }
    
    @Override
    public void onResult(Players.LoadPlayersResult result) {
        // A null result and any non-OK status are reported the same way, as a null list.
        if (result == null || result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK) {
            nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(this.managerType, null);
        } else {
            PlayerBuffer playerBuffer = result.getPlayers();
            int numberOfPlayers = playerBuffer.getCount();
            ArrayList<NwSocialUserData> listOfPlayers = new ArrayList<NwSocialUserData>();
            // Each Player is copied into NwSocialUserData before release, because buffer entries
            // are not usable once the buffer is released.
            for (int i = 0; i < numberOfPlayers; i++) {
                Player player = playerBuffer.get(i);
                NwSocialUserData newUser = new NwSocialUserData(player.getPlayerId(), player.getDisplayName(), player.getIconImageUri() == null ? null : player.getIconImageUri().toString());
                listOfPlayers.add(newUser);
            }
            playerBuffer.release();

            nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(this.managerType, listOfPlayers);
        }
    }
    
    @Override
    public boolean sendRequestToFriends(NwRequestToFriendsParams params) {
        // toRet never changes, so the result is false on every path. A null typeOfRequest is only
        // logged and does not stop the flow.
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            if (mAppActivity == null) {
                NwLog.e(TAG, "sendRequestToFriends: Need access to the current activity");
            } else {
                if (!isManagerLoggedIn()) {
                    NwLog.e(TAG, "User is not logged in. The call will be ignored");
                } else {
                    if (params == null) {
                        NwLog.e(TAG, "inviteToDownload: params must not be nil");
                    } else if (params.getDeepLinkId() == null) {
                        NwLog.e(TAG, "inviteToDownload: params.deepLinkId must not be nil");
                    } else {
                        if (params.getTypeOfRequest() == null) {
                            NwLog.e(TAG, "inviteToDownload: params.typeOfRequest must not be nil");
                        }
                        NwLog.e(TAG, "Google Plus API deprecated; sendRequestToFriends will return false");
                    }
                }
            }
        }
        return toRet;
    }
    
    @Override
    public void onCompleteDownloadcallback() {
        NwLog.d(TAG, "loadAvatarsForPlayers: download completed");
        // The end-of-batch marker goes in the index slot with no image, so the delegate can tell
        // completion from an avatar.
        nwSocialLibDelegate.loadAvatarFinishedCallback(this.managerType, NwSocialLibConstants.NO_MORE_AVATARS_TO_DOWNLOAD, null);
    }

    @Override
    public boolean onFriendImageDownloadedFinishedCallback(ImageDownloaderProgress progress) {
        boolean bToRet = true;
        int index = progress.getIndex();
        
        // A non-negative index is forwarded with its bytes, e.g. index 0 gives
        // loadAvatarFinishedCallback(type, 0, bytes). Any negative index is sent as
        // ERROR_DOWNLOADING_AVATAR with null.
        if (index >= 0) {
            bToRet = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, index, progress.getImageContent());
        } else {
            NwLog.e(TAG, "loadAvatarsForPlayers: error downloading avatar");
            bToRet = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, NwSocialLibConstants.ERROR_DOWNLOADING_AVATAR, null);
        }
        
        // The delegate's answer goes back to the downloader unchanged.
        return bToRet;
    }
    
    @Override
    public boolean onMyimageDownloadedFinishedCallback() {
        // Reports the current me field as is and always returns true.
        nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(this.managerType, me);
        return true;
    }
}
