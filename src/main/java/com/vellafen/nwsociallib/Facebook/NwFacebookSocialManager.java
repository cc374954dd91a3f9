package com.vellafen.nwsociallib.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.vellafen.nwloginlib.FacebookPermissionsDelegate;
import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwNotificationData;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is the Facebook implementation of the social manager. Login and permissions go
 * through NwLoginLib, and Graph calls use the current AccessToken. Every result reaches the caller
 * asynchronously through nwSocialLibDelegate.
 */
public class NwFacebookSocialManager extends NwGenericSocialManager implements FacebookPermissionsDelegate, NwLoginLibDelegate, ImageDownloaderCompletionCallbacks {
    public static final String TAG = "FACEBOOK_MANAGER";
    /**
     * Reference to the current activity
     */
    private Activity mAppActivity;
    /**
     * Cached list of users that is actually the input parameter for {@link #loadAvatarsForPlayers(NwSocialUserData[])} method
     */
    private NwSocialUserData[] cachedUserList;
    /**
     * Reference to the current logged user
     */
    protected NwSocialUserData me = null;
    /**
     * Flag that indicates if the token for business should be requested with the user details
     */
    private boolean m_bAppIsInBusiness = false;
    /**
     * The request dialog for friends
     */
    private GameRequestDialog requestDialog = null;
    /**
     * Flag that indicates if the GetNotifications was triggered manually or automatically by a deep link
     */
    private static boolean askedByUser = true;

    /**
     * This is a single static manager shared by every instance. onActivityResult must forward
     * results to it, or GameRequestDialog results never reach facebookCallback.
     */
    private static CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Request code used when asking for the Facebook permission to fetch the user's friends list
     */
    public static final int FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE = 1000;

