package com.vellafen.nwsociallib;

public class NwSocialLibConstants 
{
	public final static int 		ERROR_DOWNLOADING_AVATAR = -1;
	public final static int 		NO_MORE_AVATARS_TO_DOWNLOAD = -2;
	

	public enum NwSocialServiceType
	{
		/**
		 * Service IDs differ from NwSocialManagerType: there is no Amazon entry, and COUNT is 4
		 * here but 5 there. Do not convert one enum to the other by number.
		 */
		NWSL_SS_ALL_SERVICES(-1),      ///< A special value to indicate every service
		NWSL_SS_GAME_CENTER(0),        ///< Identifer for the Game Center service
		NWSL_SS_FACEBOOK(1),           ///< Identifer for the Facebook service
		NWSL_SS_GOOGLE(2),             ///< Identifer for the Google services
		NWSL_SS_CGS(3),  ///< Identifer for the CGS backend service
		NWSL_SOCIAL_SERVICE_COUNT(4);  ///< Special value that indicates how many services are registered, and also doubles up as an invalid ID

		int value;

		NwSocialServiceType(int val) 
		{
			this.value = val;
		}

		public int GetValue()
		{
			return value;
		}
	}

	
	public enum NwSocialManagerType
	{
		NWSL_TYPE_GAMECENTER(0),
		NWSL_TYPE_FACEBOOK(1),
		NWSL_TYPE_GOOGLE(2),
		NWSL_TYPE_CGS(3),
		/**
		 * Values equal the ordinals. A new type goes before COUNT, and COUNT's value must be
		 * raised to match.
		 */
		NWSL_TYPE_AMAZON_GAME_CIRCLE(4),
		NWSL_TYPE_COUNT(5);
		
		
		int value;

		NwSocialManagerType(int val) 
		{
			this.value = val;
		}

		public int GetValue()
		{
			return value;
		}
		
	}
	
	/**
	 * Values match android.util.Log priorities DEBUG to ERROR (3 to 6), the scale the NwLog
	 * thresholds compare against.
	 */
	public enum NwLogLevel
	{
		// Detailed messages - for debug builds
		NwLogLevelDebug(3),
		// Informative messages
		NwLogLevelInfo(4),
		// Warning messages
		NwLogLevelWarning(5),
		// Error messages
		NwLogLevelError(6);

		int value;

		NwLogLevel(int val) 
		{
			this.value = val;
		}

		public int GetValue()
		{
			return value;
		}
	}
	

}
