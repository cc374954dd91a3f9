package com.vellafen.nwresultslib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vellafen.nwloginlib.NwLoginLib;
import com.vellafen.nwresultslib.Amazon.NwAmazonGCResultsManager;
import com.vellafen.nwresultslib.Google.NwGoogleResultsManager;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsTimeScope;
import com.vellafen.nwresultslib.Utils.NwLog;

import java.util.ArrayList;
import java.util.Iterator;

/** \class	NwResultsLib
 *  \brief   Definition file for the NwResultsLib class.
 *
 * This is the main class. It houses static instance, has accessors for the 
 * service managers, and accommodate global settings.
 * This class enables the team to create a single point of access for all 
 * the managers supported.
 *
 */
public class NwResultsLib 
{
    private static NwResultsLib sharedInstance = null;
    private static String VERSION = "1.1.0";
    /**
     * Static, so it is shared by all callers and lives as long as the process. It stays null until
     * the first manager is added. Every dispatcher below treats null as "no managers" and returns
     * false or does nothing. Nothing in this class removes a manager.
     */
    private static ArrayList<NwGenericResultsManager> s_ManagersList = null;
    
    /// C++ linkage
    native public static void nativeInit();
    
    native public static void onNwrlTerminate();
    
    /// \b Function:  getSharedInstance
	/// \brief    Returns a shared instance of this object. If does not exist, creates it.
	/// \return Shared instance of NwResultsLib class.
    
    public static NwResultsLib getSharedInstance() 
    {
        if (sharedInstance == null) 
        {
            // nativeInit runs only on the call that creates the instance, so later calls don't
            // re-initialise the native side.
            sharedInstance = new NwResultsLib();
            nativeInit();
        }
        return sharedInstance;
    }
 
    /// \b Function:  NwResultsLib
	/// \brief    Private constructor.
    private NwResultsLib() 
    {
        Log.d("NwResultsLib", String.format("NwResultsLib VERSION %s", VERSION));
    }
    
    /// \b Function:  addFacebookManager
	/// \brief    Adds a manager for the Facebook service to the list of managers.
	/// \return true if adding the manager is successful.
    public boolean addFacebookManager(NwResultsLibDelegate pDelegate, Activity pActivity)
    {
    	NwLog.d("addFacebookManager");
    	
 		if(pDelegate == null)
		{
			NwLog.e("addFacebookManager: null delegate;");
			return false;
		}
  		
    	return false;
    }
    
    /// \b Function:  addGooglePlayManager
	/// \brief    Adds a manager for the Google Play service to the list of managers.
	/// \return true if adding the manager is successful.
    public boolean addGooglePlayManager(NwResultsLibDelegate pDelegate, Activity pActivity, boolean useAppFolder)
    {
    	boolean rv = false;
    	NwLog.d("addGooglePlusManager");

 		if(pDelegate == null)
		{
			NwLog.e("addGooglePlusManager; false: specify a valid delegate");
			rv = false;
		}
		else
		{
	   		// The manager is built before the duplicate check. A second call therefore still
	   		// constructs one, which addManager then drops, and returns false.
	   		NwGoogleResultsManager pNwRM = new NwGoogleResultsManager(pDelegate, pActivity, useAppFolder);
	    	
 			if(addManager(pNwRM) == true)
			{
				NwLog.d("addGooglePlusManager: added");
				rv = true;
			}
			else
			{
				NwLog.w("addGooglePlusManager: ALREADY added");
			}
		}

    	return rv;
    }
       
    /// \b Function:  addAmazonGameCircleManager
	/// \brief    Adds a manager for the Amazon Game Circle service to the list of managers.
	/// \return true if adding the manager is successful.
    public boolean addAmazonGameCircleManager(NwResultsLibDelegate pDelegate, Activity pActivity)
    {
     	boolean rv = false;
    	
 		if(pDelegate == null)
		{
			NwLog.e("addAmazonGameCircleManager: null delegate;");
			rv = false;
		}
		else
		{	
			NwAmazonGCResultsManager pNwRM = new NwAmazonGCResultsManager(pDelegate, pActivity);
			
	 		if(addManager(pNwRM) == true)
			{
				NwLog.d("addAmazonGameCircleManager: added");
				rv = true;
				// resume the manager after adding
				getSharedInstance().resumeManager(NwResultsManagerType.NWRL_TYPE_AMAZON_GAME_CIRCLE);
			}
			else
			{
				NwLog.w("addAmazonGameCircleManager: ALREADY added");
			}
		}

    	return rv;
    }
    