    /**
     * Constructor method for {@link NwFacebookSocialManager}
     * @param listener The delegate class that will receive the callbacks
     * @param activity The current activity
     * @param bIsInBusiness Flag that indicates if the token for business should be requested
     */
    public NwFacebookSocialManager(NwSocialLibDelegate listener,Activity activity, boolean bIsInBusiness) {
        super(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK,listener);
        // With a null activity, mAppActivity stays null and the login client is not created.
        // sendRequestToFriends then always stops at its activity check.
        if(activity == null){
            NwLog.e(this.managerType.toString(),"You must provide a valid context");
            return;
        }
        mAppActivity = activity;
        m_bAppIsInBusiness = bIsInBusiness;
        // This registers the manager with the login library, which reports back through
        // nwLogInFinishedCallback and didReceivePermissions.
        NwLoginLib.sharedInstance().onCreateFacebookClient(mAppActivity, this);
    }
    /**
     * Starts the Facebook Login procedure
     * @param readPermissions The required permissions for login
     * @return True: Login process has been triggered
     * @return False: Login process hasn't been triggered
     */
    @Override
    public boolean login(String readPermissions) {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK,this,readPermissions);
    }
    /**
     * Logs out the current Facebook user
     * @return True : The logout operation has been triggered
     * @return False: The logout operation hasn't been start
     */
    @Override
    public boolean logout() {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK);
    }

    /**
     * Checks if the user is logged in or not
     * @return True : If the user is already logged in
     * @return False: If the user is not logged in
     */
    @Override
    public boolean isManagerLoggedIn(){
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        return NwLoginLib.sharedInstance().isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK);
    }
    /**
     * Requests the information for the logged user.
     * For the {@link NwSocialUserData} it will be fetched the id, name, picture, gender, email
     * and, if enabled, the token for business
     * @return True : The request to get user details has been triggered
     * @return False: The request to get user details hasn't been triggered
     */
    @Override
    public boolean fetchCurrentPlayerDetails() {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        boolean ret = false;
        NwLog.d(TAG,"fetchCurrentPlayerDetails()");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            NwLog.e(TAG,"User is not logged it; getCurrentUserDetails operation will stop");
        }
        else {
            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // The user fields are read from response.getJSONObject(), not from the
                            // object parameter.
                            JSONObject userObject = response.getJSONObject();
                            if (userObject != null) {
                                if (userObject.has("id")) {
                                    try {
                                        // Proceed and extract what we need
                                        String userId = userObject.getString("id");
                                        String userFullName = userObject.has("name") ? userObject.getString("name") : null;
                                        // A missing gender becomes "unspecified". A missing name
                                        // or email stays null.
                                        String gender =  userObject.has("gender") ? userObject.getString("gender") : "unspecified";
                                        String userEmail = userObject.has("email") ? userObject.getString("email") : null;

                                        String tftb = null;
                                        // token_for_business is present only when it was listed in
                                        // the requested fields, which happens when
                                        // m_bAppIsInBusiness is set. Otherwise tftb stays null.
                                        if (userObject.has("token_for_business"))
                                            tftb = userObject.getString("token_for_business");

                                        String picUrl = null;
                                        // A picture that is missing or malformed leaves picUrl
                                        // null without failing the whole user.
                                        try {
                                            picUrl = userObject.has("picture") ? userObject.getJSONObject("picture").getJSONObject("data").getString("url") : null;
                                        }catch (JSONException e){

                                        }
                                        me = new NwSocialUserData(userId, userFullName, picUrl, gender, userEmail);

                                        me.setTokenForBusiness(tftb);

                                        onFetchCurrentPlayerDetailsFinishedCallback(me);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        onFetchCurrentPlayerDetailsFinishedCallback(null);
                                    }
                                }
                                else{
                                    Log.i(TAG,"GraphRequest.newMeRequest has no response");
                                    onFetchCurrentPlayerDetailsFinishedCallback(null);
                                }
                            }
                            else{
                                Log.i(TAG,"GraphRequest.newMeRequest graphObject is null");
                                onFetchCurrentPlayerDetailsFinishedCallback(null);
                            }
                            // The raw response is logged after the delegate path has run, for
                            // every outcome.
                            Log.i(TAG,"GraphRequest.newMeRequest rawResponse is "+response.getRawResponse());
                        }
                    });

            Bundle parameters = new Bundle();
            if (m_bAppIsInBusiness)
            {
                // The list of fields decides what the callback can read. token_for_business is
                // requested only for business apps.
                parameters.putString("fields", "id,name,picture,gender,email,token_for_business");
            }
            else {
                parameters.putString("fields", "id,name,picture,gender,email");
            }

            request.setParameters(parameters);
            request.executeAsync();
            ret = true;
        }
        return ret;
    }
    /**
     * Fetches information about the user's friends that are in the same game/app
     * @return True : The request to get user's friends info has been triggered
     * @return False: The request to get user's friends info hasn't been triggered
     */
    @Override
    public boolean fetchCurrentPlayerFriendsList() {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        boolean ret = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            NwLog.e(TAG,"User is not logged in; getUserFriendsList operation will stop");
        }
        else {
            // Without user_friends the fetch is deferred. The permission is requested with
            // FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE, and didReceivePermissions starts the fetch
            // once the result arrives. The method returns true on both paths.
            boolean permissionGranted = accessToken.getPermissions().contains("user_friends");
            if(permissionGranted)
            {
                this.fetchCurrentPlayerFriendsListWithPermissionGranted();
            }
            else
            {
                ArrayList<String> permissionList = new ArrayList<String>();
                permissionList.add("user_friends");
                NwLoginLib.sharedInstance().requestReadPermissions(permissionList, this, FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE);
            }
            ret = true;
        }
        return  ret;
    }

    /**
     * This method assumes a current access token with user_friends. It is called directly when the
     * permission is already granted, or from didReceivePermissions after it has been requested.
     */
    private void fetchCurrentPlayerFriendsListWithPermissionGranted()
    {
        // Make new request
        GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        if (response == null) {
                            Log.e(TAG, "FetchCurrentPlayerFriendsList returned null response");
                            onFetchCurrentPlayerFriendsListFinishedCallback(null);
                        } else if (response.getError() != null) {
                            Log.e(TAG, "FetchCurrentPlayerFriendsList failed with error: " + response.getError());
                            onFetchCurrentPlayerFriendsListFinishedCallback(null);
                        } else if (response.getJSONObject().has("data")) {
                            try {
                                JSONArray data = response.getJSONObject().getJSONArray("data");
                                ArrayList<NwSocialUserData> friendsList = new ArrayList<NwSocialUserData>();
                                // An empty friends list is delivered to the delegate as null, not
                                // as an empty list.
                                if (data.length() == 0) {
                                    onFetchCurrentPlayerFriendsListFinishedCallback(null);
                                } else {
                                    // Read through the array of friends and save the info about them
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject currUserObject = data.getJSONObject(i);
                                        // If any friend lacks id, name or picture.data.url, a
                                        // JSONException is thrown and the whole list is delivered
                                        // as null.
                                        NwSocialUserData currPlayerData = new NwSocialUserData(
                                                currUserObject.getString("id"),
                                                currUserObject.getString("name"),
                                                currUserObject.getJSONObject("picture").getJSONObject("data").getString("url")
                                        );
                                        friendsList.add(currPlayerData);
                                    }
                                    // Finished reading, call the delegate
                                    onFetchCurrentPlayerFriendsListFinishedCallback(friendsList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFetchCurrentPlayerFriendsListFinishedCallback(null);
                            }
                        } else {
                            onFetchCurrentPlayerFriendsListFinishedCallback(null);
                        }
                    }
                });


        // Explicity ask for data attached to the fields - id, name, picture
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        // One request asks for up to 5000 friends. Only the data array of this single response is
        // read, and no further pages are requested.
        parameters.putString("limit", "5000");
        friendsRequest.setParameters(parameters);
        friendsRequest.executeAsync();
    }

    /**
     * It returns the avatars for the users sent as parameter
     * @param users An array of {@link NwSocialUserData} for which it will fetch the profile picture
     * @return True : If the operation has been triggered
     * @return False: If the operation hasn't been triggered
     */
    @Override
    public boolean loadAvatarsForPlayers(NwSocialUserData[] users) {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        // Check if we have a valid user logged in
        if (AccessToken.getCurrentAccessToken() == null) {
            NwLog.d(TAG, "User is not logged in. loadAvatarsForPlayers will not be called");
            return false;
        }

        // Sanity check
        if (users == null || users.length == 0) {
            NwLog.e(TAG, "loadAvatarsForPlayers: users list sent as param must have elements");
            return false;
        }

        // Cache the list of users to dishatch the delegate event after the avatar was downloaded
        cachedUserList = users;

        ImageDownloader downloadImageTask = new ImageDownloader(this);
        downloadImageTask.downloadAvatars(users);

        return true;
    }

    /**
     * Sends a request to the user's friends in order to invite them to download the game.
     * @param params Information about this request. Refer to {@link NwRequestToFriendsParams}
     * @return True : If the operation has been triggered
     * @return False: If the operation hasn't been triggered
     */
    @Override
    public boolean sendRequestToFriends(NwRequestToFriendsParams params) {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        // Check if we have a valid user logged in
        if (AccessToken.getCurrentAccessToken() == null) {
            NwLog.d(TAG, "User is not logged in. sendRequestToFriends will not be called");
            return false;
        }

        if (mAppActivity == null) {
            NwLog.e(TAG, "sendRequestToFriends: Need access to the current activity");
            return false;
        }
        if (params == null) {
            NwLog.e(TAG, "inviteToDownload: params must not be nil");
            return false;
        }
        if (params.getTypeOfRequest() == null) {
            NwLog.e(TAG, "sendRequestToFriends: params.typeOfRequest must not be nil");
        }

        String requestType = params.getTypeOfRequest();
        String objectId = params.getRequestContent().get("object_id");

        // This removes object_id from the caller's own request content map before it is
        // serialized. The id then travels through setObjectId below instead of inside the data
        // string.
        params.getRequestContent().remove("object_id");

        JSONObject json = new JSONObject();

        for (String key : params.getRequestContent().keySet()) {
            try {
                json.put(key, params.getRequestContent().get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String  recipientData = null;
        // json is never null at this point. The typeOfRequest and isRequest keys are always added,
        // and getNewRequests reads them back out when notifications arrive.
        if (json != null) {
            try {
                json.put("typeOfRequest", requestType);
                json.put("isRequest", params.getIsRequest());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recipientData = json.toString();
            NwLog.d(TAG, recipientData);
        }
        List<String> friendsToRequest = new ArrayList<String>();
        if (params.getSendRequestTo() != null) {
            for (int i = 0; i < params.getSendRequestTo().length; i++) {
                friendsToRequest.add(params.getSendRequestTo()[i]);
            }
        }
        requestDialog = new GameRequestDialog(mAppActivity);

        requestDialog.registerCallback(callbackManager, facebookCallback);

        GameRequestContent.Builder content = new GameRequestContent.Builder()
                .setMessage(params.getMessage())
                .setTitle(params.getTitle());
        // friendsToRequest is never null here, so recipients are always set, even to an empty
        // list.
        if (friendsToRequest != null)
            content.setRecipients(friendsToRequest);
        if (recipientData != null)
            content.setData(recipientData);
        if (objectId != null) {
            content.setObjectId(objectId);
            // The action type is set only together with an object id. It is ASKFOR when the params
            // mark this as a request, and SEND otherwise.
            content.setActionType(params.getIsRequest() ? GameRequestContent.ActionType.ASKFOR : GameRequestContent.ActionType.SEND);
        }
        GameRequestContent contentBuilded = content.build();
        requestDialog.show(contentBuilded);

        return true;
    }

    /**
     * Delegate method called when Facebook manager has finished fetching the current player details
     * @param currentPlayerData The current logged user data
     */
    private void onFetchCurrentPlayerDetailsFinishedCallback(NwSocialUserData currentPlayerData) {
        // When the fetch failed (null) the delegate gets null straight away. Otherwise the user's
        // avatar is downloaded first, and onMyimageDownloadedFinishedCallback reports me to the
        // delegate.
        if(currentPlayerData == null)
            NwFacebookSocialManager.this.nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(NwFacebookSocialManager.this.managerType, currentPlayerData);
        else{
            ImageDownloader downloadImageTask = new ImageDownloader(this,true);
            downloadImageTask.downloadAvatars(NwFacebookSocialManager.this.me);
        }
    }

    /**
     * Delegate method called when Facebook manager has finished fetching the list of friends for the current player
     * @param currentPlayerFriendsList The array list of friends that have the game installed too
     */
    private void onFetchCurrentPlayerFriendsListFinishedCallback(ArrayList<NwSocialUserData> currentPlayerFriendsList) {
        this.nwSocialLibDelegate.fetchCurrentPlayerFriendsListCallback(this.managerType, currentPlayerFriendsList);
    }

    /**
     * Forwards the activity result to the login library and to the Facebook callback manager.
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every activity result goes to all three receivers in this order: the base class, the
        // login library, then the Facebook callback manager.
        super.onActivityResult(requestCode, resultCode, data);
        NwLoginLib.sharedInstance().onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is called for each avatar downloaded by loadAvatarsForPlayers. The delegate's return
     * value is passed back to the downloader.
     */
    @Override
    public boolean onFriendImageDownloadedFinishedCallback(ImageDownloaderProgress downloaderProgress) {
        boolean result = false;
        int currentIndex = downloaderProgress.getIndex();
        // A non-negative index refers to a position in cachedUserList, the array last given to
        // loadAvatarsForPlayers. A later call replaces that array, so indexes always refer to the
        // most recent list. A negative index is reported to the delegate as -1 with no image.
        if(currentIndex >= 0) {
            NwLog.d(NwFacebookSocialManager.TAG,
                    "loadAvatarsForPlayers: finished for %s image size %d",
                    cachedUserList[currentIndex].getName(),
                    downloaderProgress.getImageContent().length);

            result = nwSocialLibDelegate.loadAvatarFinishedCallback(this.managerType,
                    currentIndex,
                    downloaderProgress.getImageContent());
        }else{
            NwLog.e(TAG, "loadAvatarsForPlayers: error downloading avatar");
            result = nwSocialLibDelegate.loadAvatarFinishedCallback(managerType,
                    NwSocialLibConstants.ERROR_DOWNLOADING_AVATAR,
                    null);
        }
        return result;
    }

    @Override
    public void onCompleteDownloadcallback() {
        NwLog.d(NwFacebookSocialManager.TAG, "loadAvatarsForPlayers: download completed");
        // An index of -2 tells the delegate that the whole batch has finished. An index of -1
        // marks a single failed download.
        nwSocialLibDelegate.loadAvatarFinishedCallback(managerType,
                NwSocialLibConstants.NO_MORE_AVATARS_TO_DOWNLOAD,
                null);
    }

    /**
     * This reports the current user to the delegate once the user's own avatar download has
     * finished.
     */
    @Override
    public boolean onMyimageDownloadedFinishedCallback() {
        nwSocialLibDelegate.fetchCurrentPlayerDetailsFinishedCallback(this.managerType, me);
        return true;
    }

    /**
     * This returns true only when the intent's URI carries request_ids. Those requests are then
     * fetched as an automatic, non-user fetch.
     */
    @Override
    public boolean handleDeepLink(Intent intent) {
        Uri appLinkData = intent.getData();
        boolean result = false;
        if(appLinkData != null) {
            String strRequestIds = appLinkData.getQueryParameter("request_ids");
            if(strRequestIds != null){
                // request_ids is a comma-separated list, for example "111,222", which gives two
                // ids to filter on.
                String[] aRequestIds = strRequestIds.split(",");
                // askedByUser is static, so this value is seen by every instance. The notification
                // callbacks pass it to the delegate to tell apart a deep-link fetch from one the
                // user asked for.
                askedByUser = false;
                getNewRequests(aRequestIds);
                result = true;
            }
        }
        return result;
    }

    /**
     * Retrieves a list of NwNotificationData to the client
     * @param listOfIds requestIDs Optional array of Request Identifiers.
     If array it will filter just the requests specified by list
     If nil it will return all requests.
     * @return True : If the operation has been triggered
     * @return False: If the operation hasn't been triggered
     */
    @Override
    public boolean getNewRequests(String[] listOfIds) {
        // Taken per fetch: only the fetch a deep link starts is not asked by the user.
        final boolean fetchAskedByUser = askedByUser;
        askedByUser = true;
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        // Try to make sure main access token is active
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            Log.e(TAG,"User is not logged in; GetNotifications operation will stop");
            return false;
        }

        GraphRequest.newGraphPathRequest(accessToken,
                "/me/apprequests",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if (response == null) {
                            // Every failure path reports null notifications and false to the
                            // delegate, while still passing askedByUser.
                            nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                        } else {
                            JSONArray requestObjects;
                            try {
                                JSONObject graphObject = response.getJSONObject();
                                if (graphObject == null)
                                {
                                    nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                                    return;
                                }
                                if(!graphObject.has("data"))
                                {
                                    nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                                    return;
                                }
                                requestObjects = graphObject.getJSONArray("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                                return;
                            }catch (NullPointerException e){
                                e.printStackTrace();
                                nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                                return;
                            }

                            if (requestObjects == null || requestObjects.length() == 0) {
                                nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, fetchAskedByUser, false);
                            } else {
                                ArrayList<NwNotificationData> notifications = new ArrayList<NwNotificationData>();
                                for (int i = 0; i < requestObjects.length(); i++) {

                                    try {

                                        JSONObject currentRequest = requestObjects.getJSONObject(i);
                                        // Check sender details
                                        JSONObject senderDetails = null;
                                        String senderId = null;

                                        if (currentRequest.has("from")) {
                                            senderDetails = currentRequest.getJSONObject("from");
                                        }
                                        // Read the sender id only if the sender details are valid
                                        if (senderDetails != null && senderDetails.has("id")) {
                                            senderId = senderDetails.getString("id");
                                        }

                                        String rid = null;


                                        if (currentRequest.has("id")) {
                                            rid = currentRequest.getString("id");
                                            // Only the part before the first underscore is kept,
                                            // so "123_456" becomes "123". This is the form that
                                            // listOfIds is compared against, including the ids
                                            // split from a deep link's request_ids.
                                            rid = rid.split("_")[0];
                                        }

                                        Boolean matchFound = false;
                                        String typeOfRequest = null;
                                        String data = null;
                                        boolean isRequest = false;

                                        if (currentRequest.has("data")) {
                                            // The request's data field is itself a JSON string and
                                            // has to be parsed. typeOfRequest and isRequest were
                                            // added to it by sendRequestToFriends. They are pulled
                                            // out into their own fields and removed, so data keeps
                                            // only the caller's request content.
                                            JSONObject jsonObjectData = new JSONObject(currentRequest.getString("data"));
                                            if (jsonObjectData != null) {
                                                if (jsonObjectData.has("typeOfRequest")) {
                                                    typeOfRequest = jsonObjectData.getString("typeOfRequest");
                                                    jsonObjectData.remove("typeOfRequest");
                                                }

                                                if (jsonObjectData.has("isRequest")) {
                                                    isRequest = jsonObjectData.getBoolean("isRequest");
                                                    jsonObjectData.remove("isRequest");
                                                }
                                            }

                                            data = jsonObjectData.toString();
                                        }

                                        // Filter by the given ids if a list was sent, otherwise add every request
                                        if (listOfIds != null && listOfIds.length > 0) {
                                            // There's a list available, try and match
                                            for (int j = 0; j < listOfIds.length; j++) {
                                                if (listOfIds[j].equals(rid)) {
                                                    matchFound = true;
                                                    break;
                                                }
                                            }
                                            if (matchFound == true) {
                                                notifications.add(new NwNotificationData(senderId, typeOfRequest, data, rid, isRequest));
                                                matchFound = false;
                                            }
                                        } else {
                                            notifications.add(new NwNotificationData(senderId, typeOfRequest, data, rid, isRequest));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Success is reported even when the filter matched nothing, in
                                // which case the list is empty.
                                nwSocialLibDelegate.notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, notifications, fetchAskedByUser, true);
                            }
                        }
                    }
                }).executeAsync();

        return true;
    }

    /**
     * Deletes a notification / invitation from the sender.
     * @param requestId The requestID to delete (obtained from NotificationData)
     * @return True : If the operation has been triggered
     * @return False: If the operation hasn't been triggered
     */
    @Override
    public boolean deleteNotifications(final String requestId) {
        // Check if internet connection is available before trying to make a network related request
        if (!NwSocialLibUtils.hasInternetConnection(mAppActivity)) {
            NwLog.e(NwFacebookSocialManager.TAG, "No internet connection. The call will be ignored");
            return false;
        }
        if(requestId == null){
            NwLog.e(TAG,"DeleteNotifications: requestId parameted cannot be null!");
            return false;
        }

        // Check if we have a valid user logged in
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null){
            NwLog.e(TAG,"User is not logged in. DeleteNotification operation will not continue");
            return false;
        }
        GraphRequest deleteRequest = GraphRequest.newDeleteObjectRequest(
                accessToken,
                requestId,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The delete outcome is only logged. The delegate is not told whether it
                        // succeeded.
                        if(response.getError() == null)
                            NwLog.d(TAG, "Facebook request has been deleted");
                        else
                            NwLog.e(TAG, "Facebook request couldn't be deleted");
                    }
                }
        );
        deleteRequest.executeAsync();
        return true;
    }

    /**
     * Delegate method called when Facebook login procedure has finished
     * @param manager_type The type of the login manager.
     * @param bResultSuccess If the login procedure was successful or not
     * @param nwLoginStatus The Facebook status code
     */
    @Override
    public void nwLogInFinishedCallback(NwLoginLibConstants.NwLoginServiceManager_Type manager_type, boolean bResultSuccess, NwLoginLibDelegate.NW_LOGIN_STATUS nwLoginStatus) {
        // This reports this manager's own type to the delegate, whatever login type is passed in.
        this.nwSocialLibDelegate.nwSocialLogInFinishedCallback(this.managerType,bResultSuccess,nwLoginStatus);
    }

    /**
     * Permission results arrive here from NwLoginLib, keyed by the request code given in
     * requestReadPermissions.
     */
    @Override
    public void didReceivePermissions(ArrayList<String> permissions, int requestCode) {
        switch (requestCode)
        {
            // This runs the friends fetch for this request code, whichever permissions are in the
            // list that was received.
            case FACEBOOK_REQUEST_FRIENDS_PERMISSION_CODE:
                this.fetchCurrentPlayerFriendsListWithPermissionGranted();
                break;
            default:
                break;
        }
    }

    /**
     * This receives the outcome of the dialog shown by sendRequestToFriends. It is registered on
     * the shared callbackManager for each new dialog.
     */
    private FacebookCallback<GameRequestDialog.Result> facebookCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            Log.d(TAG, "facebook request: success");

            // Success passes an empty string to the delegate, while cancel and error pass null
            // with false.
            nwSocialLibDelegate.requestSentCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, "", true);
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "facebook request: cancelled");
            nwSocialLibDelegate.requestSentCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, false);
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, "facebook request: error " + error.getMessage());
            nwSocialLibDelegate.requestSentCallback(NwSocialLibConstants.NwSocialManagerType.NWSL_TYPE_FACEBOOK, null, false);
        }
    };
}
