package com.norvitra.Utils;

/**
 * Enums shared by NwUtilityLib, its delegate and the server requests.
 */
public class NwUtilityLibConstants {

	/**
	 * Kind of failure carried by an NwUtilityLibError.
	 */
	public enum NW_UTILITY_ERROR_TYPE {
		NW_UTILITY_UNKNOWN_ERROR,
		NW_UTILITY_SERVER_FAILED_TO_PROCESS_REQUEST
	}

	/**
	 * The store the game was built for; CheckForceUpdate sends its name as "platform".
	 */
	public enum NW_UTILITY_STORE {
		NW_UTILITY_STORE_GOOGLE_PLAY,
		NW_UTILITY_STORE_AMAZON,
		NW_UTILITY_STORE_SAMSUNG
	}
}
