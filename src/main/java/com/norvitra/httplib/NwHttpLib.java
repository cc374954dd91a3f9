/*
 * Static entry point that holds the server address and the host activity used by the HTTP layer.
 * postHttpRequest creates a new NwHttpConnection for each call, using the address current at that
 * moment. The connection then reports back through its native callback under the given request id.
 * initAppActivity must run before hasInternetConnection or the connection's version lookup can use
 * the activity.
 */
package com.norvitra.httplib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NwHttpLib {
    public static NwHttpLib sharedInstance = null;
    /**
     * Read on every postHttpRequest, so ChangeServer and Initialize affect only requests posted
     * afterwards.
     */
    public static String pServerAddress;

    private static Activity mAppActivity = null;

    public NwHttpLib() {
    }

    public static void ChangeServer(String server_ip_adress) {
        pServerAddress = server_ip_adress;
    }

    /**
     * A null address leaves the previous one in place and returns false.
     */
    public static boolean Initialize(String serverAddress) {
        boolean ret = false;

        if (serverAddress != null) {
            ret = true;
            pServerAddress = serverAddress;
        }

        return ret;
    }

    protected static Activity getAppActivity() {
        return mAppActivity;
    }

    /**
     * False when no activity is registered, or when there is no active network or it is not
     * connected.
     */
    public static boolean hasInternetConnection() {
        boolean ret = true;

        if (mAppActivity == null) {
            ret = false;
            Log.e("NwCGSLib", "null activity. Please call initAppActivity");
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) mAppActivity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            ret = !(networkInfo == null || !networkInfo.isConnected());
        }
        return ret;
    }

    public static void initAppActivity(Activity appAc) {
        mAppActivity = appAc;
    }

    /**
     * Always returns true without waiting; success or failure comes later through the native
     * callback tagged with requestId.
     */
    public static boolean postHttpRequest(String query, String request,
                                          long timeout, int requestId) {
        boolean ret = true;

        NwHttpConnection httpConnection = new NwHttpConnection(
                pServerAddress, requestId);
        httpConnection.sendRequest(query, request, timeout);

        return ret;
    }

    public NwHttpLib getSharedInstance() {
        return sharedInstance;
    }

}
