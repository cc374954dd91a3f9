/*
 * Reports whether the device has an active network that is connected, asking the activity's
 * connectivity system service.
 */
package com.vellafen.nwsociallib.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NwSocialLibUtils {

	public static boolean hasInternetConnection(Activity aActivity)
	{
		ConnectivityManager connMngr = (ConnectivityManager)aActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMngr.getActiveNetworkInfo();

		// With no active network the info is null, which counts as having no connection.
		if( null == info )
		{
			return false;
		}
		else
		{
			return info.isConnected();
		}
	}
}
