package com.vellafen.nwresultslib.Model;

/******************************************************************************
 * @file Model/NwResultsAchievementData.java
 * @brief
 *	- The class that contains information for a NW Results Library achievement record
 *
 *****************************************************************************/
// =====================================================================================================================
public class NwResultsAchievementData
{
	// ---------------------------------------------------------------------------------------------------------------------
	// ATTRIBUTES
	// ---------------------------------------------------------------------------------------------------------------------
	
	// The Id of the achievement - unique for each achievement
	private String 						achievementId 					= null;
	// The name of the achievement
	private String 						name 						= null;
	// Progress on this achievement
	private long						progress						= 0;
	// State of this achievement
	private String						state							= null;
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * @return the achievementId
	 */
	public String getAchievementId()
	{
		return achievementId;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the progress
	 */
	public long getProgress()
	{
		// Stays 0 until setProgress is called; no range is enforced.
		return progress;
	}

	/**
	 * @return the state
	 */
	public String getState()
	{
		return state;
	}
	
	/**
	 * sets achievement Id
	 * 
	 * @param id
	 *            - id to set
	 */
	public void setAchievementId(String id)
	{
		// new String(id) throws NullPointerException on null, unlike the null-skipping setters in
		// NwResultsScoreData, so callers must pass a non-null id.
		achievementId = new String(id);	///< creates a copy
	}

    /**
     * Saves the achievement's name
     *
     * @param name
     *            - name to set
     */
    public void setName(String name)
    {
    	// A null name throws here too.
    	this.name = new String(name); ///< creates a copy
	}

	/**
	 * Sets the progress on the achievement
	 * 
	 * @param progress
	 *            - progress to set
	 */
	public void setProgress(long progress)
	{
		this.progress = progress;
	}
	
	/**
	 * Sets the state of the achievement (string from the results manager)
	 * 
	 * @param state
	 *            - state to set
	 */
	public void setState(String state)
	{
		// State is kept as the manager's own string; null throws as in the other setters.
		this.state = new String(state); ///< creates a copy
	}
}
