package com.norvitra.nwutilitylib;

import com.norvitra.Utils.NwUtilityLibError;

/**
 * Receives results of requests started through NwUtilityLib. It is handed to
 * NwGoogleCloud.initCloud and to every NwHttpConnection. Set it with SetDelegate before onCreate
 * and before the server checks; CheckDailyGiftAvailable and CheckForceUpdate refuse to run without
 * it.
 */
public interface NwUtilityLibDelegate {
	/**
	 * Gives info about whether the read from cloud call was successful or not, and includes the array of bytes read (if that was the case)
	 * @param dataRead - a byte array read from the cloud
	 * @param error - an NwUtilityLibError object describing any error that might have occured
	 */
	void ReadDataFromCloudCallback(byte[] dataRead, NwUtilityLibError error);
	
	/**
	 * Gives info about whether sign in to Google was successful or not, and sets (in case of error) an NwUtilityLibError object describing the error for future reference
	 * @param error an NwUtilityLibError object describing any error that might have occured
	 */
	void SignInToGoogleCallback(NwUtilityLibError error);
	
	/**
	 * Gives info about the gift available (if any) and sets (in case of error) an NwUtilityLibError object describing the error for future reference
	 * @param isAvailable - boolean describing whether there's a gift available to the player or not
	 * @param giftType - the type of the available gift
	 * @param giftCount - how many gifts are available for the player
	 * @param error - an NwUtilityLibError object describing any error that might have occured
	 */
	void CheckGiftAvailableCallback(boolean isAvailable, int giftType, int giftCount, NwUtilityLibError error);
	
	/**
	 * Gives info about whether there is a new update that need to be carried out
	 * @param isForced - indicates whether the update is forced or not
	 * @param newVersion - a string representing the new version to be downloaded
	 * @param versionUrl - an url where the update can be applied
	 * @param message - a message explaining the changes being made in this new update
	 * @param error  - an NwUtilityLibError object describing any error that might have occured
	 */
	void CheckForceUpdateCallback(boolean isForced, String newVersion, String versionUrl, String message, NwUtilityLibError error);
	
}
