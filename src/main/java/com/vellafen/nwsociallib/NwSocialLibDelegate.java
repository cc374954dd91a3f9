/*
 * Callback interface that a game implements to receive results from the social managers. Each
 * callback carries the manager type, so one implementation can serve several networks. The add
 * methods in NwSocialLib refuse to register a manager without a delegate.
 */
package com.vellafen.nwsociallib;

import com.vellafen.nwloginlib.NwLoginLibDelegate;
import com.vellafen.nwsociallib.Model.NwNotificationData;
import com.vellafen.nwsociallib.Model.NwSocialUserData;

import java.util.ArrayList;

public interface NwSocialLibDelegate 
{
	
	public void nwSocialLogInFinishedCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, boolean successful, NwLoginLibDelegate.NW_LOGIN_STATUS nwResultCode);
	
	public void requestSentCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, String userListToInvite, boolean successful);

	public void fetchCurrentPlayerDetailsFinishedCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, NwSocialUserData nwSocialUserData);
	void fetchCurrentPlayerFriendsListCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, ArrayList<NwSocialUserData> nwSocialUserDataList);
	/**
	 * Unlike the other callbacks, this one returns a boolean to the manager that calls it.
	 */
	public boolean loadAvatarFinishedCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, int statusCode, byte[] avatar);
	public void notificationsReceivedCallback(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType,
											  ArrayList<NwNotificationData> notifications, boolean askedByUser,
											  boolean successful);
}
