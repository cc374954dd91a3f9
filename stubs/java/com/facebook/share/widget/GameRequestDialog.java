/*
 * Sends each game request field as an extra, adding the recipients as "to" only when they are set,
 * under request code 64210.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook SDK's game request dialog (not the real SDK): show starts the
 * FacebookActivity stand-in; the result, handed to the CallbackManager, reaches the callback.
 */
public class GameRequestDialog {
    private static final int REQUEST_CODE = 64210;

    private final Activity activity;

    public static final class Result {
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.Success<Result>() {
            @Override
            public Result make(Intent data) {
                // Ignores the returned intent; the SDK's result carries the request id and
                // recipients.
                return new Result();
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = FacebookActivity.request(activity, FacebookActivity.ACTION_GAME_REQUEST)
                .putExtra("message", content.getMessage())
                .putExtra("title", content.getTitle())
                .putExtra("data", content.getData())
                .putExtra("object_id", content.getObjectId())
                .putExtra("action_type", content.getActionType() != null ? content.getActionType().name() : null);
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra("to", new ArrayList<String>(content.getRecipients()));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
