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
        callbackManager.registerCallback(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
                return true;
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
