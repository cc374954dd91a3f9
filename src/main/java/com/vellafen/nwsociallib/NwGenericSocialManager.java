/*
 * Base class for every social network manager. It stores the manager type and the delegate that
 * receives results, and every operation defaults to doing nothing and returning false. A subclass
 * overrides only what its network supports, and the dispatcher reports false for the rest.
 */
package com.vellafen.nwsociallib;

import android.content.Intent;

import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;

public abstract class NwGenericSocialManager
{
	protected NwSocialLibConstants.NwSocialManagerType managerType;
	protected NwSocialLibDelegate nwSocialLibDelegate;

	/**
	 * Never assigned in this class, so only subclasses can give it a value.
	 */
	protected NwSocialUserData me;
	
	
	public NwGenericSocialManager(NwSocialLibConstants.NwSocialManagerType managerType, NwSocialLibDelegate nwSocialLibDelegate)
	{
		this.managerType = managerType;
		this.nwSocialLibDelegate = nwSocialLibDelegate;
	}

	/**
	 * NwSocialLib compares this value to route each call to the right manager and to reject a
	 * second manager of the same type.
	 */
	public NwSocialLibConstants.NwSocialManagerType getManagerType()
	{
		return this.managerType;		
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		//default implementation
	}
	
	public boolean isManagerLoggedIn()
	{
		return false;
	}

	public boolean login(String codeOfSharingGoogle)
	{
		return false;
	}

	public boolean logout()
	{
		return false;
	}

	public boolean fetchCurrentPlayerDetails()
	{
		return false;
	}
	
	
	public boolean loadAvatarsForPlayers(NwSocialUserData [] playerList)
	{
		return false;
	}

	
	public boolean sendRequestToFriends(NwRequestToFriendsParams requestParams)
	{
		return false;
	}	
	
	public boolean fetchCurrentPlayerFriendsList()
	{
		return false;
	}

	public boolean getNewRequests(String[] requestTypes)
	{
		return false;
	}	
	public boolean deleteNotifications(String notificationId)
	{
		return false;
	}
	public boolean handleDeepLink(Intent androidIntent)
	{
		return false;
	}

}
