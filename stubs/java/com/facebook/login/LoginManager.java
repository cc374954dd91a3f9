/*
 * Keeps one shared login manager that turns a login activity result into the current access token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's login manager (not the real SDK): login starts the
 * FacebookActivity stand-in for a result; the result, handed to a CallbackManager, sets the
 * current access token and reaches the registered callback.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback, new CallbackManager.Success<LoginResult>() {
            @Override
            public LoginResult make(Intent data) {
                AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN),
                        data.getStringExtra("user_id"), new HashSet<String>(data.getStringArrayListExtra("permissions")));
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(new HashSet<String>(data.getStringArrayListExtra("granted")));
            }
        });
    }

    /**
     * Passes any permission through, while the SDK refuses publish permissions here with a
     * FacebookException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = FacebookActivity.request(activity, FacebookActivity.ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the access token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
