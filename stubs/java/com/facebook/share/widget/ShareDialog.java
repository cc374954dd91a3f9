/*
 * If toBundle refuses the content, show reports it to the callback's onError and starts no
 * activity. Before registerCallback, show uses 64207 and has no callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (not the real SDK): show starts the
 * FacebookActivity stand-in under the registered request code; the result, handed to the
 * CallbackManager, reaches the registered callback.
 */
public class ShareDialog {
    private static final int DEFAULT_REQUEST_CODE = 64207;

    private final Activity activity;
    private int requestCode = DEFAULT_REQUEST_CODE;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        this.callback = callback;
        callbackManager.registerCallback(requestCode, callback, new CallbackManager.Success<Sharer.Result>() {
            @Override
            public Sharer.Result make(Intent data) {
                // Ignores the returned intent; the SDK's Sharer.Result carries the post id.
                return new Sharer.Result();
            }
        });
    }

    public void show(ShareContent content) {
        Bundle bundle;
        try {
            bundle = content.toBundle();
        } catch (FacebookException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        activity.startActivityForResult(
                FacebookActivity.request(activity, FacebookActivity.ACTION_SHARE).putExtra("content", bundle), requestCode);
    }
}