    /// \b Function:  loginManager
	/// \brief    Performs login on the specified service.
    public boolean loginManager(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		// A null service type throws here through toString() once any manager has been added.
    		// With no managers it simply returns false.
    		NwLog.d("loginManager:%s", nwResultsServiceType.toString()); 		
    		// addManager keeps at most one manager per type, so the first match is the only one. A
    		// type that was never added gives false.
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.login();
    				break;
    			}
    		}
    	}
    	return rv;
    }
    
    /// \b Function:  logoutManager
	/// \brief    Performs logout on the specified service.
    public boolean logoutManager(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("logoutManager:%s",nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.logout();
    				break;
    			}
    		}
    	}
    	
    	return rv;
    }
    
    /// \b Function:  isManagerLoggedIn
	/// \brief    Returns true if manager with the passed Type is logged in.
    public boolean isManagerLoggedIn(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.isServiceLoggedIn();
    				break;
    			}
    		}
    	}   	
    	return rv;
    }
    
    /// \b Function:  fetchCurrentPlayerDetails
	/// \brief    Asks for the current user's details.
    public boolean fetchCurrentPlayerDetails(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("fetchCurrentPlayerDetails:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.fetchCurrentPlayerDetails();
    				break;
    			}
    		}
    	}
    	
    	return rv;
    }
    
    /// \b Function:  sendScore
	/// \brief    Sends a score to the specified service.
    public boolean sendScore(NwResultsManagerType nwResultsServiceType, long scoreToSend, String categoryForSend)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("sendScore:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.sendScore(scoreToSend, categoryForSend);
    				break;
    			}
    		}
    	}   	
    	return rv;
    }
      
    /// \b Function:  showLeaderboard
	/// \brief    Displays a leaderboard.
    public boolean showLeaderboard(NwResultsManagerType nwResultsServiceType, String categoryForShow)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("showLeaderboard:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.showLeaderboard(categoryForShow);
    				break;
    			}
    		}
    	}
    	return rv;
    }
    
    /// \b Function:  getScores
	/// \brief    Requests scores from the specified service.
    public boolean getScores(NwResultsManagerType nwResultsServiceType, String leaderboardToList,
    						int rangeStart,
    						int maxNumberToRetrieve,
    						NwResultsTimeScope timeScope,
    						String[] playerIdArray,
    						boolean playerCentric,
    						int leaderboardCollection)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("getScores:%s" ,nwResultsServiceType.toString()));		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.getScores(	leaderboardToList, 
    									rangeStart, 
    									maxNumberToRetrieve, 
    									timeScope, 
    									playerIdArray, 
    									playerCentric, 
    									leaderboardCollection);
    				break;
    			}
    		}
    	}
    	
    	return rv;
    }
    
    /// \b Function:  showAchievements
	/// \brief    Shows achievements list. 
    public boolean showAchievements(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("showAchievements:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.showAchievements();
    				break;
    			}
    		}
    	}
    	return rv;
    }
    
    /// \b Function:  sendAchievement
	/// \brief    Sends an achievement to the specified service.
    public boolean sendAchievement(NwResultsManagerType nwResultsServiceType, String achievementToSend, int percentToSet)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("sendAchievement:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.sendAchievement(achievementToSend, percentToSet);
    				break;
    			}
    		}
    	}
    	
    	return rv;
    }
    
    /// \b Function:  getAchievements
	/// \brief    Requests achievements from the specified service.
    public boolean getAchievements(NwResultsManagerType nwResultsServiceType)
    {
    	boolean rv = false;
 		
    	if (s_ManagersList != null)
    	{
    		NwLog.d(String.format("getAchievements:%s" ,nwResultsServiceType.toString())); 		
    		for (NwGenericResultsManager mIt: s_ManagersList)
    		{
    			if (mIt.getManagerType() == nwResultsServiceType)
    			{
    				// Got the manager
    				rv = mIt.getAchievements();
    				break;
    			}
    		}
    	}
    	
    	return rv;
    }

    /// \b Function:  setDebugLogEnabled
	/// \brief    Defines whether the library should log to the console or not for debugging purposes.
	/// \param aIsEnabled Bool indicating whether the library should log to console.
    public static void setDebugLogEnabled(boolean aIsEnabled )
    {
        NwLog.setLogEnabled(aIsEnabled);
    }
    
    /// \b Function:  getDebugLogEnabled
	/// \brief    Gets the debug log level
	/// \return Returns the current log enabled state.
  public static boolean getDebugLogEnabled()
    {
        return NwLog.isLogEnabled();
    }
    
    /// \b Function:  setDebugLogLevel
	/// \brief    Defines the level of messages that will be printed to the console.
	/// \param aLogLevel The log level to be applied.
    public static void setDebugLogLevel(int aLogLevel)
    {
    		// The tag is reset on every level change, so log output is labelled "NWRL" from then
    		// on.
    		NwLog.setLogTag("NWRL");
        NwLog.setLogLevel(aLogLevel);
    }
    
    public static void onDestroy()
    {
    	// Only the native side is notified. The singleton and the manager list stay in place.
    	onNwrlTerminate();
    }

    public static void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	NwLog.d("onActivityResult");
    	if(s_ManagersList != null)
    	{
    		// Results go to every manager, whatever its type. There is no routing by request code
    		// here.
    		for(NwGenericResultsManager pIt : s_ManagersList)
    		{
    			pIt.onActivityResult(requestCode, resultCode, data);
    		}
    	}
    }

    /// \b Function:  getGooglePlusID
	/// \brief    The current logged in Google Play User's ID for GooglePlus 
	/// \return String contaning user ID of currently logged in GooglePlus user, or null
    public String getGooglePlusID()
    {
    	String rv = null;
 		
    	// This only checks that some manager exists, not that a Google one was added. The ID comes
    	// from the login library's shared instance.
    	if (s_ManagersList == null)
    	{
    		NwLog.e("getGooglePlusID failed null s_ManagersList"); 		
    	}
    	else
    	{
    		NwLog.d("getGooglePlusID"); 		
		
    		rv = NwLoginLib.sharedInstance().getGooglePlusID();
    	}
    	
    	return rv;
    }
    
 	/// \b Function:  resumeManager
	/// \brief    Resume a particular manager.
    public void resumeManager(NwResultsManagerType nwResultsManagerType)
    {
    	if(s_ManagersList != null)
    	{
    		for(NwGenericResultsManager pIt : s_ManagersList)
    		{
    			// No match produces neither a call nor a log.
    			if(pIt.getManagerType() == nwResultsManagerType)
    			{
    				pIt.resumeManager();
    				
    				NwLog.d("resumeManager managerType " + nwResultsManagerType.toString());        

        		}
    		}
    	}
    }

    /// \b Function:  pauseManager
	/// \brief    Pause a particular manager.
    public void pauseManager(NwResultsManagerType nwResultsManagerType)
    {
    	if(s_ManagersList != null)
    	{
    		// This logs whenever the list exists, even if no manager of that type was added.
    		NwLog.d("pauseManager managerType " + nwResultsManagerType.toString());        

    		for(NwGenericResultsManager pIt : s_ManagersList)
    		{
    			if(pIt.getManagerType() == nwResultsManagerType)
    			{
    				pIt.pauseManager();
        		}
    		}
    	}
    }

    /**
     * Returns false for a null manager and for a type already in the list. The list is created on
     * the first non-null add.
     */
    private boolean addManager(NwGenericResultsManager pMan)
    {
    	boolean rv = false;
    	
    	if(pMan != null)
    	{
			if (s_ManagersList == null)
			{
				s_ManagersList = new ArrayList<NwGenericResultsManager>();
			};

			int sameManagerCount = 0;
			// Check same managers are already added.
			for(NwGenericResultsManager mIt: s_ManagersList)
			{
				// Counts every manager of the same type. Any non-zero count rejects the new one.
				sameManagerCount = (mIt.getManagerType() == pMan.getManagerType())?(sameManagerCount+1):sameManagerCount;
			}
			if(sameManagerCount == 0)
			{
				s_ManagersList.add(pMan);
				rv = true;
			}
		}
     	return rv;
    }
}
