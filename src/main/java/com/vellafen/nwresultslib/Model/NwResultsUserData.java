package com.vellafen.nwresultslib.Model;

/******************************************************************************
 * @brief The class that contains the id and name of a user
 * 
 *****************************************************************************/
// =====================================================================================================================
public class NwResultsUserData
{
	// ---------------------------------------------------------------------------------------------------------------------
	// ATTRIBUTES
	// ---------------------------------------------------------------------------------------------------------------------
	
	// The name of the user
	private String 						name 						= null;
	// The Id of the user
	private String 						userId 						= null;

	/**
	 * new String throws NullPointerException if id or name is null. With no setters, both values
	 * are fixed after construction.
	 */
	public NwResultsUserData(String id, String name)
	{
		super();
		this.userId = new String(id);
		this.name = new String(name);
	}
	
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}
}
