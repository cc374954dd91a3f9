package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Facebook's servers (not part of the real SDK): the accounts, friends, app
 * requests, page likes and posts a test puts there, the tokens issued at sign-in, and the Graph
 * paths the project asks for, answered from that state.
 */
public final class FacebookServer {
    private static final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    private static final Map<String, Set<String>> grantedPermissions = new HashMap<String, Set<String>>();
    /**
     * Issued tokens stay valid until reset() clears them, unlike Facebook's access tokens, which
     * carry an expiry time.
     */
    private static final Map<String, AccessToken> tokens = new HashMap<String, AccessToken>();
    private static final List<JSONObject> appRequests = new ArrayList<JSONObject>();
    private static final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private static final Map<String, JSONArray> posts = new HashMap<String, JSONArray>();
    private static long nextId = 1000000;

    private FacebookServer() {
    }

    public static synchronized void reset() {
        users.clear();
        friends.clear();
        grantedPermissions.clear();
        tokens.clear();
        appRequests.clear();
        likes.clear();
        posts.clear();
    }

    public static synchronized void addUser(String id, String name, String pictureUrl, String gender, String email) {
        try {
            JSONObject user = new JSONObject().put("id", id).put("name", name)
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)))
                    .put("token_for_business", UUID.randomUUID().toString());
            if (gender != null) {
                user.put("gender", gender);
            }
            if (email != null) {
                user.put("email", email);
            }
            users.put(id, user);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void addFriends(String userId, String friendId) {
        setOf(friends, userId).add(friendId);
        setOf(friends, friendId).add(userId);
    }

    /** Sends one app request from fromId to each recipient; returns the request id. */
    public static synchronized String sendAppRequest(String fromId, List<String> toIds, String message, String data) {
        String requestId = String.valueOf(nextId++);
        JSONObject sender = users.get(fromId);
        for (String toId : toIds) {
            if (!users.containsKey(toId)) {
                throw new FacebookException("Unknown recipient " + toId);
            }
            try {
                JSONObject request = new JSONObject().put("id", requestId + "_" + toId)
                        .put("from", new JSONObject().put("id", fromId).put("name", sender != null ? sender.optString("name") : null))
                        .put("message", message).put("to", toId);
                if (data != null) {
                    request.put("data", data);
                }
                appRequests.add(request);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return requestId;
    }

    public static synchronized boolean hasAppRequest(String userId, String requestId) {
        return findAppRequest(userId, requestId) != null;
    }

    public static synchronized void likePage(String userId, String pageId) {
        setOf(likes, userId).add(pageId);
    }

    public static synchronized boolean likesPage(String userId, String pageId) {
        return setOf(likes, userId).contains(pageId);
    }

    public static synchronized JSONArray posts(String userId) {
        JSONArray feed = posts.get(userId);
        return feed != null ? feed : new JSONArray();
    }

    /** The sign-in screen: the user grants some permissions; the token carries all granted so far. */
    static synchronized AccessToken signIn(String userId, Set<String> granted) {
        if (!users.containsKey(userId)) {
            throw new FacebookException("Unknown user " + userId);
        }
        Set<String> permissions = setOf(grantedPermissions, userId);
        permissions.addAll(granted);
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, permissions);
        tokens.put(token.getToken(), token);
        return token;
    }

    /** The user behind an issued token, or an error for any other token. */
    static synchronized String userOf(String token) {
        AccessToken accessToken = token != null ? tokens.get(token) : null;
        if (accessToken == null) {
            throw new FacebookException("An active access token must be used");
        }
        return accessToken.getUserId();
    }

    /** The like button: toggles the user's like of a page; returns whether it is now liked. */
    static synchronized boolean toggleLike(String token, String pageId) {
        Set<String> liked = setOf(likes, userOf(token));
        if (!liked.remove(pageId)) {
            liked.add(pageId);
            return true;
        }
        return false;
    }

    static synchronized String post(String token, JSONObject content) {
        String userId = userOf(token);
        String postId = userId + "_" + (nextId++);
        try {
            content.put("id", postId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONArray feed = posts.get(userId);
        if (feed == null) {
            feed = new JSONArray();
            posts.put(userId, feed);
        }
        feed.put(content);
        return postId;
    }

    /** Answers a Graph call with the token's user's data. */
    static synchronized GraphResponse graph(String token, String method, String path, Bundle parameters) {
        try {
            AccessToken accessToken = token != null ? tokens.get(token) : null;
            if (accessToken == null) {
                return error(190, "An active access token must be used to query information about the current user.");
            }
            String userId = accessToken.getUserId();
            String[] parts = path.replaceFirst("^/", "").split("/");
            String fields = parameters != null ? parameters.getString("fields") : null;
            if ("DELETE".equals(method)) {
                JSONObject request = parts.length == 1 ? findAppRequest(userId, parts[0]) : null;
                if (request == null) {
                    return error(100, "Unsupported delete request.");
                }
                appRequests.remove(request);
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            if (parts.length == 1 && parts[0].equals("me")) {
                return new GraphResponse(select(users.get(userId), fields), null);
            }
            if (parts.length == 2 && parts[0].equals("me") && parts[1].equals("friends")) {
                // Lists here return only a data array cut at the limit, with no paging object,
                // unlike Graph API list responses, which include paging cursors for the next page.
                JSONArray data = new JSONArray();
                if (accessToken.getPermissions().contains("user_friends")) {
                    int limit = parameters != null && parameters.getString("limit") != null
                            ? Integer.parseInt(parameters.getString("limit")) : 25;
                    for (String friendId : setOf(friends, userId)) {
                        if (data.length() < limit) {
                            data.put(select(users.get(friendId), fields));
                        }
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            if (parts.length == 2 && parts[0].equals("me") && parts[1].equals("apprequests")) {
                JSONArray data = new JSONArray();
                for (JSONObject request : appRequests) {
                    if (userId.equals(request.getString("to"))) {
                        JSONObject copy = new JSONObject(request.toString());
                        copy.remove("to");
                        data.put(copy);
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            if (parts.length == 3 && parts[0].equals("me") && parts[1].equals("likes")) {
                JSONArray data = new JSONArray();
                if (setOf(likes, userId).contains(parts[2])) {
                    data.put(new JSONObject().put("id", parts[2]));
                }
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            return error(2500, "Unknown path components: /" + path);
        } catch (JSONException e) {
            return error(1, e.getMessage());
        }
    }

    private static JSONObject findAppRequest(String userId, String requestId) {
        for (JSONObject request : appRequests) {
            String id = request.optString("id");
            if (userId.equals(request.optString("to")) && (id.equals(requestId) || id.startsWith(requestId + "_"))) {
                return request;
            }
        }
        return null;
    }

    private static JSONObject select(JSONObject user, String fields) throws JSONException {
        JSONObject result = new JSONObject();
        if (user == null) {
            return result;
        }
        String[] names = fields != null ? fields.split(",") : new String[] {"id", "name"};
        for (String name : names) {
            if (user.has(name.trim())) {
                result.put(name.trim(), user.get(name.trim()));
            }
        }
        return result;
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<String>();
            map.put(key, set);
        }
        return set;
    }
}
