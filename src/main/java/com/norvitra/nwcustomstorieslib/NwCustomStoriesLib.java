/*
 * Wraps Facebook SDK login, page-like checks, page launching and link or photo sharing for a host
 * activity. Each outcome is reported through a static delegate. init stores the activity and
 * delegate, runs nativeInit, initializes the SDK and creates one callback manager with two share
 * dialogs under distinct request codes. The host must forward onActivityResult so the callback
 * manager can dispatch results to the registered callbacks. All state is static and shared by
 * every instance; callers use the single instance from getSharedInstance after init.
 */
package com.norvitra.nwcustomstorieslib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;

import org.json.JSONException;

public class NwCustomStoriesLib extends Activity {

    private static Activity mAppActivity = null;
    /**
     * Every callback checks this for null, so events are silently dropped when no delegate was
     * given to init.
     */
    private static NwCustomStoriesLibDelegate mCustomStoriesLibDelegate;

    private static final String TAG = "NwCustomStoriesLib";

    /**
     * The two share request codes keep the link dialog's callback apart from the photo dialog's
     * callback.
     */
    private static final int FACEBOOK_SHARE_LINK_REQUEST_CODE = 231;
    private static final int FACEBOOK_SHARE_LOCAL_PHOTO_REQUEST_CODE = 232;
    /**
     * Compared with requestCode in onActivityResult to pick out like-page results.
     */
    private static final int FACEBOOK_LIKE_PAGE_REQUEST_CODE = 64209;

    /**
     * Created in init only when an activity was supplied; the login callback and both share
     * dialogs register with it.
     */
    private static CallbackManager facebookCallbackManager = null;
    private static ShareDialog shareDialog = null;
    private static ShareDialog shareDialogForPhotoUpload = null;

    private static NwCustomStoriesLib sharedInstance = null;

    public native static void nativeInit();

    /**
     * Registered in requestLogin; cancel and error both report false to the delegate, and success
     * reports true.
     */
    private static FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {
            Log.d(TAG, "Facebook login has been cancelled");
            if(mCustomStoriesLibDelegate != null) {
                mCustomStoriesLibDelegate.nwCustomStoriesLoginFinishedCallback(false);
            }
        }

