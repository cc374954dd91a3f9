/*
 * Adapts the Amazon GameCircle service to the generic social-manager API. Each public request
 * first checks network connectivity and, for most, the login state held by the shared NwLoginLib
 * instance. It then returns a boolean telling the caller whether the request was accepted. Login
 * and logout are handed to NwLoginLib, which reports back through nwLogInFinishedCallback. That
 * result and any image-download progress are forwarded to the NwSocialLibDelegate, tagged with
 * this manager's type.
 */
package com.vellafen.nwsociallib.AmazonGameCircle;

import android.app.Activity;
import android.content.Intent;

import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.NwGenericSocialManager;
import com.vellafen.nwsociallib.NwSocialLibConstants;
import com.vellafen.nwsociallib.NwSocialLibDelegate;
import com.vellafen.nwsociallib.Utils.ImageDownloaderCompletionCallbacks;
import com.vellafen.nwsociallib.Utils.ImageDownloaderProgress;
import com.vellafen.nwsociallib.Utils.NwLog;
import com.vellafen.nwsociallib.Utils.NwSocialLibUtils;

public class NwAmazonGameCircleSocialManager extends NwGenericSocialManager implements NwLoginLibDelegate, ImageDownloaderCompletionCallbacks {
    
    /**
     * Stays null if the constructor receives null; it is passed to every connectivity check, and
     * sendRequestToFriends rejects the null case explicitly.
     */
    private Activity                                mAppActivity    = null;
    
    private final static String TAG = "NWSL_TYPE_AGC";
    
    public NwAmazonGameCircleSocialManager(NwSocialLibDelegate delegate, Activity appContext) {
        super(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_AMAZON_GAME_CIRCLE, delegate);
        // A null activity is only logged, so the object is still built and later calls see a null
        // mAppActivity.
        if (appContext == null) {
            NwLog.e(managerType.toString(), "You must provide a valid context");
        } else {
            mAppActivity = appContext;
        }
        
    }
    
    @Override
    public boolean deleteNotifications(String notificationId) {
        return false;
    }
    
    @Override
    public boolean fetchCurrentPlayerDetails() {
        boolean toRet = false;
        
        // The order matters: connectivity is tested first, and isManagerLoggedIn below repeats
        // that test before asking NwLoginLib.
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            NwLog.d(TAG, "fetchCurrentPlayerDetails()");
            if (!isManagerLoggedIn()) {
                NwLog.e(TAG, "User is not logged in. The call will be ignored");
            } else {
                
                // True is reported only when both checks passed; no player data is loaded or sent
                // to the delegate on this path.
                toRet = true;
            }
        }
        
        return toRet;
    }
    
    @Override
    public boolean fetchCurrentPlayerFriendsList() {
        boolean toRet = false;
        
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
        } else {
            if (!isManagerLoggedIn()) {
                NwLog.e(TAG, "User is not logged in. The call will be ignored");
            } else {
              
            	toRet = true;
            }
        }
        return toRet;
    }
    
    @Override
    public boolean isManagerLoggedIn() {
        // Offline counts as logged out whatever the stored session, so every caller that gates on
        // login also fails when there is no connection.
        boolean toRet = false;
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(TAG, "No internet connection. The call will be ignored");
            toRet = false;
        } else {
            toRet = NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE);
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
                // A null or zero-length array is rejected after the login check, so an empty list
                // returns false even for a logged-in user.
                if (users == null || users.length == 0) {
                    NwLog.e(TAG, "loadAvatarsForPlayers: users list sent as param must have elements");
                } else {
                    
                    toRet = true;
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
            // Passing this registers the manager as the NwLoginLib delegate, which is how
            // nwLogInFinishedCallback receives the outcome; the boolean from NwLoginLib is
            // returned unchanged.
            toRet = NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE, this, email);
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
            toRet = NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE);
        }
        return toRet;
    }
    
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type managerType, boolean result, NW_LOGIN_STATUS newStatus) {
        NwLog.d(TAG, "Amazon Game Circle nwLogInFinishedCallback with result " + result);
        // The parameter managerType shadows the inherited field, so this.managerType is needed to
        // report the social manager type rather than the login-library type.
        nwSocialLibDelegate.nwSocialLogInFinishedCallback(this.managerType, result, newStatus);
    }
    
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
      
    }
    
    @Override
    public boolean sendRequestToFriends(NwRequestToFriendsParams params) {
        // toRet is never set to true, so this method returns false on every path. The checks run
        // in order: connectivity, activity, login, params, deepLinkId.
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
                        // A null typeOfRequest is only logged and does not stop the flow, unlike a
                        // null params or deepLinkId.
                        if (params.getTypeOfRequest() == null) {
                            NwLog.e(TAG, "inviteToDownload: params.typeOfRequest must not be nil");
                        }
                        NwLog.d(TAG, "sendRequestToFriends");
                    }
                }
            }
        }
        return toRet;
    }
    
    @Override
    public void onCompleteDownloadcallback() {
        NwLog.d(TAG, "loadAvatarsForPlayers: download completed");
        // NO_MORE_AVATARS_TO_DOWNLOAD is sent in the index slot with no image to mark the end of
        // the batch.
        nwSocialLibDelegate.loadAvatarFinishedCallback(this.managerType, NwSocialLibConstants.NO_MORE_AVATARS_TO_DOWNLOAD, null);
    }

    @Override
    public boolean onFriendImageDownloadedFinishedCallback(ImageDownloaderProgress progress) {
        boolean bToRet = true;
        int index = progress.getIndex();
        
        // A non-negative index is a position in the batch and is forwarded with its bytes, e.g.
        // index 2 gives loadAvatarFinishedCallback(type, 2, bytes). A negative index becomes
        // ERROR_DOWNLOADING_AVATAR with null.
        if (index >= 0) {
            bToRet = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, index, progress.getImageContent());
        } else {
            NwLog.e(TAG, "loadAvatarsForPlayers: error downloading avatar");
            bToRet = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType, NwSocialLibConstants.ERROR_DOWNLOADING_AVATAR, null);
        }
        
        // The delegate's answer is passed back to the downloader as is.
        return bToRet;
        
    }
    
    @Override
    public boolean onMyimageDownloadedFinishedCallback() {
        // Reports whatever the inherited me field currently holds; this class never assigns it.
        nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(this.managerType, me);
        return true;
    }
}
