/*
 * Posts a form-encoded body to a server on a background thread and reports the result to native
 * code through nativeHttpStatusCallback. sendRequest builds the URL from the static server address
 * plus the query. If the body's JSON has op equal to 1, it adds the app's version code. It then
 * stores the URL, body and timeout in instance fields and starts a thread on this same object. run
 * reads those fields and executes the POST. It reads the whole response body and calls back with
 * true and the text, or with false and null when the stream is null or any exception is thrown.
 */
package com.norvitra.httplib;

import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NwHttpConnection implements Runnable {
    /**
     * Static, so every constructor call overwrites it for all instances; sendRequest reads it when
     * it is called, so the address of the most recently constructed connection wins.
     */
    private static String pServerAddress;

    private static final String JSON_KEY_VERSION = "version";
    private static final String JSON_KEY_OP = "op";

    /**
     * Passed back unchanged in every callback so the native side can match a response to its
     * request.
     */
    private int pRequestId;

    /**
     * params[0] holds the full URL and params[1] the request body; both are filled by sendRequest
     * before the thread starts.
     */
    private String[] params;

    /** Connect and read timeout in milliseconds, set by sendRequest. */
    private long pTimeOut;

    public NwHttpConnection(String serverAddress, int requestId) {
        pServerAddress = serverAddress;
        pRequestId = requestId;
        params = new String[2];
    }

    /**
     * Concatenates lines without separators, so line breaks in the response are dropped: "a\nb"
     * becomes "ab". Closing the reader in finally also closes the underlying stream, even when
     * reading fails.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            bufferedReader.close();
        }
        return result;
    }

    /**
     * Returns 0 when no activity has been registered with NwHttpLib or when the package lookup
     * fails.
     */
    public int getVersionCode() {
        int versionCode = 0;
        if (NwHttpLib.getAppActivity() != null) {
            try {
                versionCode =
                        NwHttpLib.getAppActivity().getApplicationContext().getPackageManager()
                                .getPackageInfo(
                                        NwHttpLib.getAppActivity().getApplicationContext().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionCode;
    }

    /**
     * A false status is always paired with a null response; true carries the full response text.
     */
    public native void nativeHttpStatusCallback(boolean status, int requestId, String response);

    public void run() {
        String url = params[0];
        String responseStr = null;
        BufferedReader bufferedReader = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            // The millisecond timeout is narrowed to int and used both for connecting and for
            // waiting on socket data.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), (int) pTimeOut);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), (int) pTimeOut);
            HttpPost postRequest = new HttpPost(url);
            StringEntity input = new StringEntity(params[1], HTTP.UTF_8);
            input.setContentType("application/x-www-form-urlencoded");
            postRequest.setEntity(input);
            // The HTTP status code is not examined, so any response whose entity has a content
            // stream is reported as success.
            HttpResponse response = httpclient.execute(postRequest);
            HttpEntity hEntity = response.getEntity();
            InputStream inputStream = hEntity.getContent();
            if (inputStream != null) {
                responseStr = convertInputStreamToString(inputStream);
            } else {
                System.out.println("httpConnection: input stream is null");
                nativeHttpStatusCallback(false, pRequestId, null);
                return;
            }
        } catch (Exception e) {
            // On any exception the callback gets false and null; the message is only printed.
            String exceptionMessage = e.getMessage();
            responseStr = exceptionMessage;
            System.out.println("httpConnection: exception " + exceptionMessage);
            nativeHttpStatusCallback(false, pRequestId, null);
            return;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Send the result back to native code
        nativeHttpStatusCallback(true, pRequestId, responseStr);
    }

    /**
     * Always returns true; the outcome arrives later through nativeHttpStatusCallback. Every
     * "json=" is stripped before parsing. For example, "json={\"op\":1}" parses to {"op":1}, gains
     * "version" as a string such as "42", and is re-sent as "json={\"op\":1,\"version\":\"42\"}".
     * If the op is not 1, or parsing or reading op throws JSONException, the original dataStr is
     * sent unchanged.
     */
    public boolean sendRequest(final String query, String dataStr, long timeOut) {
        String url = pServerAddress + query;
        // Parse the JSON to insert/add the field Version
        String jsonStr = dataStr.replace("json=", "");
        String encodedDataStr = dataStr;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // If the op is 1, add a new field to
            // the JSON with the version of the application
            if (json.getInt(JSON_KEY_OP) == 1) {
                // integer local version code
                json.put(JSON_KEY_VERSION, Integer.toString(getVersionCode()));
                encodedDataStr = "json=" + json.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params[0] = url;
        params[1] = encodedDataStr;
        // Unlike params, the timeout has no default and is meaningful only after this assignment.
        pTimeOut = timeOut;
        // The params and timeout are written before start() so that the new thread reads them.
        new Thread(this).start();
        return true;
    }

}// end of class
