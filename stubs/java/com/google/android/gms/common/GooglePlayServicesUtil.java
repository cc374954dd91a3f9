package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Google Play services availability check: the stand-in services are always
 * present, so the check answers SUCCESS.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** Missing, out-of-date, disabled or invalid services can be fixed by the user. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
	}
}
