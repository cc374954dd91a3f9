package com.vellafen.nwresultslib;

import android.content.Intent;

import com.vellafen.nwloginlib.NwLoginLibConstants;
import com.vellafen.nwresultslib.Model.NwResultsUserData;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsManagerType;
import com.vellafen.nwresultslib.NwResultsLibConstants.NwResultsTimeScope;

/** \class	NwGenericResultsManager
 * \brief   Generic manager.
 *
 * Defines the common properties and the methods that need to be 
 * overwritten.
 *
 */
public abstract class NwGenericResultsManager{
	protected  NwResultsLibConstants.NwResultsManagerType 	managerType;
	protected  NwLoginLibConstants.NwLoginServiceManager_Type				serviceType;	///< To access the merged login and results mechanisms
	protected NwResultsLibDelegate nwResultsLibDelegate;
	
	protected NwResultsUserData me;
	

	/// Constructor
	public NwGenericResultsManager(NwResultsLibConstants.NwResultsManagerType resultsManagerType, NwResultsLibDelegate aNwResultsLibDelegate)
	{
		super();
		// The type is fixed here, and NwResultsLib uses it both to route calls and to reject a
		// second manager of the same type.
		managerType = resultsManagerType;
		nwResultsLibDelegate = aNwResultsLibDelegate;
		// The login-lib enum's count value serves as a "no service" sentinel. Subclasses that
		// share the login mechanism replace it.
		serviceType = NwLoginLibConstants.NwLoginServiceManager_Type.NW_LOGIN_SERVICE_TYPE_COUNT;	// Means no access to login service.
	}
	
	/// Login mechanism
	public boolean login()
	{
		// Every operation defaults to false. A subclass that doesn't override one reports failure,
		// and NwResultsLib returns that false to its caller unchanged.
		return false;
	}
	
	/// Logout mechanism
	public boolean logout()
	{
		return false;
	}
	
	/// Show leaderboard mechanism
	public boolean showLeaderboard(String category)
	{
		return false;
	}
	
	/// Show achievements mechanism
	public boolean showAchievements()
	{
		return false;
	}
	
	/// Send score mechanism
	public boolean sendScore(long scoreValue, String category)
	{
		return false;
	}
	
	/// Get scores mechanism
	public boolean getScores(String category,
			int rangeStart,
			int maxNumberToRetrieve,
			NwResultsTimeScope timeScope,
			String[] playerIdArray,
			boolean playerCentric,
			int leaderboardCollection)
	{
		return false;
	}

	/// Send achievement mechanism
	public boolean sendAchievement(String identifier, int percentComplete)
	{
		return false;
	}
	
	/// Get achievement mechanism
	public boolean getAchievements()
	{
		return false;
	}
	
	/// Fetch current player details mechanism
	public boolean fetchCurrentPlayerDetails()
	{
		return false;
	}
	
	/// Returns bool indicating if service is logged in
	public boolean isServiceLoggedIn()
	{
		return false;
	}
	
	/**
	 * NwResultsLib compares this with == to find the single manager for a service.
	 */
	public NwResultsManagerType getManagerType()
	{
		return managerType;
	}

	/// pause manager
	public void pauseManager()
	{
		// base class does nothing
	}

	/// reume manager
	public void resumeManager()
	{
		// base class does nothing
	}
	
	/**
	 * NwResultsLib forwards every activity result to every manager, so an override must ignore
	 * request codes that aren't its own.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Base class does nothing
	}

}