        @Override
        public void onError(FacebookException e) {
            Log.d(TAG, "Facebook login finished with error: " + e.getMessage());
            if(mCustomStoriesLibDelegate != null) {
                mCustomStoriesLibDelegate.nwCustomStoriesLoginFinishedCallback(false);
            }
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d(TAG, "Facebook login finished with success");
            if(mCustomStoriesLibDelegate != null) {
                mCustomStoriesLibDelegate.nwCustomStoriesLoginFinishedCallback(true);
            }
        }
    };

    /**
     * Only logged by the constructor.
     */
    private static String VERSION = "1.1.0";

    private NwCustomStoriesLib() {
        Log.d(TAG, "NwCustomStoriesLib VERSION " + VERSION);
    }

    /**
     * Lazily creates the single instance through the private constructor.
     */
    public static NwCustomStoriesLib getSharedInstance() {
        if(sharedInstance == null) {
            sharedInstance = new NwCustomStoriesLib();
        }

        return sharedInstance;
    }

    /**
     * With a null activity, only the activity and delegate fields are set and nativeInit runs; the
     * SDK, callback manager and dialogs stay unset. Calling init again replaces the callback
     * manager and both dialogs.
     */
    public static void init(Activity appActivity, NwCustomStoriesLibDelegate customStoriesLibDelegate, Bundle savedInstanceState) {
        mAppActivity = appActivity;
        mCustomStoriesLibDelegate = customStoriesLibDelegate;

        // native side initialization
        NwCustomStoriesLib.nativeInit();

        if(mAppActivity != null) {
            FacebookSdk.sdkInitialize(mAppActivity);
            facebookCallbackManager = CallbackManager.Factory.create();

            shareDialog = new ShareDialog(mAppActivity);

            // Link-share outcomes go to nwCustomStoriesPostSharedCallback, and cancel counts as
            // failure.
            shareDialog.registerCallback(
                    facebookCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onCancel() {
                            Log.d(TAG, "Post has been cancelled");
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesPostSharedCallback(false);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.d(TAG, "Post failed to post with error: " + exception.getMessage());
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesPostSharedCallback(false);
                            }
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d(TAG, "Post has been shared successfully");
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesPostSharedCallback(true);
                            }
                        }
                    },
                    FACEBOOK_SHARE_LINK_REQUEST_CODE
            );

            shareDialogForPhotoUpload = new ShareDialog(mAppActivity);

            // Photo-share outcomes go to nwCustomStoriesLocalPhotoUploadedCallback, with the same
            // false-on-cancel rule as the link dialog.
            shareDialogForPhotoUpload.registerCallback(
                    facebookCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onCancel() {
                            Log.d(TAG, "Photo upload has been cancelled");
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesLocalPhotoUploadedCallback(false);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.d(TAG, "Photo upload failed with error: " + exception.getMessage());
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesLocalPhotoUploadedCallback(false);
                            }
                        }

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Log.d(TAG, "Photo has been uploaded successfully");
                            if(mCustomStoriesLibDelegate != null) {
                                mCustomStoriesLibDelegate.nwCustomStoriesLocalPhotoUploadedCallback(true);
                            }
                        }
                    },
                    FACEBOOK_SHARE_LOCAL_PHOTO_REQUEST_CODE
            );
        }

    }

    /**
     * Returns false only when the package lookup throws NameNotFoundException for the Facebook app
     * package.
     */
    public boolean UserHasFacebookAppInstalled() {
        boolean ret = true;
        try {
            mAppActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns false for a null view or a null or empty page name. Otherwise buttonView must be a
     * LikeView, since it is cast without a check.
     */
    public boolean addFacebookLikeButton(View buttonView, String sPageName) {
        boolean ret = true;

        if( buttonView == null || sPageName == null || sPageName.length() == 0 ) {
            ret = false;
            Log.e(TAG, "addFacebookLikeButton: Please provide a valid buttonView and a valid page name");
        }
        else {
            LikeView likeView = (LikeView) buttonView;
            likeView.setObjectIdAndType(sPageName, LikeView.ObjectType.PAGE);
        }

        return ret;
    }

    /**
     * Returns true only when the Graph request was issued; the liked result arrives later through
     * the delegate. It is false when there is no access token or the page id is null.
     */
    public boolean didUserLikeFacebookPage(final String sPageId) {
        boolean ret = false;

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if(accessToken == null) {
            Log.e(TAG, "didUserLikeFacebookPage: User is not logged in");
        }
        else if( sPageId == null )
        {
            Log.e(TAG, "didUserLikeFacebookPage: page id cannot be null");
        }
        else {
            GraphRequest request = GraphRequest.newGraphPathRequest(
                    accessToken,
                    "/me/likes/" + sPageId,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            try {
                                // The checks short-circuit, so a missing response, missing "data"
                                // or an empty array all report not liked; one or more entries
                                // report liked.
                                if ( response != null
                                        && response.getJSONObject() != null
                                        && response.getJSONObject().has("data")
                                        && response.getJSONObject().getJSONArray("data") != null
                                        && response.getJSONObject().getJSONArray("data").length() > 0 ) {
                                    // liked page
                                    if(mCustomStoriesLibDelegate != null) {
                                        mCustomStoriesLibDelegate.nwCustomStoriesUserLikedFacebookPage(sPageId, true);
                                    }
                                }
                                else {
                                    // did not like page
                                    if(mCustomStoriesLibDelegate != null) {
                                        mCustomStoriesLibDelegate.nwCustomStoriesUserLikedFacebookPage(sPageId, false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(mCustomStoriesLibDelegate != null) {
                                    mCustomStoriesLibDelegate.nwCustomStoriesUserLikedFacebookPage(sPageId, false);
                                }
                            }
                        }
                    });

            // The request runs asynchronously and its callback invokes the delegate.
            request.executeAsync();

            ret = true;
        }

        return ret;
    }

    public boolean isUserLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null);
    }

    /**
     * Returns true as soon as the worker thread starts, not when a page opens. A null page id or
     * missing activity returns false. If neither the app nor a browser can handle the intent,
     * nothing is reported.
     */
    public boolean launchFacebookPage(final String sPageId) {
        boolean ret = false;

        if(sPageId != null && mAppActivity != null) {

            new Thread(new Runnable() {
                public void run() {
                    // open the page in the Facebook app, or in the browser if the app is missing
                    try {
                        PackageManager pm = mAppActivity.getPackageManager();
                        if (pm != null) {
                            // Throws NameNotFoundException when the Facebook app is absent, which
                            // jumps to the web URL fallback.
                            pm.getPackageInfo("com.facebook.katana", 0);
                            String fbScheme = "fb://page/" + sPageId;

                            Intent facebookLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(fbScheme));
                            // NEW_TASK is added because the intent is started from a worker thread
                            // via the activity.
                            facebookLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mAppActivity.startActivity(facebookLaunch);
                        }
                    }
                    catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                        try {
                            String fbUrl = "https://www.facebook.com/" + sPageId;
                            Intent facebookLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                            facebookLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mAppActivity.startActivity(facebookLaunch);
                        }
                        catch (ActivityNotFoundException e2) {

                        }
                    }
                }
            }).start();

            ret = true;
        }

        return ret;
    }

    /**
     * Registers the shared login callback on each call, then starts login with two read
     * permissions; the outcome reaches the delegate through facebookCallback. Returns false only
     * when no activity is set.
     */
    public boolean requestLogin() {
        boolean ret = true;

        if(mAppActivity != null) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("user_friends");

            LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);
            LoginManager.getInstance().logInWithReadPermissions(mAppActivity, permissions);
        }
        else {
            ret = false;
        }

        return ret;
    }

    /**
     * Logs out only when a token exists and always returns true.
     */
    public boolean requestLogout() {
        if(AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        return true;
    }

    /**
     * Every result goes to the callback manager first, so share and login callbacks fire. Then
     * like-page results are read from the platform result bundle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCode == FACEBOOK_LIKE_PAGE_REQUEST_CODE
                && data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                Bundle callResult = bundle.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
                if (callResult == null)
                    return;

                boolean doesUserLikePage = callResult.getBoolean("object_is_liked", false);
                String completionGesture = callResult.getString("completionGesture");
                int likeCount = callResult.getInt("like_count");
                int didComplete = callResult.getInt("didComplete", 0);
                String socialSentence = callResult.getString("social_sentence");

                // Only a liked result is reported, with an empty page id; a not-liked result or a
                // missing bundle sends nothing.
                if(doesUserLikePage && mCustomStoriesLibDelegate != null)
                    mCustomStoriesLibDelegate.nwCustomStoriesUserLikedFacebookPage("", true);
            }
        }

    }

    /**
     * The host activity may forward its lifecycle here. The shared instance is never attached as
     * an activity, so the framework's own lifecycle runs only for an attached one.
     */
    public void onDestroy() {
        if (getApplication() != null) super.onDestroy();
    }

    public void onPause() {
        if (getApplication() != null) super.onPause();
    }

    public void onResume() {
        if (getApplication() != null) super.onResume();
    }

    public void onSaveInstanceState (Bundle outState) {
        if (getApplication() != null) super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing when no activity is set. The file is decoded as an ARGB_8888 bitmap on the
     * calling thread, and the photo dialog's outcome reaches the delegate.
     */
    public void shareLocalPhotoToFacebook(String localPhotoPath) {
        if (mAppActivity != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            final Bitmap image = BitmapFactory.decodeFile(localPhotoPath, options);
            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
            final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

            // show runs on the UI thread via runOnUiThread, so callers on other threads can use
            // this method.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareDialogForPhotoUpload.show(content);
                }
            });
        }
    }

    /**
     * Requires a logged-in user; otherwise the post is only logged and no delegate callback fires.
     * Null fields are left out of the link content.
     */
    public void sharePostWithLink(String contentUrl, String contentTitle, String contentImageUrl, String contentDescription, String imageURL) {
        if(AccessToken.getCurrentAccessToken() == null) {
            Log.e(TAG, "User is not logged in; The post will not be shared");
        }
        else {
            Log.e(TAG, "sharePostWithLink Start with imageURL " + imageURL);
            ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
            if (contentUrl != null) {
                linkContentBuilder.setContentUrl(Uri.parse(contentUrl));
            }

            if (contentTitle != null) {
                linkContentBuilder.setContentTitle(contentTitle);
            }

            if (contentDescription != null) {
                linkContentBuilder.setContentDescription(contentDescription);
            }

            if (imageURL != null) {
                linkContentBuilder.setImageUrl(Uri.parse(imageURL));
            }

            final ShareLinkContent content = linkContentBuilder.build();

            // Dialog display is posted to the UI thread; the result arrives through the link
            // dialog's registered callback.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(content);
                }
            });
        }

    }

}
