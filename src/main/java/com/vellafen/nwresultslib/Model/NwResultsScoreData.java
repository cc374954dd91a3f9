package com.vellafen.nwresultslib.Model;

/******************************************************************************
 * @file Model/NwResultsScoreData.java
 * @brief
 *	- The class that contains information for a score record from NW Results Library
 *
 *****************************************************************************/
// =====================================================================================================================
public class NwResultsScoreData
{
	// ---------------------------------------------------------------------------------------------------------------------
	// ATTRIBUTES
	// ---------------------------------------------------------------------------------------------------------------------

	private boolean 					isDataValid 		= false;///< returns true if the record has valid data in it (set to true when reading data from server)
	/**
	 * isMe can only be switched on (see setIsMe), so a record reused for another player keeps a
	 * stale true.
	 */
	private boolean 					isMe 				= false;///< returns true if the player this score belongs to is the player currently running the game
	private String 						name 				= null; ///< name of the player
	/**
	 * Rank and score are plain longs with no range check; 0 is also what a field that was never
	 * set holds.
	 */
	private long 						rank 				= 0; 	///< leaderboard rank of the player
	private long 						score 				= 0; 	///< score of the player
	private String 						scoreTag			= null; ///< user defined tag for the score (in quote)
	private long 						userData 			= 0; 	///< use defined data as an integer
	private String 						userId 				= null; ///< id (as string) of the player this score belongs to
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * returns the flag that checks if this record contains valid data
	 * 
	 * @return 
	 * 			- true if the object contains valid data
	 */
	public boolean getIsDataValid()
	{
		return isDataValid;
	}

	/**
	 * Return true if this score was made by current player
	 * 
	 * @return 
	 * 			- true if this score was made by current player
	 */
	public boolean getIsMe()
	{
		return isMe;
	}

	/**
	 * returns the name of the player this score belongs to
	 * 
	 * @return 
	 * 			- player name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the rank of this score
	 * 
	 * @return 
	 * 			- score rank at the indicated time
	 */
	public long getRank()
	{
		return rank;
	}

	/**
	 * Returns the value of the score
	 * @return 
	 * 			- the requested value
	 */
	public long getScore()
	{
		return score;
	}
	
	/**
	 * Returns a string representation of the score
	 * @return 
	 * 			- the string requested
	 */
	public String getScoreTag()
	{
		return scoreTag;
	}
	
	/**
	 * Returns any user data linked to the score as an integer
	 * 
	 * @return 
	 * 			- user data integer
	 */
	public long getUserData()
	{
		return userData;
	}

	/**
	 * Returns the id of the player this score belongs to
	 * 
	 * @return 
	 * 			- player's id
	 */
	public String getUserId()
	{
		return userId;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * set the flag that checks if the data packaged into this record is valid
	 * 
	 * @param isDataValid
	 * 			- the flag that indicates that the data is valid (set to false when data received from server is invalid)
	 */
	public void setIsDataValid(boolean isDataValid)
	{
		// Defaults to false. Readers should check getIsDataValid before using the other fields,
		// which keep their defaults (0 or null) when never set.
		this.isDataValid = isDataValid;	
	}

	/**
	 * Save if this is the current player score
	 */
	public void setIsMe()
	{
		// There is no way to clear this flag; create a new record instead of reusing one.
		isMe = true;
	}
	
	/**
	 * Saves the player's name
	 * 
	 * @param name
	 *            - name of the player
	 */
	public void setName(String name)
	{
		// A null name is ignored and the previous value stays (null by default), so a name cannot
		// be cleared through this setter.
		if (name != null)
		{
			this.name = new String(name); ///< creates a copy
		}
	}

	/**
	 * Saves the score's rank
	 * 
	 * @param rank
	 *            - rank of the score
	 */
	public void setRank(long rank)
	{
		this.rank = rank;
	}


	/**
	 * Saves the score's value
	 * 
	 * @param score
	 *            - value of the score
	 */
	public void setScore(long score)
	{
		this.score = score;
	}	
	
	/**
	 * Saves the score's tag 
	 * 
	 * @param scoreTag
	 *            - user defined value
	 */
	public void setScoreTag(String scoreTag)
	{
		if (scoreTag != null)
		{
			// Same null rule as setName: null keeps the old tag.
			this.scoreTag = new String(scoreTag);	///< creates a copy
		}
	}
	
	/**
	 * Saves other user data that may be returned from the server
	 * 
	 * @param userData
	 *            - user data as an integer
	 */
	public void setUserData(long userData)
	{
		this.userData = userData;
	}
	
	/**
	 * Saves player ID 
	 * 
	 * @param id
	 *            - id of the player
	 */
	public void setUserId(String id)
	{
		// Same null rule: a null id leaves userId unchanged.
		if (id != null)
		{
			this.userId = new String(id);	///< creates a copy
		}	
	}	
}
