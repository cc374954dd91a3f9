package com.vellafen.nwresultslib;

import android.util.Log;

public class NwResultsLibConstants 
{
	public static final int NO_MORE_AVATARS_TO_DOWNLOAD = -2;	///< Value to indicate that we have downloaded the last available avatar from the server.
	public static final int ERROR_DOWNLOADING_AVATAR = -1;	///< Value to indicate that there was a problem downloading the avatar from the server.
	
	public enum  NwResultsManagerType 
	{
			/**
			 * GetValue returns these explicit numbers, not ordinal(). Keep them stable for any
			 * caller that stores or passes them.
			 */
			NWRL_TYPE_GAMECENTER(0),			///< Specifies the game center service.
			NWRL_TYPE_FACEBOOK(1),			///< Specifies the Facebook service.
			NWRL_TYPE_GOOGLE(2),			///< Specifies the Google+ service.
			NWRL_TYPE_CGS(3),				///< Specifies the CGS service.
			NWRL_TYPE_AMAZON_GAME_CIRCLE(4),	///< Specifies the Amazon Game Circle service.
			/**
			 * NWRL_TYPE_NONE is a sentinel, not a service that can be added.
			 */
			NWRL_TYPE_NONE(5);					///< Specifies no service.

	   int value;

	   NwResultsManagerType (int val){ value = val;};
        
	   public int GetValue()
	   {
		   return value;
	   } 
	};

	public enum  NwResultsTimeScope 
	{
			NWRL_ALL_TIME(0),		///< Time span defining all time. 
			NWRL_WEEKLY(1),			///< Time span defining all time where the time passed is a week. 
			/**
			 * This is a count sentinel, not a real time scope.
			 */
			NWRL_TS_COUNT(2);		///< Time span enumeration count.

	   int value;

	   NwResultsTimeScope(int val){ value = val;};
        
	   public int GetValue()
	   {
		   return value;
	   } 
	};

	public enum NwLogLevel
	{
		/**
		 * 3 to 6 are the same values as android.util.Log's DEBUG, INFO, WARN and ERROR priorities.
		 */
		NwLogLevelDebug(Log.DEBUG),
		NwLogLevelInfo(Log.INFO),
		NwLogLevelWarning(Log.WARN),
		NwLogLevelError(Log.ERROR);
      int value;

      NwLogLevel(int val){ value = val;}
      
      public int GetValue()
      {
      	return value;
      }
	};	

}
