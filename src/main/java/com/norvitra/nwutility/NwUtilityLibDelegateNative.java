/*
 * Forwards utility-library callbacks (force-update check, gift availability, Google sign-in and
 * cloud-read results) to native methods of the same shape, passing every argument unchanged, and
 * is reached as one lazily created instance through sharedInstance.
 */
package com.norvitra.nwutility;

import com.norvitra.Utils.NwUtilityLibError;
import com.norvitra.nwutilitylib.NwUtilityLibDelegate;

public class NwUtilityLibDelegateNative implements NwUtilityLibDelegate {
	private static NwUtilityLibDelegateNative sharedInstance;

	private NwUtilityLibDelegateNative() {

	}

	/**
	 * Builds the instance on the first call and returns the same one afterwards.
	 */
	public static NwUtilityLibDelegateNative sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new NwUtilityLibDelegateNative();
		}
		return sharedInstance;
	}

	@Override
	public void CheckForceUpdateCallback(boolean isForceUpdate,
			String latestVersion, String updateUrl, String message,
			NwUtilityLibError error) {
		onCheckForceUpdateCallback(isForceUpdate, latestVersion, updateUrl,
				message, error);
	}

	/**
	 * Implemented in native code through JNI; a null error object reaches native code as null.
	 */
	public native void onCheckForceUpdateCallback(boolean isForceUpdate,
			String latestVersion, String updateUrl, String message,
			NwUtilityLibError error);

	@Override
	public void CheckGiftAvailableCallback(boolean isAvailable,
			int giftType, int giftCount, NwUtilityLibError error) {

		onCheckGiftAvailableCallback(isAvailable, giftType,
				giftCount, error);
	}

	public native void onCheckGiftAvailableCallback(boolean isAvailable,
			int giftType, int giftCount, NwUtilityLibError error);

	@Override
	public void SignInToGoogleCallback(NwUtilityLibError err) {
		onSignInToGoogleCallback(err);
	}

	public native void onSignInToGoogleCallback(NwUtilityLibError err);

	@Override
	public void ReadDataFromCloudCallback(byte[] data, NwUtilityLibError err) {
		// When called from NwGoogleCloud.readData, exactly one of data and err is null: the bytes
		// on success, an error otherwise.
		onReadDataFromCloudCallback(data, err);
	}

	public native void onReadDataFromCloudCallback(byte[] data,
			NwUtilityLibError err);

}
