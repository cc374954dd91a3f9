package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's login and dialog screen (not the real SDK). Login and dialogs
 * start it for a result; what the user does there is played by signIn and confirm, which act on
 * the FacebookServer stand-in and build the result intent handed back through onActivityResult.
 */
public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String ACTION_LIKE = "com.facebook.LIKE";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    /** The intent a login or dialog starts this screen with; it carries the current token. */
    public static Intent request(Context context, String action) {
        Intent intent = new Intent(context, FacebookActivity.class).setAction(action);
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null) {
            intent.putExtra(EXTRA_ACCESS_TOKEN, current.getToken());
        }
        return intent;
    }

    /** The user signs in as userId and grants those of the requested permissions listed. */
    public static Intent signIn(Intent request, String userId, String... grantedPermissions) {
        List<String> requested = request.getStringArrayListExtra("permissions");
        Set<String> granted = new HashSet<String>(Arrays.asList(grantedPermissions));
        granted.retainAll(requested);
        try {
            AccessToken token = FacebookServer.signIn(userId, granted);
            return new Intent().putExtra(EXTRA_ACCESS_TOKEN, token.getToken()).putExtra("user_id", userId)
                    .putStringArrayListExtra("permissions", new ArrayList<String>(token.getPermissions()))
                    .putStringArrayListExtra("granted", new ArrayList<String>(granted));
        } catch (FacebookException e) {
            return new Intent().putExtra(EXTRA_ERROR, e.getMessage());
        }
    }

    /** The user confirms a game request, share or like dialog. */
    public static Intent confirm(Intent request) {
        String token = request.getStringExtra(EXTRA_ACCESS_TOKEN);
        try {
            if (ACTION_GAME_REQUEST.equals(request.getAction())) {
                ArrayList<String> to = request.getStringArrayListExtra("to");
                if (to == null || to.isEmpty()) {
                    throw new FacebookException("No recipients chosen");
                }
                String requestId = FacebookServer.sendAppRequest(FacebookServer.userOf(token), to,
                        request.getStringExtra("message"), request.getStringExtra("data"));
                return new Intent().putExtra("request", requestId).putStringArrayListExtra("to", to);
            }
            if (ACTION_SHARE.equals(request.getAction())) {
                Bundle content = request.getBundleExtra("content");
                JSONObject post = new JSONObject();
                for (String key : content.keySet()) {
                    Object value = content.get(key);
                    if (value instanceof Bitmap) {
                        post.put(key, ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight());
                    } else {
                        post.put(key, value);
                    }
                }
                return new Intent().putExtra("postId", FacebookServer.post(token, post));
            }
            if (ACTION_LIKE.equals(request.getAction())) {
                boolean liked = FacebookServer.toggleLike(token, request.getStringExtra("object_id"));
                Bundle resultArgs = new Bundle();
                resultArgs.putBoolean("object_is_liked", liked);
                resultArgs.putString("completionGesture", liked ? "like" : "unlike");
                resultArgs.putInt("didComplete", 1);
                return new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", resultArgs);
            }
            throw new FacebookException("Unknown dialog " + request.getAction());
        } catch (FacebookException | JSONException e) {
            return new Intent().putExtra(EXTRA_ERROR, e.getMessage());
        }
    }
}
