/*
 * Routes login, logout and status requests for Google, Facebook and Amazon GameCircle to each
 * vendor's client, then reports the outcome to a per-service NwLoginLibDelegate through
 * nwLogInFinishedCallback. Activities and delegates live in static arrays indexed by the service
 * type's GetValue(), so all instances share them. Call the matching onCreate*Client method first,
 * then requestLoginForObject, which stores the delegate before starting the attempt. Results come
 * back asynchronously through the GoogleApiClient connection callbacks, onActivityResult, and the
 * static facebookCallback. Facebook extra-permission requests reuse that same callback and are
 * told apart from logins by the pending permissionsDelegate and operation code pair.
 */
package com.vellafen.nwloginlib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.authorization.a.a_2;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NwLoginLib implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{
    private final String TAG = "LoginLib";

    /* RequestCode for resolutions involving sign-in */
    private static final int RC_SIGN_IN_GOOGLE = 9001;
    /**
     * These are compared with the resultCode argument of onActivityResult, not with the request
     * code, so they are simply Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RC_SIGN_IN_ACCEPT = Activity.RESULT_OK;
    private static final int RC_SIGN_IN_DENY = Activity.RESULT_CANCELED;

    /**
     * Holds the last failed connection result that had a resolution. Only onConnectionFailed sets
     * it, so it stays null until the first such failure, and googleLogin relaunches it later.
     */
    private ConnectionResult mConnectionResult;
    /* Is there a ConnectionResult resolution in progress? */
    private boolean mIntentInProgress;

    private static NwLoginLib sharedInstance = null;
    private static CallbackManager facebookCallbackManager = null;
    /**
     * Sized by the COUNT value (5) and indexed by GetValue(), so the slots are 0 to 4. This class
     * writes only the Facebook (1), Google (2) and GameCircle (4) slots.
     */
    private static Activity[] clientActivities = new Activity[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT.GetValue()];
    /**
     * The Google slot is filled only by requestLoginForObject, so Google connection callbacks that
     * arrive before the first login request reach no delegate.
     */
    private static NwLoginLibDelegate[] clientDelegates = new NwLoginLibDelegate[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT.GetValue()];
    /**
     * Built once by onCreateGoogleClient and then shared by every instance. Later create calls
     * leave it unchanged.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Non-null only while an extra-permission request started by requestReadPermissions is
     * pending. facebookCallback clears it after reporting once.
     */
    private static FacebookPermissionsDelegate permissionsDelegate = null;
    /**
     * -1 means no pending permission request. If a caller passes -1 as its operation code,
     * facebookCallback treats the result as a plain login instead.
     */
    private static int permissionsOperationCode = -1;
    /**
     * Stays null if onCreateAmazonGameCircleClient was never called or its constructor threw.
     */
    private a_2 mAuthManager;

    private static final String[] APP_SCOPES = {"profile"};

    private static String VERSION = "1.1.0";

    /**
     * Returns null until onCreateGoogleClient has built the client.
     */
    public static GoogleApiClient getGoogleApiClient()
    {
        return mGoogleApiClient;
    }
    /**
     * Does nothing before the Google client exists. After the disconnect, isGoogleLoggedIn returns
     * false until a later connect succeeds.
     */
    public static void onStop()
    {
        if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
    }

    public NwLoginLib()
    {
        Log.d("NwLoginLib", "NwLoginLib VERSION " + VERSION);
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static NwLoginLib sharedInstance()
    {
        if(sharedInstance == null)
        {
            sharedInstance = new NwLoginLib();
        }

        return sharedInstance;
    }

    // ログイン・ログアウト関連

    boolean googleLogin()
    {
        // Becomes true as soon as a Google client exists. It means an attempt was started or
        // reported, not that login succeeded.
        boolean bCalled = false;
        NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
        if (mGoogleApiClient == null) {
            Log.e(TAG, "mGoogleApiClient is null");
        }
        else {
            bCalled = true;
            // If already connected with a delegate present, success is reported synchronously and
            // no resolution or connect is attempted.
            if (mGoogleApiClient.isConnected()) {
                if(clientDelegates[managerType.GetValue()] != null){
                    clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_SUCCESS);
                    return true;
                }
                Log.e(TAG,"Null delegate");
            }
            // 接続されていない、またはdelegateが無い場合はresolveを試みる
            try {
                // Relaunches the resolution saved by onConnectionFailed under RC_SIGN_IN_GOOGLE,
                // so the outcome arrives in onActivityResult. Before any failure has been saved,
                // mConnectionResult is null and the call throws. The catch then falls back to
                // connect(), whose outcome arrives through onConnected or onConnectionFailed.
                mConnectionResult.startResolutionForResult(clientActivities[managerType.GetValue()], RC_SIGN_IN_GOOGLE);
            } catch (Exception e) {
                try {
                    mGoogleApiClient.connect();
                }catch (VerifyError error){
                    error.printStackTrace();
                    bCalled = false;
                }
            }
        }
        return bCalled;
    }

    boolean googleLogout()
    {
        boolean bCalled = false;

        if (mGoogleApiClient == null) {
            Log.e(TAG, "mGoogleApiClient is null");
        }
        else {
            bCalled = true;
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            {
                // Clears the default account, so the next login asks for an account again. Games
                // sign-out and disconnect run only when this async result arrives, so
                // isGoogleLoggedIn may still return true right after this method returns. No
                // delegate is told about the logout.
                mGoogleApiClient.clearDefaultAccountAndReconnect().setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status)
                    {
                        Games.signOut(mGoogleApiClient);
                        mGoogleApiClient.disconnect();
                    }
                });
            }
        }
        return bCalled;
    }

    boolean facebookLogin(String param)
    {
        // Returns true only when onCreateFacebookClient has registered an activity.
        boolean bCalled = false;
        Activity loginActivity = clientActivities[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()];
        if (loginActivity == null) {
            Log.d(TAG, "Null activity");
        }
        else
        {
            bCalled = true;
            // The two base permissions always come first, and extras from param are appended after
            // them without removing duplicates. For example, {"permissions":["email"]} gives
            // public_profile, user_friends, email.
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add("public_profile");
            permissions.add("user_friends");
            if(param != null)
            {
                try
                {
                    // パラメータから取得したパーミッションを追加
                    JSONObject jsonObject = new JSONObject(param);
                    if(jsonObject != null && jsonObject.has("permissions"))
                    {
                        JSONArray permissionsArray = jsonObject.getJSONArray("permissions");
                        for (int i = 0; i < permissionsArray.length(); i++) {
                            permissions.add(permissionsArray.getString(i));
                        }
                    }
                }
                catch (JSONException e)
                {
                    // Bad JSON is only logged and login still goes ahead. Extras already added
                    // before a failing element stay in the list.
                    e.printStackTrace();
                }
            }
            // The result reaches facebookCallback only after the host forwards the activity result
            // to onActivityResult below.
            LoginManager.getInstance().logInWithReadPermissions(loginActivity, permissions);
        }

        return bCalled;
    }

    boolean facebookLogout()
    {
        // Clears the SDK session synchronously, notifies no delegate, and always reports true.
        LoginManager.getInstance().logOut();
        return true;
    }

    boolean isAmazonGCLoggedIn(){
        return true;
    }

    boolean amazonGCLogin(){
        NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE;
        if(clientDelegates[managerType.GetValue()] != null)
        {
            // Success is reported synchronously, and no request is made to any service here.
            clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_SUCCESS);
        }
        return true;
    }

    // とりあえずtrue返しとく
    boolean amazonGCLogout(){
        return true;
    }

    // 状態取得系

    boolean isGoogleLoggedIn()
    {
        // Returns false while no Google client has been built.
        return mGoogleApiClient == null ? false : mGoogleApiClient.isConnected();
    }

    boolean isFacebookLoggedIn()
    {
        // The SDK's current token, which is non-null after a successful login until logOut.
        return AccessToken.getCurrentAccessToken() != null;
    }

    // Google Plus APIから、自分のプロフィールが取得可能
    public String getGooglePlusID()
    {
        String id = null;
        if (isGoogleLoggedIn()) {
            // Only tried while connected. The method returns null when not connected or when no
            // current person is available.
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if (currentPerson != null) {
                id = currentPerson.getId().toString();
            }
        }
        return id;
    }

    public boolean isManagerLoggedIn(NwLoginLibConstants.NwLoginServiceManager_Type managerType)
    {
        // GAMECENTER, CGS and COUNT fall through to false.
        return managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE ?
                this.isGoogleLoggedIn() :
                managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK ?
                        this.isFacebookLoggedIn() :
                        managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE ?
                                this.isAmazonGCLoggedIn() :
                                false;
    }

    // クライアントの生成
    public void onCreateGoogleClient(Activity activity, boolean bDriveEnabled)
    {
        // Only the first successful call builds the client. Later calls are ignored even with a
        // different activity or Drive flag.
        if(mGoogleApiClient != null)
        {
            Log.w(TAG,"Google client already created");
            return;
        }
        else{
            if(activity == null){
                Log.e(TAG,"Login activity is null; Call will be ignored");
            }
            else{
                // This activity is the one resolution intents are started from, so it is where
                // onActivityResult must be forwarded.
                clientActivities[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE.GetValue()] = activity;
                // This object is passed as both the connection callbacks and the failure listener,
                // so onConnected, onConnectionSuspended and onConnectionFailed below receive its
                // events. Building does not connect; googleLogin starts the connection.
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this)
                        .addApi(Plus.API)
                        .addApi(Games.API)
                        .addScope(Plus.SCOPE_PLUS_LOGIN)
                        .addScope(Games.SCOPE_GAMES);
                // Drive and its app-folder scope are added only when requested.
                if (bDriveEnabled) {
                    builder.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER);
                }
                mGoogleApiClient = builder.build();
            }
        }
    }

    public void onCreateFacebookClient(Activity activity, NwLoginLibDelegate delegate)
    {
        if(activity == null){
            Log.e(TAG,"Login activity is null; Call will be ignored");
        }
        else{
            clientActivities[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()] = activity;
            clientDelegates[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()] = delegate;
            // Each call re-initializes the SDK and replaces the callback manager, so
            // onActivityResult forwards only to the newest one.
            FacebookSdk.sdkInitialize(activity);

            facebookCallbackManager = CallbackManager.Factory.create();
            // Registers the shared static callback that handles both login results and
            // permission-request results.
            LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);
        }
    }

    public void onCreateAmazonGameCircleClient(final Activity activity, final NwLoginLibDelegate delegate){
        if(activity == null){
            Log.e(TAG,"Login activity is null; Call will be ignored");
        }
        else{
            clientActivities[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE.GetValue()] = activity;
            clientDelegates[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE.GetValue()] = delegate;
            try {
                // Any exception is only logged, and mAuthManager keeps its previous value.
                mAuthManager = new a_2(activity, Bundle.EMPTY);
            }
            catch(java.lang.Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The delegate is stored before dispatch so asynchronous callbacks can find it, and a later
     * request replaces the earlier delegate for that service. For GAMECENTER, CGS or COUNT nothing
     * is stored and false is returned.
     */
    public boolean requestLoginForObject(NwLoginLibConstants.NwLoginServiceManager_Type managerType, NwLoginLibDelegate delegate, String param)
    {
        boolean result = false;
        if(delegate == null){
            Log.e(TAG,"Login Delegate is null; Call will be ignored");
        }
        else{
            if (managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE)
            {
                clientDelegates[managerType.GetValue()] = delegate;
                result = googleLogin();
            }
            else if(managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK)
            {
                clientDelegates[managerType.GetValue()] = delegate;
                result = facebookLogin(param);
            }
            else if(managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE)
            {
                clientDelegates[managerType.GetValue()] = delegate;
                result = amazonGCLogin();
            }
        }
        return result;

    }

    public boolean requestLogoutForObject(NwLoginLibConstants.NwLoginServiceManager_Type managerType)
    {
        // Services without a logout branch return false.
        return managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE ?
                googleLogout() :
                managerType == NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK ?
                        facebookLogout() :
                        managerType ==  NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_AMAZON_GAME_CIRCLE ?
                                amazonGCLogout() :
                                false;
    }

    /* callbacks */

    @Override
    public void onConnected(Bundle bundle)
    {
        // GoogleAPIClientによる接続が確立された後に呼び出される

        Log.d(TAG, "onConnected");
        // Also reached when a connect() started from onActivityResult or onConnectionFailed
        // finishes.
        NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
        if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null){
            clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_SUCCESS);
        }
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        // Googleとの接続が中断されたとき
        Log.d(TAG, "onConnectionSuspended");
        // A suspension is reported to the delegate as an unknown-error failure.
        NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;
        if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null){
            clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
        }
    }

    // Googleのサインイン結果を処理し、Facebookにも結果を渡す
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        // Only Google sign-in resolutions are handled here. Every result is then also passed to
        // the Facebook callback manager below.
        if (requestCode == RC_SIGN_IN_GOOGLE)
        {
            NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;

            // Clearing the flag lets onConnectionFailed start a new resolution later.
            mIntentInProgress = false;

            // signInWithGoogleのresolveが終わったときの処理
            // ユーザチョイスが領収、もしくは更新されたとき
            if (RC_SIGN_IN_ACCEPT == responseCode)
            {
                // After RESULT_OK the client may already be connected. If not, connect() is
                // started unless a connection is already in progress, and success then arrives
                // through onConnected.
                if (mGoogleApiClient.isConnected())
                {
                    if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
                    {
                        clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_SUCCESS);
                    }
                    // This early return also skips the Facebook forwarding at the end of the
                    // method.
                    return;
                }
                else if (!mGoogleApiClient.isConnecting())
                {
                    // 接続されておらず、接続プロセス開始もされていないときは
                    // 接続プロセスを開始する
                    mGoogleApiClient.connect();
                }
            }
            else if(responseCode == RC_SIGN_IN_DENY)
            {
                Log.d(TAG, "the user refused login");

                // A denied sign-in is reported as cancelled, not as an error.
                if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
                {
                    clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_CANCELLED);
                }
            }

            // Runs after the accept and deny checks. Games result codes that are not listed here
            // reach default and report nothing.
            switch (responseCode)
            {
                case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                    // gameでエラーが起こったとき
                    Log.d(TAG, " the game is not properly configured to access the Games service");

                    if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
                    {
                        clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
                    }
                    break;

                case GamesActivityResultCodes.RESULT_NETWORK_FAILURE:
                    // ネットワークエラーの時
                    Log.d(TAG, " server request resulted in a network error");

                    if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
                    {
                        clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
                    }
                    break;
                case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                    // Signinに失敗した時
                    Log.d(TAG, " The attempt to sign in to the Games service failed. " +
                            "For example, this might happen if the network is flaky, " +
                            "or the user's account has been disabled, " +
                            "or consent could not be obtained.");

                    if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null)
                    {
                        clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
                    }
                    break;
                default:
                    break;
            }
        }

        // Without this forwarding, Facebook login and permission results would never reach
        // facebookCallback.
        if(facebookCallbackManager != null)
        {
            facebookCallbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    // 接続がFAILEDになったとき
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_GOOGLE;

        Log.d(TAG, "onConnectionFailed");
        // 解決のIntentがすでに呼び出されているか、もしくはソリューションがない場合にはエラーを返す
        if (!mIntentInProgress && result.hasResolution())
        {
            // The in-progress flag stops a second resolution while one is pending. It stays true
            // until onActivityResult sees RC_SIGN_IN_GOOGLE or sending the intent fails.
            try
            {
                // 解決を試みる
                mIntentInProgress = true;
                // Saved so googleLogin can relaunch the same resolution later.
                mConnectionResult = result;
                mConnectionResult.startResolutionForResult(clientActivities[managerType.GetValue()], RC_SIGN_IN_GOOGLE);
            }
            catch (IntentSender.SendIntentException e)
            {
                mIntentInProgress = false;
                // Retries the connection after the intent could not be sent. A further failure
                // comes back into this method with the flag cleared.
                mGoogleApiClient.connect();
            }
        }
        else
        {
            // エラーをappに返す
            if(clientDelegates != null && clientDelegates[managerType.GetValue()] != null){
                // CANCELED maps to cancelled. Every other case, including a failure that arrives
                // while a resolution is pending, maps to unknown error.
                if (result.getErrorCode() == ConnectionResult.CANCELED)
                {
                    clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_CANCELLED);

                }
                else {
                    clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
                }
            }
        }
    }

    /**
     * A single static callback shared by login and permission flows. Each method chooses its path
     * from the pending permission state.
     */
    private static FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("facebookLogin", "success");

            // 追加許可認証をする状況
            // java.util.Set -> ArrayList
            if(permissionsDelegate != null && permissionsOperationCode != -1)
            {
                // Copies the granted set into a list in the set's iteration order. An absent set
                // gives an empty list, not null.
                ArrayList<String> permissions = new ArrayList<String>();
                Set<String> permissionsSet = loginResult.getRecentlyGrantedPermissions();
                if(permissionsSet != null)
                {
                    for(String p : permissionsSet){
                        permissions.add(p);
                    }
                }

                permissionsDelegate.didReceivePermissions(permissions, permissionsOperationCode);
                // Cleared after reporting once, so the next Facebook result is treated as a login
                // again.
                permissionsDelegate = null;
                permissionsOperationCode = -1;
            }
            // 新規ログインフロー
            else
            {
                NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK;
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, true, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_SUCCESS);
            }
        }

        // sign-in 中にやめてきた場合
        @Override
        public void onCancel() {
            Log.d("facebookLogin", "cancelled");

            // 許可情報の追加認証
            if(permissionsDelegate != null && permissionsOperationCode != -1)
            {
                // For permission requests, a cancel is reported as a null list.
                permissionsDelegate.didReceivePermissions(null , permissionsOperationCode);
                permissionsDelegate = null;
                permissionsOperationCode = -1;
            }
            // 新規ログインフロー
            else {
                NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK;
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_CANCELLED);
            }
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("facebookLogin", "error: " + e.getMessage());

            // 許可情報の追加認証
            if(permissionsDelegate != null && permissionsOperationCode != -1)
            {
                // An error is reported the same way as a cancel, as a null list.
                permissionsDelegate.didReceivePermissions(null , permissionsOperationCode);
                permissionsDelegate = null;
                permissionsOperationCode = -1;
            }
            // 新規ログインフロー
            else{
                NwLoginLibConstants.NwLoginServiceManager_Type managerType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK;
                clientDelegates[managerType.GetValue()].nwLogInFinishedCallback(managerType, false, NwLoginLibDelegate.NW_LOGIN_STATUS.NW_LOGIN_FAILED_UNKNOWN_ERROR);
            }

        }
    };

    // 追加の読み取りパーミッションを要求する。結果はfacebookCallback経由でdelegateに返る
	public boolean requestReadPermissions(ArrayList<String> permissions, FacebookPermissionsDelegate delegate, int operationCode)
	{
		// Replaces any request that is still pending, and the earlier delegate is never called.
		permissionsDelegate = delegate;
		permissionsOperationCode = operationCode;
		
		// This is the activity stored by onCreateFacebookClient, and it is null if that method was
		// not called.
		Activity loginActivity = clientActivities[NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_FACEBOOK.GetValue()];
		LoginManager.getInstance().logInWithReadPermissions(loginActivity, permissions);
		
		// Always returns true, and the actual outcome arrives later through facebookCallback.
		return true;
	}
}
