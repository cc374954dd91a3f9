/*
 * Holds a social user's id, name, avatar URL, optional gender and mail, a downloaded avatar image
 * and a business token. The constructors and setAvatarUrl ignore null arguments, so those string
 * fields keep their empty-string defaults. The image setter keeps its own copy of the bytes.
 */
package com.vellafen.nwsociallib.Model;

import android.util.Log;

public class NwSocialUserData
{
	private String userId = "";
	private String name = "";
	private String avatarUrl = "";
	private String gender = null;
	private String mail = null;

	private byte[] imageContent = null;

	private String sTokenForBusiness = null;

	/**
	 * With this overload, gender and mail stay null.
	 */
	public NwSocialUserData(String id, String userName, String url)
	{
		super();

		if(id != null)
		{
			userId = new String(id);
		}

		if(userName != null)
		{
			name 	= new String(userName);
		}

		if(url != null)
		{
			avatarUrl = new String(url);
		}
	}

	/**
	 * Gender and mail start as empty strings here, so unlike the three-argument constructor they
	 * are non-null even when null is passed for them.
	 */
	public NwSocialUserData(String id, String userName, String url, String userGender, String userMail)
	{
		super();

		mail = "";
		gender = "";

		if(id != null)
		{
			userId = new String(id);
		}

		if(userName != null)
		{
			name 	= new String(userName);
		}

		if(url != null)
		{
			avatarUrl = new String(url);
		}

		if(userGender != null)
		{
			gender = new String(userGender);
		}

		if(userMail != null)
		{
			mail = new String(userMail);
		}
	}

	/**
	 * Called when the garbage collector reclaims this object.
	 */
	@Override
	protected void finalize()
	{
		// A throwable from the superclass finalizer is passed to sneakyThrow. It casts the
		// throwable to an inferred unchecked type, so it propagates without a throws clause.
		try {
			super.finalize();
			Log.d("socialUserData", "finalize()");
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}

	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public String getGender()
	{
		return gender;
	}

	public byte[] getImageContent()
	{
		return imageContent;
	}

	public String getMail()
	{
		return mail;
	}

	public String getName()
	{
		return name;
	}

	public String getTokenForBusiness()
	{
		return sTokenForBusiness;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setAvatarUrl(String url)
	{
		if(url != null)
		{
			avatarUrl = new String(url);
		}
	}

	/**
	 * Null or zero-length input leaves the previous image in place. Otherwise the bytes are copied
	 * one by one into a new array, so later writes to the caller's array do not reach this object.
	 */
	public void setImageContent(byte[] content)
	{
		if(content != null)
		{
			if (0 != content.length)
			{
				imageContent = new byte[content.length];

				for (int index = 0; index < content.length; ++index)
				{
					imageContent[index] = content[index];
				}
			}
		}
	}

	public void setTokenForBusiness(String token)
	{
		sTokenForBusiness = token;
	}

	// Rethrows a checked throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
