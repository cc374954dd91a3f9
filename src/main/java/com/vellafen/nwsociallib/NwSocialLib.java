/*
 * Acts as a single entry point that owns a static list of social managers, at most one per manager
 * type, and forwards each call to the manager whose type matches. The add methods build a manager
 * for Amazon GameCircle, Google or Facebook and register it through addManager. The per-type
 * methods then scan the list and return that manager's own boolean, or false when no manager of
 * that type has been added. Activity results go to every registered manager. The shared instance
 * triggers native initialisation once, and onDestroy calls the native terminate hook.
 */
package com.vellafen.nwsociallib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwsociallib.AmazonGameCircle.NwAmazonGameCircleSocialManager;
import com.vellafen.nwsociallib.Facebook.NwFacebookSocialManager;
import com.vellafen.nwsociallib.Google.NwGoogleSocialManager;
import com.vellafen.nwsociallib.Model.NwRequestToFriendsParams;
import com.vellafen.nwsociallib.Model.NwSocialUserData;
import com.vellafen.nwsociallib.Utils.NwLog;

import java.util.ArrayList;

public class NwSocialLib
{
	private static String 						VERSION = "1.1.0";

	/**
	 * Static, so it is shared by every caller and is not cleared by onDestroy. It stays null until
	 * the first successful add call, which is why every dispatch method checks it for null.
	 */
	private static ArrayList<NwGenericSocialManager> s_ManagersList = null;
	
	/**
	 * Created lazily by getSharedInstance; the private constructor leaves that as the only path.
	 */
	private static NwSocialLib 					sharedInstance = null;

	/**
	 * Constructor and internal initialization of the library
	 */
	private NwSocialLib()
	{
		Log.d("NwSocialLib", "NwSocialLib VERSION " + VERSION);


	}	
	
	// ---------------------------------------------------------------------------------------------------------------------
	private boolean addManager(NwGenericSocialManager socialManager)
	{
		boolean added = false;
		
		// The list is created on first use so that the duplicate scan below always has a list to
		// walk.
		if (s_ManagersList == null)
		{
			s_ManagersList = new ArrayList<NwGenericSocialManager>();
		}
		
		// Counts the existing managers of the same type. For example, after addFacebookManager has
		// succeeded once, a second call finds a count of 1, skips the add and returns false, so
		// the first Facebook manager stays in use.
		int typeCounter = 0;
		for(NwGenericSocialManager manager :s_ManagersList)
		{
			if(manager.getManagerType() == socialManager.getManagerType())
			{
				typeCounter++;
			}
		}
		
		if(typeCounter == 0)
		{
			s_ManagersList.add(socialManager);
			added = true;
		}
		
		return added;
	}	
	
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Returns the status of the debug logging for the library (enabled/ disabled)
	 */
	public static boolean getDebugLogEnabled()
	{
		return NwLog.isLogEnabled();
	}

	/**
	 * Access method for NW Social Library
	 */
	public static NwSocialLib getSharedInstance()
	{
		// nativeInit runs only on the call that creates the instance, and later calls return the
		// same object without calling it again.
		if(sharedInstance == null)
		{
			sharedInstance = new NwSocialLib();
			nativeInit();
		}

		return sharedInstance;
	}

	public static native void nativeInit();
	
	// ---------------------------------------------------------------------------------------------------------------------
	public static void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		NwLog.d("onActivityResult");

		// Before any manager is added the list is null and the result is dropped. Otherwise every
		// manager receives it whatever its type, and the base class ignores it unless a subclass
		// overrides onActivityResult.
		if (s_ManagersList != null)
		{
			for(NwGenericSocialManager manager : s_ManagersList)
			{
				manager.onActivityResult(requestCode, responseCode, intent);
			}
		}
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	public boolean addAmazonGameCircleManager(NwSocialLibDelegate nwSocialLibDelegate, Activity activity)
	{
		boolean manageradded = false;
		
		NwLog.d("addAmazonGameCircleManager");
		
		// Without a delegate no manager is created and false is returned; the other add methods
		// follow the same rule.
		if(nwSocialLibDelegate == null)
		{
			NwLog.e("addAmazonGameCircleManager: NOT ADDED - specify a valid delegate");
		}
		else
		{
			// The manager is constructed before the duplicate check, so its constructor runs even
			// when addManager rejects it as a second GameCircle manager.
			NwGenericSocialManager amazonGameCircleManager = new NwAmazonGameCircleSocialManager(nwSocialLibDelegate, activity);
			
			if (addManager(amazonGameCircleManager))
			{
				NwLog.d("amazonGameCircleManager: added");
				
				manageradded = true;
			}
			else
			{
				NwLog.w("amazonGameCircleManager: ALREADY added");
			}
		}		

		return manageradded;
	}		
	
	public boolean addGooglePlusManager(NwSocialLibDelegate nwSocialLibDelegate, Activity activity, boolean createForFacebookAccess)
	{
		boolean manageradded = false;

		NwLog.d("addGooglePlusManager");
		
		if(nwSocialLibDelegate == null)
		{
			NwLog.e("addGooglePlusManager: NOT ADDED - specify a valid delegate");
		}
		else
		{
			// createForFacebookAccess is passed straight to the Google manager's constructor,
			// which decides its effect.
			NwGenericSocialManager googleManager = new NwGoogleSocialManager(nwSocialLibDelegate, activity, createForFacebookAccess);
			
			if (addManager(googleManager))
			{
				NwLog.d("addGooglePlusManager: added");
				
				manageradded = true;
			}
			else
			{
				NwLog.w("addGooglePlusManager: ALREADY added");
			}
		}		

		return manageradded;
	}		
	
