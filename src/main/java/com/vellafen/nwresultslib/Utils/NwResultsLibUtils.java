package com.vellafen.nwresultslib.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/******************************************************************************
 * @file Utils/NwResultsLibUtils.java
 * @brief
 *	- check for internet connection
 *
 *****************************************************************************/
// =====================================================================================================================
public class NwResultsLibUtils {

	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Check if there is any connectivity
	 * 
	 * @param activity
	 * 			- the current instance of the activity class
	 * 
	 * @return true if connectivity is available, false otherwise
	 */
	public static boolean hasInternetConnection(Activity activity)
	{
		// Needs the ACCESS_NETWORK_STATE permission; activity must be non-null.
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// With no default network this is null, which counts as offline.
		if (activeNetInfo == null)
			return false;
		
		// A network that is still connecting counts as offline. This checks local connectivity
		// only, not whether a server can be reached.
		return activeNetInfo.isConnected();
	}
}
