package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Graph response (not the real SDK): body or error. */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
        this.rawResponse = jsonObject != null ? jsonObject.toString() : null;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