	public boolean addFacebookManager(NwSocialLibDelegate nwSocialLibDelegate, Activity activity, boolean withPublishPermission)
	{
		boolean manageradded = false;
		
		NwLog.d("addFacebookManager");
		
		if(nwSocialLibDelegate == null)
		{
			NwLog.e("facebookManager: NOT ADDED - specify a valid delegate");
		}
		else
		{
			// withPublishPermission is passed straight to the Facebook manager's constructor,
			// which decides its effect.
			NwFacebookSocialManager nwFBManager = new NwFacebookSocialManager(nwSocialLibDelegate, activity, withPublishPermission);
			
			if (addManager(nwFBManager))
			{
				NwLog.d("facebookManager: added");
				
				manageradded = true;
			}
			else
			{
				NwLog.w("facebookManager: ALREADY added");
			}
		}		
		
		return manageradded;
	}		
	
	/**
	 * Forwards codeOfSharingGoogle to the matching manager's login whatever its type. It returns
	 * false when the list is null or no manager of that type is registered, and otherwise the
	 * manager's own result. The break stops at the first match, and addManager keeps at most one
	 * manager per type.
	 */
	public boolean loginManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, String codeOfSharingGoogle)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("loginManager:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.login(codeOfSharingGoogle);
					break;
				}
			}
		}
		
		return status;
	}
		
	public boolean logoutManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("logoutManager:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.logout();
					break;
				}
			}
		}
		
		return status;
	}	

	/**
	 * Uses the same lookup as loginManager but logs nothing. A false result can also mean that the
	 * type was never added.
	 */
	public boolean isManagerLoggedIn(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.isManagerLoggedIn();
					break;
				}
			}
		}
		
		return status;
	}	
	
	public boolean fetchCurrentPlayerDetails(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("fetchCurrentPlayerDetails:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.fetchCurrentPlayerDetails();
					break;
				}
			}			
		}
		
		return status;
	}		
	
	/**
	 * The player array is handed over unchanged, and only the manager's boolean comes back.
	 */
	public boolean loadAvatarsFromManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, NwSocialUserData [] nwSocialUserDataList)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("loadAvatarsFromManager:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.loadAvatarsForPlayers(nwSocialUserDataList);
					break;
				}
			}
		}
		
		return status;
	}		
	
	public boolean getNewRequestsForManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, String [] requestTypeList)
	{
		boolean status = false;

		// Returns early instead of using the null-guard block of the other methods; the result is
		// the same false.
		if (s_ManagersList == null)
		{
			return status;
		}

		for(NwGenericSocialManager nwSocialManager : s_ManagersList)
		{
			if(nwSocialManager.getManagerType() == nwSocialManagerType)
			{
				status = nwSocialManager.getNewRequests(requestTypeList);
				break;
			}
		}
		
		return status;
	}
	

	public boolean deleteNotificationForManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, String notificationId)
	{
		System.out.println("SocialLib.java: delete notification");
		boolean status = false;
		if (s_ManagersList == null)
		{
			return status;
		}
		// Unlike the other dispatch methods this loop has no break and keeps scanning after a
		// match. Because addManager allows one manager per type, the result is the same.
		for (NwGenericSocialManager nwSocialManager : s_ManagersList)
		{
			if (nwSocialManager.getManagerType() == nwSocialManagerType)
			{
				status = nwSocialManager.deleteNotifications(notificationId);
			}
		}
		return status;
	}
	
	/**
	 * Hands the incoming Intent to the matching manager. It returns false when no such manager is
	 * registered or when that manager keeps the base implementation.
	 */
	public boolean handleDeepLink(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, Intent intent)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.handleDeepLink(intent);
					break;
				}
			}
		}
		
		return status;
	}
	
	/**
	 * requestParams is passed through without checks; the matching manager alone interprets its
	 * fields.
	 */
	public boolean sendRequestToFriendsForManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType, NwRequestToFriendsParams requestParams)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("sendRequestToFriendsForManager:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.sendRequestToFriends(requestParams);
					break;
				}
			}
		}
		
		return status;
	}		
	
	public boolean fetchCurrentPlayerFriendsListFromManager(NwSocialLibConstants.NwSocialManagerType nwSocialManagerType)
	{
		boolean status = false;
		
		if (s_ManagersList != null)
		{			
			NwLog.d(String.format("fetchCurrentPlayerFriendsListFromManager:%s", nwSocialManagerType.toString()));

			for(NwGenericSocialManager nwSocialManager : s_ManagersList)
			{
				if(nwSocialManager.getManagerType() == nwSocialManagerType)
				{
					status = nwSocialManager.fetchCurrentPlayerFriendsList();
					break;
				}
			}
		}
		
		return status;
	}		
	
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Enables debug log for the library
	 */
	public static void setDebugLogEnabled(boolean enable)
	{
		NwLog.setLogEnabled(enable);
	}

	/**
	 * Sets the debug log level and the library's log tag
	 * 
	 * @param level
	 */
	public static void setDebugLogLevel(int level)
	{
    	// The tag is always set to "NWSL" together with the level.
    	NwLog.setLogTag("NWSL");
    	NwLog.setLogLevel(level);
	}

	public String getGooglePlusID()
	{
		// The manager list only serves as a check that some manager was added. The ID itself comes
		// from the login library's shared instance, and null is returned when no manager has been
		// added.
		String googleID = null;
		
		if (s_ManagersList == null)
		{
			NwLog.e("getGooglePlusID failed null s_ManagersList");
		}
		else
		{
			NwLog.d("getGooglePlusID");
			
			googleID = NwLoginLib.sharedInstance().getGooglePlusID();
		}
		
		return googleID;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	public static void onDestroy()
	{
        // Only calls the native terminate hook; the manager list and the shared instance are left
        // as they are.
        onNwslTerminate();
	}

	public static native void onNwslTerminate();
	
}
